// Stand-in for Cordova's logging helper (Cordova is not served): forwards to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void i(String tag, String message) {
        // Unlike Cordova's LOG, this stub skips the log-level check.
        Log.i(tag, message);
    }
}
