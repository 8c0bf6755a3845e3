/*
 * Builds and posts a custom rich notification from a push data map, off the caller's thread.
 * showRichPush parses the map with RichPush.create, builds collapsed and expanded RemoteViews,
 * loads the big image synchronously, and wires the body tap and both action buttons to broadcasts
 * for RichPushRouter. Every PendingIntent carries the posted notification id. On Android O and
 * later the channel is registered before posting, and a shown event goes to analytics afterwards.
 */
package com.beltavio.android.commons.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.beltavio.android.commons.R
import com.beltavio.android.commons.analytics.RichPushAnalytics
import com.beltavio.android.commons.push.data.RichPush
import com.beltavio.android.commons.push.receiver.RichPushRouter
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.AppUtils
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * drawerActivity is only forwarded as an intent extra for the router; icon supplies the small
 * launcher icon and is handed to RichPush.create.
 */
class RichPushService(
        private val context: Context,
        private val drawerActivity: Class<*>,
        val icon: RichPush.Icons
) {
    companion object {
        const val CHANNEL_ID = "rich"
        const val ANALYTICS_ACTION = "rich_push_analytics_action"
        const val ANALYTICS_LABEL = "rich_push_analytics_label"
        const val ACTIVITY = "notification_activity"
        /**
         * Added to the notification id to give each PendingIntent its request code: PendingIntents
         * that differ only in extras would otherwise match and share one PendingIntent.
         */
        const val REQUEST_CODE_NOTIFICATION = 8
        const val REQUEST_CODE_BUTTON_1 = 9
        const val REQUEST_CODE_BUTTON_2 = 10
    }

    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun showRichPush(data: Map<String, String?>) {
        // The whole build runs in fromCallable on Schedulers.newThread because getBitmapFromUrl
        // blocks on a network load; any exception thrown while building ends in onError and is
        // only logged.
        Completable
                .fromCallable {
                    // When RichPush.create returns null the block is skipped, the callable
                    // completes normally and "Notification sent" is still logged though nothing
                    // was posted.
                    RichPush.create(data, icon)?.let { push ->
                        val notificationId = System.currentTimeMillis().toInt()

                        // notificationId is the millisecond clock truncated to Int; each request
                        // code adds a companion offset to it, e.g. id 1000 gives 1008 for the body
                        // and 1009 and 1010 for the buttons, so the three PendingIntents stay
                        // distinct. FLAG_ONE_SHOT lets each fire once.
                        fun createPendingIntent(link: String?, analyticsAction: String?, requestCode: Int) =
                                Intent(context, RichPushRouter::class.java)
                                        .apply {
                                            putExtra("notification_type", "notification_command")
                                            putExtra("notification_reference", link)
                                            putExtra("notification_action", "open_url")
                                            // Same id as passed to notify below, tying the
                                            // broadcast to the posted notification.
                                            putExtra("notification_id", notificationId)
                                            putExtra(ACTIVITY, drawerActivity)
                                            putExtra(ANALYTICS_ACTION, analyticsAction)
                                            putExtra(ANALYTICS_LABEL, push.analyticsLabel)
                                        }
                                        .let { intent ->
                                            PendingIntent.getBroadcast(context, notificationId + requestCode, intent,
                                                    PendingIntent.FLAG_ONE_SHOT)
                                        }

                        // Both layouts share the headline and short message views, so one helper
                        // fills the text and only the expanded view adds the image.
                        fun createRemoteViews(layout: Int) =
                                RemoteViews(AppUtils.getPackageName(context), layout).apply {
                                    setTextViewText(R.id.remoteview_notification_headline, push.title)
                                    setTextViewText(R.id.remoteview_notification_short_message, push.message)
                                }

                        fun createAction(button: RichPush.Button, requestCode: Int) =
                                NotificationCompat.Action.Builder(button.icon, button.text,
                                        createPendingIntent(button.link, button.analyticsAction, requestCode)).build()

                        val bigContent = createRemoteViews(R.layout.layout_richnotification_expanded)
                                .apply {
                                    // A missing url or failed load yields null here, and the
                                    // notification is still posted.
                                    setImageViewBitmap(R.id.remoteview_img_big, getBitmapFromUrl(push.imageUrl))
                                }

                        val small = createRemoteViews(R.layout.layout_richnotification_collapsed)

                        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                                .setSmallIcon(icon.launcher)
                                .setWhen(System.currentTimeMillis())
                                .setCustomContentView(small)
                                .setCustomBigContentView(bigContent)
                                .setOnlyAlertOnce(true)
                                .setAutoCancel(true)
                                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or
                                        NotificationCompat.DEFAULT_LIGHTS)
                                .setContentIntent(createPendingIntent(push.notification.link,
                                        push.notification.analyticsAction, REQUEST_CODE_NOTIFICATION))
                                .setColor(ContextCompat.getColor(context, R.color.color_primary))
                                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .addAction(createAction(push.button1, REQUEST_CODE_BUTTON_1))
                                .addAction(createAction(push.button2, REQUEST_CODE_BUTTON_2))
                                .build()

                        // Channels exist only from API 26; creating one with an id that is already
                        // registered does not fail, so repeating it on each push is allowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel(CHANNEL_ID, "Channel name", NotificationManager.IMPORTANCE_LOW).apply {
                                description = "Rich push channel"
                                notificationManager.createNotificationChannel(this)
                            }
                        }

                        notificationManager.notify(notificationId, builder)

                        // Runs only after notify returns, so an exception while building skips the
                        // analytics event.
                        RichPushAnalytics.logNotificationShown(push.analyticsLabel)
                    }
                }
                .subscribeOn(Schedulers.newThread())
                .subscribeBy(
                        onError = {
                            SLog.e(it.message)
                        },
                        onComplete = {
                            SLog.i("Notification sent")
                        }
                )
    }

    /**
     * Blocks the calling thread until Glide finishes, so it must be called off the main thread, as
     * showRichPush does.
     */
    private fun getBitmapFromUrl(url: String?): Bitmap? {
        url ?: return null
        return try {
            // Int.MIN_VALUE for both sizes is Glide's sentinel for loading the image at its
            // original dimensions.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                    .get()
        } catch (e: Exception) {
            // Any load failure becomes null so the notification can still be built.
            SLog.e("Error loading bitmap from url: $e")
            return null
        }
    }
}
