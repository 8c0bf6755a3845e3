/*
 * Plain data holder for the fields of one push message, all public and nullable, with no logic of
 * its own.
 */
package com.beltavio.android.commons.network.notification;

public class PushNotification {
    public String sound;
    public String notificationAnalyticsId;
    public String action;
    public String alert;
    public String title;
    public Long date;
    public String reference;
    public String aggregation;
    public String collapse_key;
    public String type;
    public Boolean isSilent;
}
