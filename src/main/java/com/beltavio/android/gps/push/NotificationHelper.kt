/*
 * Turns incoming push data maps into Android notifications and exposes every received push as a
 * stream. handlePushNotificationIntent is the entry point: it publishes the id and raw map on a
 * relay, then ignores test pushes, hands rich pushes to a RemoteViews-based builder, or copies the
 * fields into a PushNotification that handleNotification posts on a sound-specific channel. Both
 * paths build PendingIntents to GpsAppStartActivity whose extras are written by
 * putNotificationExtras and whose request codes derive from the notification id. Posting happens
 * off the calling thread through RxJava schedulers. A separate Single deletes the Firebase
 * instance id and waits for the messaging service's token callback.
 */
package com.beltavio.android.gps.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.network.notification.PushNotification
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.utility.FirebaseService
import com.beltavio.android.utils.AppUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.Pair

/**
 * Holds the application context and system NotificationManager for its whole life; the companion's
 * shared instance is the usual way in, though the constructor stays public and the class open.
 */
open class NotificationHelper {

    /**
     * Raw sound resource names that each get their own channel on Android O and newer; a push's
     * lowercased sound value is used directly as the channel id, so it matches a created channel
     * only when it is one of these names.
     */
    private val SOUND_ASSETS = listOf("cat", "cow", "dog", "geofence_in", "geofence_out", "horse")

    private val context: Context = MyApplication.context
    private val notificationManager: NotificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    /**
     * Receives every push handed to handlePushNotificationIntent, paired with its id, before any
     * type filtering; PublishRelay does not replay, so only subscribers present at that moment see
     * it.
     */
    private val notificationRelay = PublishRelay.create<Pair<Int, Map<String, String>>>()

    companion object {
        // Created when the companion is first accessed, which reads MyApplication.context at that
        // moment for the context field.
        @JvmStatic
        val instance = NotificationHelper()

        // Keys in the push data map for the aggregation value and the seconds-based date.
        const val NOTIFICATION_AGGREGATION = "aggregation"
        const val NOTIFICATION_DATE = "date"

        // Values of the push's type field: test pushes are dropped and rich pushes take the
        // RemoteViews path; COMMAND with OPEN_URL is what the rich path and its buttons put in
        // their intents.
        const val TYPE_TEST_PUSH = "test_push"
        const val TYPE_RICH_PUSH = "rich_push"
        const val COMMAND = "command"
        const val POPUP = "popup"
        const val OPEN_STORE = "open_appstore"
        const val OPEN_URL = "open_url"
        const val NOTIFICATION_DEFAULT_CHANNEL_ID = "default_channel"
        const val NOTIFICATION_RICH_CHANNEL_ID = "rich"
        // Offsets added to a share notification's id to give its accept and decline actions their
        // own request codes.
        const val REQUEST_CODE_SILENT_TRACKER_ACCEPT = 1
        const val REQUEST_CODE_SILENT_TRACKER_DECLINE = 2

        // share
        const val SHARE_CREATED = "share_created"
        const val SHARE_ACCEPTED = "share_accepted"
        const val REFERRAL_ACCEPTED = "referral_accepted"
        const val FRIEND_USES_BELTAVIO = "your_friend_is_using_beltavio"
        const val SHARE_ENDED_TO_OWNER = "share_ended_to_owner"
        const val SHARE_EXPIRED_TO_OWNER = "share_expired_to_owner"
        const val SHARE_REMINDER = "public_share_active_reminder"

        // activity
        const val ACTIVITY_TRACKING = "activity_tracking"
        const val DEMO_MODE_ENDED = "demo_mode_ended"

        // subscription
        const val SUBSCRIPTION_CREATED = "tracker_subscribed"
        const val SUBSCRIPTION_EXPIRED = "subscription_expired"
        const val SUBSCRIPTION_NEARLY_EXPIRED = "subscription_expires_soon"

        // battery level
        const val BATTERY_CRITICAL = "battery_critical"
        const val BATTERY_LOW = "battery_low"

        // geofence
        const val GEOFENCE_IN = "geofence_in"
        const val GEOFENCE_OUT = "geofence_out"

        // connectivity
        const val TRACKER_REACHABLE_WITHOUT_PET = "tracker_reachable_again"
        const val TRACKER_REACHABLE_WITH_PET = "tracker_reachable_again_with_pet"

        // intent
        const val PROPERTY_TYPE = "type"

        // priority
        const val PRIORITY = NotificationCompat.PRIORITY_MAX
    }

