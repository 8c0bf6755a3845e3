// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): hits go to the
// device log (tag "GAv4") instead of the analytics service.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies each hit and adds the tracking id, plus an &ate flag when advertising id collection is
 * on, then logs it. Auto activity tracking registers one lifecycle callback on the application
 * that sends a screenview for each activity start. With a context that is not an Application, it
 * does nothing.
 */
public class Tracker {
    private static final String TAG = "GAv4";

    private final Context context;
    private final String trackingId;
    private boolean advertisingIdCollection;
    private Application.ActivityLifecycleCallbacks activityTracking;

    Tracker(Context context, String trackingId) {
        this.context = context;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (advertisingIdCollection) hit.put("&ate", "1");
        Log.i(TAG, "hit " + hit);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** When enabled, each activity start is sent as a screen view named after the activity class. */
    public void enableAutoActivityTracking(boolean enabled) {
        if (!(context instanceof Application)) return;
        Application app = (Application) context;
        if (enabled && activityTracking == null) {
            activityTracking = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityStarted(Activity activity) {
                    Map<String, String> hit = new HashMap<>();
                    hit.put("&t", "screenview");
                    hit.put("&cd", activity.getClass().getCanonicalName());
                    send(hit);
                }
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            };
            app.registerActivityLifecycleCallbacks(activityTracking);
        } else if (!enabled && activityTracking != null) {
            app.unregisterActivityLifecycleCallbacks(activityTracking);
            activityTracking = null;
        }
    }
}
