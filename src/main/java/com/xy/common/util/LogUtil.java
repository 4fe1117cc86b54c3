/*
 * Writes debug lines to the Android log under one fixed tag.
 */
package com.xy.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