    /**
     * Exposes the relay read-only so callers can subscribe but not emit.
     */
    fun observeNotifications(): Observable<Pair<Int, Map<String, String>>> =
        notificationRelay.hide()

    interface TestPushReceivedListener {
        fun onTestPushReceived()
    }

    /**
     * Builds the content intent that launches GpsAppStartActivity in a fresh task, carrying the
     * PushNotification fields as extras; the share actions reuse it and add their own extras on
     * top.
     */
    private fun createNotificationIntent(
        pushNotification: PushNotification,
        uniqueId: Int
    ): Intent =
        Intent(context, GpsAppStartActivity::class.java).apply {
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            putNotificationExtras(
                intent = this,
                type = pushNotification.type,
                reference = pushNotification.reference,
                action = pushNotification.action,
                alert = pushNotification.alert,
                id = uniqueId,
                title = pushNotification.title,
                notificationAnalyticsId = pushNotification.notificationAnalyticsId,
                aggregate = pushNotification.aggregation,
                date = pushNotification.date
            )
        }

    /**
     * Reports whether the user allows this app's notifications; the posting methods here do not
     * check it themselves.
     */
    fun areNotificationsEnabled() =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Posts a standard notification: records receipt for analytics, starts a sync labelled with
     * the id and type, then builds the notification and posts it unless the push is silent.
     * Analytics and sync run for silent pushes too.
     */
    private fun handleNotification(
        pushNotification: PushNotification,
        uniqueId: Int
    ): Unit =
        with(BeltavioAnalytics.getInstance()) {
            pushTimingsAnalytics.received(pushNotification.notificationAnalyticsId)

            MyApplication.instance.sync.startSync(
                "handleNotification: $uniqueId ${pushNotification.type}"
            )

            // Each notification's uniqueId (plus 1 and 2 for its share actions) is its request
            // code: intents that differ only in extras would otherwise share one PendingIntent.
            val intent = PendingIntent.getActivity(
                context,
                uniqueId,
                createNotificationIntent(pushNotification, uniqueId),
                PendingIntent.FLAG_ONE_SHOT
            )

            val isNotificationSilent = pushNotification.isSilent
            // The apply block returns alert unchanged; its only effect is to create the channels
            // before a builder refers to one by id.
            val message = pushNotification.alert.apply { setupNotificationChannels() }
            // Lowercasing makes "Dog" and "dog" pick the same channel and raw file; Locale.US
            // keeps the result stable on devices whose locale has different case rules.
            val sound = pushNotification.sound?.lowercase(Locale.US)
            val notificationBuilder =
                when (sound) {
                    "default", null -> {
                        NotificationCompat.Builder(
                            context,
                            NOTIFICATION_DEFAULT_CHANNEL_ID
                        ).setDefaults(
                            Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE
                        )
                    }
                    else -> {
                        NotificationCompat.Builder(context, sound)
                            .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                            .setSound(
                                Uri.parse("android.resource://${context.packageName}/raw/$sound")
                            )
                    }
                }

            notificationBuilder.apply {
                setWhen(System.currentTimeMillis())
                setContentText(message)
                setContentTitle(pushNotification.title)
                setColor(
                    ContextCompat.getColor(MyApplication.context, R.color.BeltavioPrimary)
                )
                setSmallIcon(R.drawable.notification_icon)
                setAutoCancel(true)
                // BigTextStyle lets long alerts expand beyond the single collapsed line.
                setStyle(NotificationCompat.BigTextStyle().bigText(message))
                setOnlyAlertOnce(true)
                setContentIntent(intent)
                setPriority(PRIORITY)
                // Only share-created pushes get accept and decline buttons; each opens the app
                // with share_no_ui set and the chosen decision, under request code uniqueId + 1 or
                // uniqueId + 2, so id 500 gives 501 and 502.
                if (pushNotification.type == SHARE_CREATED) {
                    fun createShareIntent(
                        requestCode: Int,
                        acceptDecision: Boolean
                    ) = PendingIntent.getActivity(
                        context,
                        uniqueId + requestCode,
                        createNotificationIntent(pushNotification, uniqueId)
                            .putExtra("share_no_ui", true)
                            .putExtra("share_decision", acceptDecision),
                        PendingIntent.FLAG_ONE_SHOT
                    )

                    setPriority(NotificationCompat.PRIORITY_MAX)
                    addAction(
                        NotificationCompat.Action(
                            R.drawable.share_done_black_24dp,
                            MyApplication.res.getString(
                                R.string.all_accept
                            ).capitalize(),
                            createShareIntent(
                                REQUEST_CODE_SILENT_TRACKER_ACCEPT,
                                true
                            )
                        )
                    )
                    addAction(
                        NotificationCompat.Action(
                            R.drawable.share_clear_black_24dp,
                            MyApplication.res.getString(R.string.all_decline).capitalize(),
                            createShareIntent(
                                REQUEST_CODE_SILENT_TRACKER_DECLINE,
                                false
                            )
                        )
                    )
                }
            }

            // Silent pushes have everything above built but are never posted.
            if (!isNotificationSilent) {
                notify(pushNotification.type, uniqueId, notificationBuilder.build())
            }
        }

