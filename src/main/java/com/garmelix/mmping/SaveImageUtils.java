/*
 * Downloads the picture at a URL on OkHttp's background dispatcher and decodes the body into a
 * Bitmap. If decoding works, it writes the image out with Maputils.compressImage. Each path ends
 * in a toast, which is posted to the main looper because the network callbacks run off it.
 */
package com.garmelix.mmping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taltelor.mvp.utils.Maputils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a picture off the main thread, stores it on external storage through
 * Maputils.compressImage and tells the user the outcome.
 */
public class SaveImageUtils {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Shown for a transport failure, a non-2xx status, a body BitmapFactory cannot decode, or a
     * saved file of length 0.
     */
    private static final String FAILED = "图片保存失败";

    public static void donwloadImg(final Context context, String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(context, FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                // Closed right after decoding and before the null check, so the connection is
                // released on the failure path as well as the success path.
                response.close();
                if (bitmap == null) {
                    toast(context, FAILED);
                    return;
                }
                File file = Maputils.compressImage(bitmap);
                toast(context, file.length() > 0 ? "图片已保存到" + file.getAbsolutePath() : FAILED);
            }
        });
    }

    private static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
