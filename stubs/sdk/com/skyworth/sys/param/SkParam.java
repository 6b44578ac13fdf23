// Stand-in for the set-top box's parameter store (the firmware's key/value settings such as
// skyworth.params.itv.username); here a map in memory that the host fills at start.
package com.skyworth.sys.param;

import java.util.HashMap;
import java.util.Map;

public class SkParam {

    private static final Map<String, String> params = new HashMap<String, String>();

    /** The stored value, or "" when the key is unset. */
    public static synchronized String getParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** Stores the value; true when stored. */
    public static synchronized boolean setParam(String key, String value) {
        if (key == null || key.length() == 0) {
            return false;
        }
        params.put(key, value);
        return true;
    }
}
