package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "valnonor";

    public static void msg(String msg) {
        // String.valueOf prints a null message as "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
