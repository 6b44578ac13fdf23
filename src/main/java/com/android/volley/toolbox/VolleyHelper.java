/*
 * Builds one Volley RequestQueue for the whole process on first use and hands out that same queue
 * afterwards, so every caller adds its requests to it and cancels them there by tag.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Holds the app's one Volley request queue, created on first use from the application context.
 */
public class VolleyHelper {

    private static VolleyHelper instance;

    private final RequestQueue apiRequestQueue;

    private VolleyHelper(Context context) {
        // The application context is used so the queue, which lives as long as the process, holds
        // no reference to the activity or service that happened to call first.
        apiRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first callers on different threads cannot each build a queue; after the
     * first call the context argument is ignored.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public RequestQueue getAPIRequestQueue() {
        return apiRequestQueue;
    }
}
