// Stand-in for the page-statistics SDK (its agent class under the SDK's scrambled name): records
// page starts and ends in memory so a test can see them. Nothing leaves the machine.
package com.f.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e {

    /** One line per call, oldest first: "start Name" or "end Name". */
    public static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

    private static final List<String> open = new ArrayList<String>();

    /** A page starts. */
    public static synchronized void a(Context context, String pageName) {
        open.add(pageName);
        pages.add("start " + pageName);
    }

    /** The page started last ends. */
    public static synchronized void b() {
        String pageName = open.isEmpty() ? "" : open.remove(open.size() - 1);
        pages.add("end " + pageName);
    }
}
