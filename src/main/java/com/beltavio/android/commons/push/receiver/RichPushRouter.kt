/*
 * Handles the broadcast sent for a rich push notification. It cancels the notification by its id
 * and logs the analytics label and action. Only when a non-empty reference extra is present does
 * it start the activity class carried in the intent, passing along all of the original extras.
 */
package com.beltavio.android.commons.push.receiver

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.beltavio.android.commons.analytics.RichPushAnalytics
import com.beltavio.android.commons.push.data.BeltavioNotification

/**
 * Reads data from [Intent] and cancels the given notification.
 */
class RichPushRouter : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent?
    ) {
        val id = intent?.getIntExtra(BeltavioNotification.ID, 0)
        // An id of 0 is treated as absent, since getIntExtra returns that default when the extra
        // is missing.
        if (id != null && id != 0) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(id)
        }

        RichPushAnalytics.log(
            intent?.getStringExtra("rich_push_analytics_label"),
            intent?.getStringExtra("rich_push_analytics_action")
        )

        if (intent?.getStringExtra(BeltavioNotification.REFERENCE).isNullOrEmpty())
            return

        @Suppress("UNCHECKED_CAST") val activity = intent?.getSerializableExtra("notification_activity") as? Class<Activity>
        if (activity != null) {
            val startIntent = Intent(context, activity)
            startIntent.replaceExtras(intent?.extras)
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // receiver's.
            startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(startIntent)
        }
    }

}
