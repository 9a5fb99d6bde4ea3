package com.braretec.trans.english.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; messages without a tag go under the app's tag.
 */
public class LogUtil {

    private static final String TAG = "trans english";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
