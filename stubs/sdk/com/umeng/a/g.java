// Stand-in for the analytics SDK (its agent class under the SDK's scrambled name): records each
// call in memory so a test can see what was reported. Nothing leaves the machine.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class g {

    /** One line per call, oldest first: "resume Name", "pause Name", "error msg", "event id {..}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The value of the last d(boolean) call (a switch of the SDK's own tracking). */
    public static volatile boolean setting = true;

    public static void d(boolean enabled) {
        setting = enabled;
        events.add("setting " + enabled);
    }

    /** Page resumed. */
    public static void b(Context context) {
        events.add("resume " + context.getClass().getSimpleName());
    }

    /** Page paused. */
    public static void a(Context context) {
        events.add("pause " + context.getClass().getSimpleName());
    }

    /** Error report. */
    public static void a(Context context, String message) {
        events.add("error " + message);
    }

    /** Event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
        events.add("event " + eventId + " " + sorted(attributes));
    }

    /** Event with attributes and a numeric value (a duration in ms where the app sends one). */
    public static void a(Context context, String eventId, Map<String, String> attributes, int value) {
        events.add("event " + eventId + " " + sorted(attributes) + " " + value);
    }

    private static Map<String, String> sorted(Map<String, String> attributes) {
        return attributes == null ? null : new TreeMap<String, String>(attributes);
    }
}
