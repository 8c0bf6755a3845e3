package com.beltavio.android.gps.push.google

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.beltavio.android.gps.push.NotificationHelper
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.utility.FirebaseService

/**
 * PUSH NOTIFICATION RECEIVING
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        @JvmStatic
        var onTokenRefreshedListener: FirebaseService.OnTokenUpdateListener? = null
    }

    /**
     * for messages with notification payload this method is called if the app is in the foreground
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        val data = remoteMessage.data
        SLog.i("[PUSH] PushReceived: ${remoteMessage.messageId} ${remoteMessage.data} from: $from")

        // The same message id always maps to the same number. Without an id, the current time
        // truncated to Int is used instead, which can come out negative.
        val notificationId = remoteMessage.messageId?.hashCode() ?: System.currentTimeMillis()
            .toInt()
        NotificationHelper.instance.handlePushNotificationIntent(data, notificationId)
    }

    /**
     * Called if FirebaseInstanceId updated the registration token. This may occur if the current
     * registration token is deleted, or expires.
     */
    override fun onNewToken(token: String) {
        SLog.i("[PUSH]Refreshed push token: $token")
        // The listener may still be null here.
        FirebaseService.getInstance().sendPushToken(token, onTokenRefreshedListener)
    }
}
