/*
 * Sends one Crashlytics Answers custom event per call, named "FEATURE_Geofence", with the given
 * location source stored under the "location_source" attribute.
 */
package com.beltavio.android.gps.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class GeofenceAnalytics {

    public static final String GEOFENCE_CATEGORY = "FEATURE_Geofence";

    public static final String SOURCE = "location_source";

    public void initialSourceProvidedBy(String source) {
        Answers.getInstance().logCustom(new CustomEvent(GEOFENCE_CATEGORY).putCustomAttribute(SOURCE, source));
    }

}
