/*
 * Sends notification events to the Answers analytics client. Each method builds one CustomEvent
 * named by NOTIFICATION_EVENTS, adds a single attribute and logs it through the Answers instance
 * the constructor captured. getInstance creates one shared instance on its first call and returns
 * that same object afterwards.
 */
package com.beltavio.android.commons.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class NotificationAnalytics {

    public static NotificationAnalytics sInstance;

    public Answers mAnswers;

    //CONSTANTS
    public static final String NOTIFICATION_EVENTS = "Notification Events";
    public static final String OPENSTORE = "openstore";
    public static final String OPENURL_SHOWN = "openurl_shown";
    public static final String OPENURL_OPENED = "openurl_opened";

    public static NotificationAnalytics getInstance() {

        if (sInstance == null) {
            sInstance = new NotificationAnalytics();
        }

        return sInstance;
    }

    public NotificationAnalytics() {
        mAnswers = Answers.getInstance();
    }

    public void openStoreShown() {
        // The store events put a fixed SHOWN or OPENED value under one shared key. The URL events
        // use a separate key for shown and for opened, and carry the URL itself as the value.
        CustomEvent event = new CustomEvent(NOTIFICATION_EVENTS).putCustomAttribute(OPENSTORE, "SHOWN");
        mAnswers.logCustom(event);
    }

    public void openStoreOpened() {
        CustomEvent event = new CustomEvent(NOTIFICATION_EVENTS).putCustomAttribute(OPENSTORE, "OPENED");
        mAnswers.logCustom(event);
    }

    public void openUrlShow(String url) {
        CustomEvent event = new CustomEvent(NOTIFICATION_EVENTS).putCustomAttribute(OPENURL_SHOWN, url);
        mAnswers.logCustom(event);
    }

    public void openUrlOpened(String url) {
        CustomEvent event = new CustomEvent(NOTIFICATION_EVENTS).putCustomAttribute(OPENURL_OPENED, url);
        mAnswers.logCustom(event);
    }

}
