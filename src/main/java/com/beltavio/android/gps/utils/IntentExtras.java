/*
 * Shared string keys for Intent extras, so the code that puts notification, device, reference,
 * aggregation and share-decision values into an Intent and the code that reads them use identical
 * names.
 */
package com.beltavio.android.gps.utils;

public class IntentExtras {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_ACTION = "notification_action";
    public static final String NOTIFICATION_ALERT = "notification_alert";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_DATE = "notification_date";
    public static final String DEVICE_ID = "dvice_id";
    public static final String REFERENCE = "reference";
    public static final String NOTIFICATION_AGGREGRATE = "notification_aggregration";
    public static final String SHARE_NO_UI = "share_no_ui";
    /**
     * The stored key text differs from the constant's name, so readers and writers should both go
     * through the constant rather than a literal.
     */
    public static final String TRACKER_SHARE_ACCEPTED = "share_decision";
}
