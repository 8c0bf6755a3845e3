/*
 * Reports refer-a-friend interactions through an AnalyticsHandler, all under the "Refer a Friend"
 * category.
 */
package com.beltavio.android.gps.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ReferralAnalytics {

    public static final String CATEGORY = "Refer a Friend";
    public final AnalyticsHandler mAnalyticsHandler;

    public ReferralAnalytics(Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        mAnalyticsHandler = new AnalyticsHandler(tracker, firebaseAnalytics);
    }

    public void shareReferralClicked() {
        mAnalyticsHandler.send(CATEGORY, "Share");
    }

    public void openReferralFromRow() {
        // The three open methods share the action "Open" and differ only in the label. In Firebase
        // they log the same event name and are told apart by the label in the bundle.
        mAnalyticsHandler.send(CATEGORY, "Open", "From Menu");
    }

    public void openFromDeepLink() {
        mAnalyticsHandler.send(CATEGORY, "Open", "From Pull Notification");
    }

    public void openFromFriendsUseBeltavio() {
        mAnalyticsHandler.send(CATEGORY, "Open", "From Friend Push");
    }

}
