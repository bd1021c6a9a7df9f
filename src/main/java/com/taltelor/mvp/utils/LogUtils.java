/*
 * Sends an error-level message to Android's Log under the given tag.
 */
package com.taltelor.mvp.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
