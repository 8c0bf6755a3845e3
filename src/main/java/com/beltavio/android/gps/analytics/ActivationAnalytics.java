/*
 * Reports activation events to Google Analytics and Firebase through one AnalyticsHandler, always
 * under the "Activation" category.
 */
package com.beltavio.android.gps.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivationAnalytics {

    public static final String ANALYTICS_CATEGORY = "Activation";

    public final AnalyticsHandler mAnalyticsHandler;

    public ActivationAnalytics(Tracker tracker, FirebaseAnalytics firebaseTracker) {
        mAnalyticsHandler = new AnalyticsHandler(tracker, firebaseTracker);
    }

    public void send(String action) {
        mAnalyticsHandler.send(ANALYTICS_CATEGORY, action);
    }

    public void eventOccured(String event, String trackerName) {
        // The action is the event and the tracker name joined by an underscore. For example,
        // "started" and "tracker1" give "started_tracker1".
        mAnalyticsHandler.send(ANALYTICS_CATEGORY, event + "_" + trackerName);
    }
}
