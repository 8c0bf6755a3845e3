/*
 * Logs feature usage to Crashlytics Answers. A referral send becomes a custom event, and the two
 * sharing actions become share events told apart only by their content type string.
 */
package com.beltavio.android.gps.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

public class FeatureAnalytics {

    public static final String REFERRAL = "FEATURE_Referral";

    public static final String SHARE_COORDINATES = "share_coordinates_with_friends";

    public static final String SHARE_IN_MAPS = "share_in_maps";

    public void referralSent() {
        // The event carries no attributes, only its name.
        Answers.getInstance().logCustom(new CustomEvent(REFERRAL));
    }

    public void shareCoordinates(){
        Answers.getInstance().logShare(new ShareEvent().putContentType(SHARE_COORDINATES));
    }

    public void shareInMaps(){
        Answers.getInstance().logShare(new ShareEvent().putContentType(SHARE_IN_MAPS));
    }
}
