/*
 * Sends About-screen button taps to Answers as custom events. Callers fetch the shared object
 * through getInstance, and each public click method forwards a fixed label to clickEvent, which
 * logs one event named ABOUT_SCREEN_EVENTS with that label stored under the "button_click"
 * attribute.
 */
package com.beltavio.android.ui.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AboutScreenAnalytics {

    public static final String ABOUT_SCREEN_EVENTS = "About Screen Events";

    public static final String FACEBOOK_CLICKED = "facebook";
    public static final String RATEUS_CLICKED = "rateus";
    public static final String TWITTER_CLICKED = "twitter";
    public static final String INSTAGRAM_CLICKED = "instagram";
    public static final String PINTEREST_CLICKED = "pinterest";
    public static final String GOOGLEPLUS_CLICKED = "googleplus";
    public static final String LICENSES_CLICKED = "licenses";
    public static final String FAQ_CLICKED = "faq";
    public static final String SUPPORT_CLICKED = "support";

    public Answers mAnswers = Answers.getInstance();
    public static AboutScreenAnalytics sInstance;

    /**
     * Builds the instance on the first call and returns the same object afterwards, so all callers
     * share one mAnswers reference.
     */
    public static AboutScreenAnalytics getInstance() {

        if (sInstance == null) {
            sInstance = new AboutScreenAnalytics();
        }

        return sInstance;
    }

    /**
     * Every tap is logged under the same event name, so buttons are told apart only by the
     * button_click value; for example, faqClicked logs "faq".
     */
    private void clickEvent (String event) {

        mAnswers.logCustom(new CustomEvent(ABOUT_SCREEN_EVENTS)
                .putCustomAttribute("button_click", event));
    }

    public void facebookClicked () {
        clickEvent(FACEBOOK_CLICKED);
    }

    public void rateUsClicked () {
        clickEvent(RATEUS_CLICKED);
    }

    public void twitterClicked () {
        clickEvent(TWITTER_CLICKED);
    }

    public void instagramClicked () {
        clickEvent (INSTAGRAM_CLICKED);
    }

    public void pinterestClicked () {
        clickEvent (PINTEREST_CLICKED);
    }

    public void googlePlusClicked () {
        clickEvent(GOOGLEPLUS_CLICKED);
    }

    public void licensesClicked () {
        clickEvent(LICENSES_CLICKED);
    }

    public void faqClicked () {
        clickEvent(FAQ_CLICKED);
    }

    public void supportClicked () {
        clickEvent(SUPPORT_CLICKED);
    }

    public void blogClicked () {
        clickEvent(FACEBOOK_CLICKED);
    }

}
