/*
 * Forwards messages to Android's log at info or error level; DEBUG is a fixed true flag.
 */
package com.evvinex.hanon.helper;

import android.util.Log;

public class Logger {
    public static final boolean DEBUG = true;

    public static void logInfo(String tag, String msg){
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
