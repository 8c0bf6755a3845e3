package com.beltavio.android.gps.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.beltavio.android.commons.push.RichPushService
import com.beltavio.android.commons.push.data.RichPush
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.tracker.view.ui.SingleTrackerActivity
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/**
 * Push notifications: FCM hands MyFirebaseMessagingService a RemoteMessage made from the message's
 * extras; NotificationHelper posts it on the channel of its sound (rich pushes with their image,
 * share pushes with accept and decline), and a tap opens the launcher, which hands the push to the
 * main screen's NavigationIntentHandler; a push of an unknown type opens the main screen. Also the
 * library's RichPushService and its RichPushRouter. Of two pushes showing at once, each tap or
 * button opens or answers its own push. One test: the app starts once per JVM.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PushNotificationTest {

    private val anna = "anna${unique}@example.com"
    private val berta = "berta${unique}@example.com"
    private val carla = "carla${unique}@example.com"
    private val trk = "TRK$unique"
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** What FCM hands the service: the message's extras, data keys beside FCM's own. */
    private fun receive(id: String, vararg data: Pair<String, String>) {
        val extras = Bundle().apply {
            putString("google.message_id", id)
            putString("from", "1234567890")
            data.forEach { (key, value) -> putString(key, value) }
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(extras))
    }

    private fun expectPost(push: () -> Unit): Notification {
        val before = shadowOf(manager).allNotifications.toList()
        push()
        idleUntil(5000) { shadowOf(manager).allNotifications.size > before.size }
        return shadowOf(manager).allNotifications.first { it !in before }
    }

    /** A tap: the launcher gets the notification's intent and opens the main screen with it. */
    private fun tap(intent: PendingIntent): NavigationActivity {
        val opened = shadowOf(intent).savedIntent
        assertEquals(GpsAppStartActivity::class.java.name, opened.component!!.className)
        val screen = open<NavigationActivity>(startFromLauncher(opened))
        idleUntil(1500) { false }
        return screen
    }

    private fun NavigationActivity.showsTheMap() =
        supportFragmentManager.fragments.any { it.isVisible && it.javaClass.simpleName == "KartaFragment" }

    @Test
    fun pushesArePostedOnTheirChannelsAndTheirTapsOpenTheirScreens() {
        runInitProviders(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Berta shares a tracker with Anna, who is logged in with a tracker of her own
        val owner = logIn(berta)
        val shared = idOf(callBackend("POST", "_admin/tracker", """{"email":"$berta","hw_id":"${trk}B","pet_name":"Luna","pet_type":"CAT"}"""))
        val share = idOf(callBackend("POST", "share", """{"tracker_id":"$shared","invitee_email":"$anna"}""", owner))
        // and so does Carla; Anna has two trackers of her own
        val owner2 = logIn(carla)
        val shared2 = idOf(callBackend("POST", "_admin/tracker", """{"email":"$carla","hw_id":"${trk}C","pet_name":"Milo","pet_type":"CAT"}"""))
        val share2 = idOf(callBackend("POST", "share", """{"tracker_id":"$shared2","invitee_email":"$anna"}""", owner2))
        val token = logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"${trk}R","pet_name":"Rocky","pet_type":"DOG"}""")
        startFromLauncher()
        awaitSync()

        // a geofence push with a sound rings on that sound's channel; its tap shows the tracker on the map
        val geofence = expectPost { receive("m1", "type" to "geofence_out", "sound" to "Dog", "reference" to trk, "title" to "Bello", "alert" to "Bello left Home") }
        assertEquals("dog", geofence.channelId)
        assertEquals("Bello left Home", geofence.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(manager.getNotificationChannel("dog"))
        ActiveTracker.reset()
        assertTrue(tap(geofence.contentIntent).showsTheMap())
        assertEquals(LocatorDatabaseService.getInstance().tracker.getTrackerLocalId(trk), ActiveTracker.activeTracker)

        // a share push carries accept and decline; each of two answers its own share on the stand-in
        val sharePush = expectPost { receive("m2", "type" to "share_created", "reference" to share, "title" to "Luna", "alert" to "Berta shares Luna with you") }
        val sharePush2 = expectPost { receive("m2b", "type" to "share_created", "reference" to share2, "title" to "Milo", "alert" to "Carla shares Milo with you") }
        assertEquals("default_channel", sharePush.channelId)
        assertEquals(listOf(app.getString(R.string.all_accept).capitalize(), app.getString(R.string.all_decline).capitalize()),
            sharePush.actions.map { it.title.toString() })
        tap(sharePush2.actions[1].actionIntent)
        idleUntil(5000) { callBackend("GET", "share/$share2", token = owner2).contains("\"INACTIVE\"") }
        assertTrue(callBackend("GET", "share/$share2", token = owner2).contains("\"status\":\"INACTIVE\""))
        tap(sharePush.actions[0].actionIntent)
        idleUntil(5000) { callBackend("GET", "share/$share", token = owner).contains("\"ACTIVE\"") }
        assertTrue(callBackend("GET", "share/$share", token = owner).contains("\"status\":\"ACTIVE\""))

        // a rich push shows the image its link names (here on the stand-in's media host)
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        callBackend("POST", "user/me/picture", token = token, contentType = "image/png", body = png)
        val pictureId = org.json.JSONObject(callBackend("GET", "user/me", token = token)).getString("profile_picture_id")
        val rich = expectPost { receive("m3", "type" to "rich_push", "title" to "New collars", "message_text" to "Have a look",
            "message_link" to "https://example.org/news", "media_src" to "$backend/media/resource/$pictureId",
            "button_1_text" to "Open", "button_1_link" to "https://example.org/collars") }
        assertEquals("rich", rich.channelId)
        assertEquals(listOf("Open"), rich.actions.map { it.title.toString() })
        assertNotNull(rich.bigContentView.apply(app, FrameLayout(app)).findViewById<ImageView>(R.id.remoteview_img_big).drawable)
        // of two rich pushes, the second's text and button open its links, and the first's still open the first's
        val sale = expectPost { receive("m3b", "type" to "rich_push", "title" to "Collar sale", "message_text" to "Half price",
            "message_link" to "https://shop.example.org/collars", "button_1_text" to "Shop now", "button_1_link" to "https://shop.example.org/cart") }
        for ((push, links) in listOf(sale to listOf("https://shop.example.org/collars", "https://shop.example.org/cart"),
                rich to listOf("https://example.org/news", "https://example.org/collars"))) {
            push.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.remoteview_notification_headline).performClick()
            val text = shadowOf(app).nextStartedActivity
            push.actions[0].actionIntent.send()
            val button = shadowOf(app).nextStartedActivity
            assertEquals(links, listOf(text, button).map { it?.getStringExtra("reference") })
        }

        // a push of a type the app doesn't know opens the main screen and nothing else
        val unknown = expectPost { receive("m4", "type" to "new_kind_of_push", "title" to "News", "alert" to "Something new") }
        assertEquals("default_channel", unknown.channelId)
        assertTrue(tap(unknown.contentIntent).showsTheMap())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // two trackers' battery pushes: the newer one's tap, then the older one's, each opens its own tracker
        val bello = expectPost { receive("m5", "type" to "battery_low", "reference" to trk, "title" to "Bello", "alert" to "Bello's battery is low") }
        val rocky = expectPost { receive("m6", "type" to "battery_low", "reference" to "${trk}R", "title" to "Rocky", "alert" to "Rocky's battery is low") }
        for ((push, hwId) in listOf(rocky to "${trk}R", bello to trk)) {
            tap(push.contentIntent)
            idleUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(SingleTrackerActivity::class.java.name, opened?.component?.className)
            assertEquals(LocatorDatabaseService.getInstance().tracker.getTrackerLocalId(hwId), opened!!.getLongExtra("tracker_id", 0))
        }

        // the library's rich push service posts only its current data format; a button goes through its router
        val service = RichPushService(app, GpsAppStartActivity::class.java, RichPush.Icons(R.drawable.ic_chrome_reader_mode_black54_24dp, R.mipmap.ic_launcher))
        service.showRichPush(mapOf("data_model_version" to "1", "title" to "Old format"))
        val library = expectPost { service.showRichPush(mapOf("data_model_version" to "2", "title" to "Blog", "message_text" to "New post",
            "button_1_text" to "Read", "button_1_icon" to "blog", "button_1_link" to "https://example.org/blog", "button_2_text" to "Later")) }
        assertEquals(RichPushService.CHANNEL_ID, library.channelId)
        assertEquals(listOf("Read", "Later"), library.actions.map { it.title.toString() })
        idleUntil(500) { false }
        assertTrue(shadowOf(manager).allNotifications.none { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Old format" })
        library.actions[0].actionIntent.send()
        idleUntil(2000) { library !in shadowOf(manager).allNotifications }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(GpsAppStartActivity::class.java.name, opened.component!!.className)
        assertEquals("https://example.org/blog", opened.getStringExtra("notification_reference"))
    }
}
