/*
 * Static helpers for request parameters and bitmaps: an empty parameter map, a key-sorted copy of
 * a map with trimmed keys and values, JPEG compression of a bitmap to under about 500 KB written
 * to a new file on external storage, bitmap recycling, and decoding a bitmap from a file.
 * compressImage recycles the bitmap it is given, so callers must not use that bitmap afterwards.
 */
package com.taltelor.mvp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Maputils {
    /**
     * 构建 基础参数
     */
    public static HashMap<String,String> getDefatultRequestParams()    {

        HashMap<String,String> params = new HashMap<String,String>();

        return params;
    }
    /**
     * 过滤掉头尾空格
     */
    public static TreeMap<String, String> checkParam(Map<String, String> map) {
        // The TreeMap sorts by trimmed key, so if two keys trim to the same string, the one seen
        // later in iteration replaces the earlier; a null key or value throws NullPointerException
        // on trim.
        TreeMap<String, String> params = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey().trim(), entry.getValue().trim());
        }
        return params;
    }

    public static File compressImage(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
        int quality = 100;
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        // Integer division keeps the loop going only while the output is at least 501 * 1024 =
        // 513,024 bytes; quality steps 90, 80, … 0, so there are at most ten recompressions, and
        // at 0 the loop ends even if the data is still larger.
        while (bos.toByteArray().length / 1024 > 500 && quality > 0) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            bos.reset();//重置bos即让下一次的写入覆盖之前的内容
            quality -= 10;//图片质量每次减少10
            bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);//将压缩后的图片保存到bos中
        }

        // The date has one-second resolution; createTempFile adds a number that no file there has
        // yet, so two calls in the same second keep separate files.
        SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        // This path is returned unchanged if createTempFile throws.
        File file = new File(Environment.getExternalStorageDirectory(), date+".jpg");
        try {
            file = File.createTempFile(date, ".jpg", Environment.getExternalStorageDirectory());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                Log.e("sss",e.getMessage());
                e.printStackTrace();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
           Log.e("sss",e.getMessage());
            e.printStackTrace();
        }

        // The input bitmap is recycled whether or not the write succeeded.
        recycleBitmap(bit);
        return file;
    }

    /**
     * 回收 Bitmap 对象 , 传入null/空 不会报错
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        // A varargs call with no arguments passes an empty array, so this check only catches an
        // explicit null array.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }
    /**
     * 从本地文件中读取图片（最多读取1MB）
     * @param  path 图片的存放路径
     * @return 此路径下的图片，文件不存在或无法解码时为null
     */
    public static Bitmap getBitmapFromPath(String path) {
        if (!new File(path).exists()) {
            System.err.println("getBitmapFromPath: file not exists");
            return null;
        }
        byte[] buffer = new byte[1024 * 1024];
        Bitmap result = null;
        try (FileInputStream in = new FileInputStream(path)) {
            // One read takes at most 1 MB, so a larger file gives truncated data that may not
            // decode; an empty file makes read return -1, and the exception from decoding with
            // that length is caught below, leaving result null.
            int len = in.read(buffer, 0, buffer.length);
            result = BitmapFactory.decodeByteArray(buffer, 0, len);
            if (result == null) {
                System.out.println("len= " + len);
                System.err.println("path: " + path + "  could not be decode!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
