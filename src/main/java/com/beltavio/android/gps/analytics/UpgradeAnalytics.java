/*
 * Reports upgrade flow events through an AnalyticsHandler under the "Upgrade" category. Premium
 * history is sent separately under "UpgradeHistory".
 */
package com.beltavio.android.gps.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class UpgradeAnalytics {

    public static final String UPGRADE_CATEGORY = "Upgrade";
    public static final String UPGRADE_CATEGORY_HISTORY = "UpgradeHistory";

    public final AnalyticsHandler mAnalyticsHandler;

    public UpgradeAnalytics(Tracker tracker, FirebaseAnalytics firebaseTracker) {
        mAnalyticsHandler = new AnalyticsHandler(tracker, firebaseTracker);
    }

    public void upgradePerformed() {
        mAnalyticsHandler.send(UPGRADE_CATEGORY, "UpgradePerformed");
    }

    public void historyPremiumUpgrade(boolean hasPremiumVersion) {
        // The boolean overload goes to Firebase only, as an event named "UpgradeHistory" whose
        // action value is the flag; Google Analytics gets nothing.
        mAnalyticsHandler.send(UPGRADE_CATEGORY_HISTORY, hasPremiumVersion);
    }

    public void upgradeQuestionShow() {
        mAnalyticsHandler.send(UPGRADE_CATEGORY, "UpgradeQuestionShow");
    }

    public void upgradeQuestionYes(String reason) {
        // The reason becomes the event label, and the yes and no answers use distinct actions.
        mAnalyticsHandler.send(UPGRADE_CATEGORY, "UpgradeQuestionYes", reason);
    }

    public void upgradeQuestionNo(String reason) {
        mAnalyticsHandler.send(UPGRADE_CATEGORY, "UpgradeQuestionNo", reason);
    }

}
