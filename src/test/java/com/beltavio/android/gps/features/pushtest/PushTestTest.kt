package com.beltavio.android.gps.features.pushtest

import android.os.Bundle
import android.view.View
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.profile.clearProcessRecords
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.shows
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.pushtest.view.PushTestActivity
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The push self-test from the settings: the stand-in sends a test push to the token FCM
 * gave the app, FCM hands it to the app's messaging service, and the screen says it arrived.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PushTestTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = clearProcessRecords()

    private fun messagingService() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /**
     * The push screen opened as a user opens it: profile, settings, push test. With [fcmToken],
     * FCM first hands the logged-in app its registration token, which the app registers.
     */
    private fun openPushTest(email: String, hwId: String, fcmToken: String? = null): PushTestActivity {
        val navigation = startOnProfileTab(app, email, hwId).get()
        fcmToken?.let {
            messagingService().onNewToken(it)
            idleUntil(1000) { false }
        }
        navigation.findViewById<View>(R.id.rl_profile_settings).performClick()
        val settings = openStarted(navigation, SettingsActivity::class.java).get()
        settings.findViewById<View>(R.id.rl_settings_pushtestcontainer).performClick()
        return openStarted(settings, PushTestActivity::class.java).get()
    }

    @Test
    fun testPushReachesTheAppThroughFcm() {
        val screen = openPushTest("anna@example.com", "HWPUSH1", fcmToken = "fcm-token-anna")
        assertTrue(shows(screen, app.getString(R.string.testpush_waitfornotifcation)))
        assertFalse(shows(screen, app.getString(R.string.testpush_notificationtestsuccess), 1000))

        // FCM delivers what the stand-in sent to that token, as its message intent's extras
        val push = JsonParser.parseString(callBackend("GET", "_admin/outbox")).asJsonArray.map { it as JsonObject }
            .last { it["kind"].asString == "push" && it["to"].asString == "fcm-token-anna" }
        val extras = Bundle().apply {
            putString("from", "fcm")
            putString("google.message_id", "0:test-1")
            push["data"].asJsonObject.entrySet().forEach { (key, value) -> putString(key, value.asString) }
        }
        messagingService().onMessageReceived(RemoteMessage(extras))

        assertTrue(shows(screen, app.getString(R.string.testpush_notificationtestsuccess)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_testpush_action).visibility)
    }

    @Test
    fun withoutAPushTokenTheRequestFailsAndOffersARetry() {
        val screen = openPushTest("ben@example.com", "HWPUSH2")
        assertTrue(shows(screen, app.getString(R.string.map_phoneoffline)))
        assertTrue(shows(screen, app.getString(R.string.login_retry)))
    }
}
