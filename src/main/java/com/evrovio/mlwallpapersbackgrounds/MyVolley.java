/*
 * Keeps a static reference to the running application, set in onCreate. It creates the Volley
 * request queue lazily on the first addToRequestQueue call, so every later request goes through
 * that one queue built from the application context.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application; it holds the one Volley request queue of the app.
 */
public class MyVolley extends Application {

    private static MyVolley instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyVolley getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
