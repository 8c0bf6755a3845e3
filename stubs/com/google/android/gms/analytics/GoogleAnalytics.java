// Stand-in for Google Analytics (play-services-analytics-impl is not served): hands out trackers that
// report hits to the device log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GoogleAnalytics(app != null ? app : context);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(context, trackingId);
    }
}