    /**
     * Shows the notification, delayed by one second for tracker-reachable pushes.
     */
    private fun notify(
        type: String,
        uniqueId: Int,
        notification: Notification
    ) {
        // With a zero delay the post still happens asynchronously after subscribe, never inline in
        // the caller.
        Completable.timer(
            if (type == TRACKER_REACHABLE_WITHOUT_PET || type == TRACKER_REACHABLE_WITH_PET) {
                1L
            } else {
                0L
            },
            TimeUnit.SECONDS
        )
            .subscribeOn(Schedulers.io())
            .andThen(Completable.fromCallable { notificationManager.notify(uniqueId, notification) })
            .subscribe()
    }

    /**
     * Forces a new Firebase messaging token: succeeds with true once the messaging service reports
     * the new token stored on the server, with false if deleting the instance id throws
     * IOException, and errors if the server update fails, the old token survives deletion, or ten
     * seconds pass.
     */
    fun getRefreshTokenObservable(): Single<Boolean> {
        return Single.create<Boolean> { subscriber ->
            MyFirebaseMessagingService.onTokenRefreshedListener = object : FirebaseService.OnTokenUpdateListener {
                override fun onTokenUpdateOnServerFailed(error: Throwable) {
                    subscriber.onError(error)
                }

                override fun onTokenUpdateOnServerSuccess(token: String) {
                    subscriber.onSuccess(true)
                }
            }
            try {
                // deleteInstanceId blocks on network I/O, so this Single needs to be subscribed on
                // a background scheduler.
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (ex: IOException) {
                ex.printStackTrace()
                subscriber.onSuccess(false)
                return@create
            }
            // A null or empty token here means deletion worked, and the Single stays pending until
            // the listener fires or the timeout hits.
            if (FirebaseInstanceId.getInstance().token.isNullOrEmpty()) {
                SLog.i("Successfully deleted token. Wait for new token to be generated.")
            } else {
                subscriber.onError(Throwable("Delete token did not work. Still available after delete."))
            }
        }.timeout(10, TimeUnit.SECONDS)
    }

    /**
     * Entry point for raw push data. Each call emits to the relay first, so observers also see
     * test pushes and data without a type.
     */
    fun handlePushNotificationIntent(intent: Map<String, String>, uniqueId: Int) {
        notificationRelay.accept(uniqueId to intent)
        when (intent["type"]) {
            TYPE_TEST_PUSH -> {
                return
            }
            TYPE_RICH_PUSH -> {
                handleRichPush(intent)
            }
            // Data with no type is only logged; nothing is posted.
            null -> {
                SLog.w("Unknown pushtype")
            }
            else -> {
                // Copies the known keys into a PushNotification; missing keys stay null except
                // title, which falls back to a fixed string.
                val notification = PushNotification().apply {
                    collapse_key = intent["collapse_key"]
                    alert = intent["alert"]
                    action = intent["action"]
                    title = intent["title"] ?: "Example Tracker"
                    type = intent["type"]
                    sound = intent["sound"]
                    // Only the exact string "true" marks a push silent; "TRUE" or "1" do not.
                    isSilent = intent["is_silent"] == "true"
                    reference = intent["reference"]
                    notificationAnalyticsId = intent["push_analytic_id"]
                    aggregation = intent[NOTIFICATION_AGGREGATION]
                    // The date arrives in seconds and is stored in milliseconds, so "120" becomes
                    // 120000; non-numeric text gives null, and then no date extra is written.
                    date = intent[NOTIFICATION_DATE]?.toLongOrNull()?.let {
                        TimeUnit.SECONDS.toMillis(it)
                    }
                }

                handleNotification(notification, uniqueId)
            }
        }
    }

    /**
     * Public so callers holding an untyped map can post a rich push directly, without emitting to
     * the relay.
     */
    fun handleRichPush(data: Map<*, *>) {
        sendRichNotificationsCompat(data)
    }

    /**
     * Creates one high-importance channel per sound asset plus the default channel. Re-creating an
     * existing channel does not change its sound or raise its importance, so repeated calls keep
     * the first sound settings.
     */
    private fun setupNotificationChannels() {
        // Channels exist only from API 26; older versions take the sound straight from the
        // builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channelList =
            SOUND_ASSETS.map { sound ->
                NotificationChannel(
                    sound,
                    "Channel $sound",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "This is the $sound channel"
                    // The sound is attached to the channel because on API 26 and newer the
                    // builder's own sound setting is ignored.
                    setSound(
                        Uri.parse("android.resource://${context.packageName}/raw/$sound"),
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                }
            }

        notificationManager.createNotificationChannels(
            channelList + listOf(
                NotificationChannel(
                    NOTIFICATION_DEFAULT_CHANNEL_ID,
                    "Default Channel",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "This is the default channel"
                }
            )
        )
    }

    /**
     * Blocks the calling thread until Glide decodes the image; it is only called inside the rich
     * path's Completable, which runs on a new thread. Any failure, including a bad url, yields
     * null, and the image view then receives a null bitmap.
     */
    private fun getBitmapFromUrl(url: String): Bitmap? {
        return try {
            Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            SLog.e("failed to load bitmap from url: $e")
            null
        }
    }

    /**
     * Get Icon resource for the button left of the notification button text
     */
    private fun getIconResource(iconId: String?) =
        when (iconId) {
            "blog" -> R.drawable.ic_chrome_reader_mode_black54_24dp
            "beltavio" -> R.mipmap.ic_launcher
            else -> R.mipmap.ic_launcher
        }

    /**
     * Adds one rich-push button through the supplied callback, opening GpsAppStartActivity with
     * the button's link as an open-url command. Request code 2 maps to the second button view and
     * any other value to the first.
     */
    private fun addActionCompat(
        notificationId: Int,
        requestCode: Int,
        text: String?,
        link: String?,
        icon: String?,
        rv: RemoteViews,
        addNotificationAction: (pendingIntent: PendingIntent, drawable: Int, title: String) -> Unit
    ) {
        // Empty or null text adds no action and hides the button view for this request code.
        val buttonView = if (requestCode == 2) R.id.remoteview_button2 else R.id.remoteview_button1
        when (text) {
            "" -> {
                rv.setViewVisibility(buttonView, View.GONE)
            }
            null -> {
                rv.setViewVisibility(buttonView, View.GONE)
            }
            else -> {
                val intent = Intent(context, GpsAppStartActivity::class.java).apply {
                    putNotificationExtras(
                        intent = this,
                        action = OPEN_URL,
                        type = COMMAND,
                        reference = link,
                        id = notificationId
                    )
                }
                // FLAG_ONE_SHOT lets this PendingIntent fire only once.
                val buttonAction = PendingIntent.getActivity(
                    context,
                    notificationId + requestCode,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
                addNotificationAction(buttonAction, getIconResource(icon), text)
            }
        }
    }

    /**
     * Builds and posts a rich push with custom collapsed and expanded layouts. All work, including
     * the blocking image download, runs in a Completable on a new thread, and errors are only
     * logged.
     */
    private fun sendRichNotificationsCompat(data: Map<*, *>) {
        // Fills each text view with the data value under its key; a missing key sets null text.
        fun RemoteViews.setTextViewTexts(viewKeyMap: Map<Int, String>) {
            viewKeyMap.forEach { (id, key) ->
                setTextViewText(id, data[key]?.toString())
            }
        }

        val notifyCompletable = Completable.fromCallable {
            // Truncating the current time to Int keeps only its low 32 bits, so the id may be
            // negative; it serves as the notification id and base request code.
            val uniqueId = System.currentTimeMillis().toInt()

            val intent = Intent(context, GpsAppStartActivity::class.java).apply {
                putNotificationExtras(
                    intent = this,
                    action = OPEN_URL,
                    type = COMMAND,
                    reference = data["message_link"]?.toString(),
                    id = uniqueId
                )
            }
            // The notification's uniqueId (plus 1 and 2 for its buttons) is its request code, so
            // each notification's content click and buttons get PendingIntents of their own.
            val openAppIntent = PendingIntent.getActivity(
                context,
                uniqueId,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )

            // Every listed view opens the same content intent as the notification body.
            fun RemoteViews.setOnTextPendingIntent(views: List<Int>) {
                views.forEach {
                    setOnClickPendingIntent(it, openAppIntent)
                }
            }

            // Expanded layout: headline, message, both button labels and an optional image.
            val notificationImage = RemoteViews(
                AppUtils.getPackageName(context),
                R.layout.layout_richnotification
            ).apply {
                setTextViewTexts(
                    mapOf(
                        R.id.remoteview_notification_headline to "title",
                        R.id.remoteview_notification_short_message to "message_text",
                        R.id.remoteview_button1 to "button_1_text",
                        R.id.remoteview_button2 to "button_2_text"
                    )
                )

                // An empty or missing media_src hides the image view instead of loading anything.
                when (data["media_src"]?.toString()) {
                    "", null -> {
                        SLog.w("No image set")
                        setViewVisibility(R.id.remoteview_img_big, View.GONE)
                    }
                    else -> {
                        setImageViewBitmap(
                            R.id.remoteview_img_big,
                            getBitmapFromUrl(data["media_src"]?.toString() ?: "")
                        )
                    }
                }

                setOnTextPendingIntent(
                    listOf(
                        R.id.remoteview_img_big,
                        R.id.remoteview_notification_headline,
                        R.id.remoteview_notification_short_message
                    )
                )
            }

            // The collapsed layout has only headline and message, both clickable.
            val notificationNoImage = RemoteViews(
                context.packageName,
                R.layout.layout_richnotification_collapsed
            ).apply {
                setTextViewTexts(
                    mapOf(
                        R.id.remoteview_notification_headline to "title",
                        R.id.remoteview_notification_short_message to "message_text"
                    )
                )
                setOnTextPendingIntent(
                    listOf(
                        R.id.remoteview_notification_short_message,
                        R.id.remoteview_notification_headline
                    )
                )
            }

            // DecoratedCustomViewStyle keeps the system header and action row around the custom
            // views, so the buttons added below show as standard actions.
            val notification = with(
                NotificationCompat.Builder(
                    context,
                    NOTIFICATION_RICH_CHANNEL_ID
                )
            ) {
                setSmallIcon(R.mipmap.ic_launcher)
                setWhen(System.currentTimeMillis())
                setCustomContentView(notificationNoImage)
                setCustomBigContentView(notificationImage)
                setOnlyAlertOnce(true)
                setAutoCancel(true)
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setPriority(NotificationCompat.PRIORITY_DEFAULT)

                // Each call either adds an action or hides the matching button view in the
                // expanded layout.
                addActionCompat(
                    uniqueId,
                    1,
                    data["button_1_text"]?.toString(),
                    data["button_1_link"]?.toString(),
                    data["button_1_icon"]?.toString(),
                    notificationImage
                ) { pi, drawable, title ->
                    addAction(
                        NotificationCompat.Action.Builder(drawable, title, pi).build()
                    )
                }

                addActionCompat(
                    uniqueId,
                    2,
                    data["button_2_text"]?.toString(),
                    data["button_2_link"]?.toString(),
                    data["button_2_icon"]?.toString(),
                    notificationImage
                ) { pi, drawable, title ->
                    addAction(
                        NotificationCompat.Action.Builder(drawable, title, pi).build()
                    )
                }

                build()
            }

            // The rich channel has low importance, so on API 26 and newer these pushes make no
            // sound; it is created here because setupNotificationChannels does not include it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configure the notification channel.
                val notificationChannel = NotificationChannel(
                    NOTIFICATION_RICH_CHANNEL_ID,
                    "Channel name",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "This is the rich push channel"
                }

                notificationManager.createNotificationChannel(notificationChannel)
            }

            // Posts under the same id used as the base request code.
            notificationManager.notify(uniqueId, notification)
        }
            .subscribeOn(Schedulers.newThread())

        // The returned subscription is not kept, so this work cannot be disposed once started.
        notifyCompletable.subscribeBy(
            onError = {
                SLog.e(it.message)
            },
            onComplete = {
                SLog.i("Notification sent")
            }
        )
    }

    /**
     * Writes the shared extras GpsAppStartActivity receives. Null values are still put under their
     * keys as null strings, while a null date writes no extra at all.
     */
    private fun putNotificationExtras(
        intent: Intent,
        type: String?,
        reference: String?,
        action: String?,
        alert: String? = null,
        id: Int,
        title: String? = null,
        notificationAnalyticsId: String? = null,
        aggregate: String? = null,
        date: Long? = null
    ) {
        mapOf(
            "notification_type" to type,
            "reference" to reference,
            "notification_action" to action,
            "notification_alert" to alert,
            "notification_title" to title,
            "push_analytic_id" to notificationAnalyticsId,
            "notification_aggregration" to aggregate
        ).forEach {
            intent.putExtra(it.key, it.value)
        }

        // The id is written for every intent, including rich ones that set only type, action and
        // reference.
        intent.putExtra("notification_id", id)
        date?.let { intent.putExtra("notification_date", it) }
    }
}
