package com.beltavio.android.commons.data.models.user.notifications;

import com.beltavio.android.etil.annotations.EtilTable;

/**
 * The events a user is notified of by push message.
 */
@EtilTable("notification_push_setting")
public class PushNotificationsModel extends NotificationsModel {

    public PushNotificationsModel() {
    }
}
