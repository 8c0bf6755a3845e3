/*
 * Sends one analytics event to up to two back ends, a Google Analytics Tracker and
 * FirebaseAnalytics; either may be null and is then skipped. Category and action become a GA event
 * hit. Firebase gets an event named after the action, with the same values in a Bundle.
 */
package com.beltavio.android.gps.analytics;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHandler {

    public final Tracker mGATracker;
    public final FirebaseAnalytics mFirebaseTracker;

    public AnalyticsHandler(@Nullable Tracker GATracker, @Nullable FirebaseAnalytics firebaseTracker) {
        this.mGATracker = GATracker;
        this.mFirebaseTracker = firebaseTracker;
    }

    public void send(String category, String action) {
        if (mGATracker != null) {
            mGATracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
        if (mFirebaseTracker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("category", category);
            mFirebaseTracker.logEvent(action, bundle);
        }
    }

    /**
     * Works like the two-argument send, with the label added to both the GA hit and the Firebase
     * bundle.
     */
    public void send(String category, String action, String label) {
        if (mGATracker != null) {
            mGATracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
        if (mFirebaseTracker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("category", category);
            bundle.putString("label", label);
            mFirebaseTracker.logEvent(action, bundle);
        }
    }

    /**
     * Only Firebase receives this variant, and Google Analytics is sent nothing. Here the event is
     * named after the category, and the boolean goes into the bundle under "action".
     */
    public void send(String category, boolean action) {
        if (mFirebaseTracker != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("action", action);
            bundle.putString("category", category);
            mFirebaseTracker.logEvent(category, bundle);
        }
    }

}
