/*
 * Checks that compressImage writes a readable file into external storage, below about 500 KB, and
 * recycles its input. Also checks that checkParam trims map entries.
 */
package com.taltelor.mvp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaputilsTest {

    @Test
    public void compressImageWritesAtMost500KbAndReadsBack() {
        Bitmap bitmap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noisy 1200 by 1200 image each run, which compresses poorly
        // and so tests the size limit.
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1200; x++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = Maputils.compressImage(bitmap);

        assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
        assertTrue(file.length() > 0 && file.length() < 501 * 1024);
        // compressImage recycles the bitmap it was given, so callers cannot draw or reuse it
        // afterwards.
        assertTrue(bitmap.isRecycled());
        assertNotNull(Maputils.getBitmapFromPath(file.getPath()));
        assertNull(Maputils.getBitmapFromPath(new File(file.getParentFile(), "missing.png").getPath()));

        File next = Maputils.compressImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each call writes a new file, and the tiny 10 by 10 image yields a smaller one.
        assertNotEquals(file, next);
        assertTrue(file.length() > next.length() && next.length() > 0);
    }

    @Test
    public void checkParamTrimsKeysAndValues() {
        assertEquals(Map.of("name", "茶", "page", "2"), Maputils.checkParam(Map.of(" name ", " 茶", "page", "2 ")));
    }
}
