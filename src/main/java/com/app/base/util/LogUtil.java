/*
 * Forwards an error message and its throwable to the platform log.
 */
package com.app.base.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
