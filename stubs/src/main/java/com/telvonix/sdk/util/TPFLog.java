package com.telvonix.sdk.util;

import android.util.Log;

/**
 * Stand-in for the TPF host framework's TPFLog: writes to android.util.Log.
 */
public class TPFLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
