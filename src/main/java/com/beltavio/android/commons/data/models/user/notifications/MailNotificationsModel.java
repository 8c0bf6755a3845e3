package com.beltavio.android.commons.data.models.user.notifications;

import com.beltavio.android.etil.annotations.EtilTable;

/**
 * The events a user is notified of by mail.
 */
@EtilTable("notification_mail_setting")
public class MailNotificationsModel extends NotificationsModel {

    public MailNotificationsModel() {
    }
}
