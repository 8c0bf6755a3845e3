package com.beltavio.android.gps.push

import android.content.Intent
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.pullnotification.fiverating.GpsFiveRatingActivity
import com.beltavio.android.gps.features.pullnotification.twobutton.GpsTwoButtonActivity
import com.beltavio.android.ui.util.UiSharedPreferences
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.PullNotificationWrapper
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Server-driven in-app dialogs: GpsPullNotificationModule fetches the stand-in's pull
 * notifications when the app comes to the foreground; nothing shows on the first-sync screen, the
 * main screen then opens the dialog it held back; a firmware update is kept without a dialog; the
 * answer (a posted button) reaches the stand-in.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PullNotificationTest {

    private val anna = "anna${unique}@example.com"
    private val trk = "TRK$unique"
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Keeps the intents whose explicit class lies in a pullnotification package. Implicit intents
     * have a null component, so the == true check drops them.
     */
    private fun pullScreens(screens: List<Intent>) = screens.filter { it.component?.className?.contains("pullnotification") == true }

    @Test
    fun aDialogWaitsForTheMainScreenAndItsAnswerReachesTheStandIn() {
        runInitProviders(app)
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        addAccount(anna, "secret12", "Anna", "Berg")
        // The token is fetched directly and not stored. The app logs in later through its own
        // login screen, where firstLogin is called with create = false because the account already
        // exists.
        val token = BeltavioRetrofit.getInstance().authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = anna)).blockingGet().token
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")
        // The user's _id targets the campaign through "users" and makes its id distinct per run.
        val me = idOf(callBackend("GET", "user/me", token = token))
        fun campaigns() = callBackend("GET", "user/me/pull_notifications?language=en", token = token)
        callBackend("PUT", "_admin/config", """{"firmware.version.TRDOG1":"2.0.0"}""")
        callBackend("POST", "_admin/pull_notification", """{"id":"news$me","type":"IMG_TITLE_DESC_2BTN","images":["$backend/none.png"],"title":"Try the new map",
            "text":"It is faster","show_once":true,"dismissable":true,"users":["$me"],
            "buttons":[{"id":"yes","text":"I like it","type":"primary","action":{"type":"post_url"}},{"id":"no","text":"Close","type":"default","action":{"type":"close"}}]}""")

        // the first login: the app fetches on the login and first-sync screens, but shows nothing there
        val blocking = Robolectric.buildActivity(GpsBlockingActivity::class.java, firstLogin(anna, create = false)).setup()
        // The cast reaches the module behind the wrapper so its cache can be read. It throws if
        // the app holds another wrapper variant.
        val module = (MyApplication.instance.gpsPullNotificationModule as PullNotificationWrapper.Gps).module
        // Two entries are expected here: the two-button campaign and the firmware update that is
        // checked below.
        idleUntil(5000) { module.cache.size == 2 }
        awaitSync()
        // The condition is never true, so this idles a full second for any screen that starts
        // late.
        idleUntil(1000) { false }
        // This drains the queue. held is used for both the empty check and the lookup of the main
        // screen's intent.
        val held = startedScreens()
        assertEquals(emptyList<Intent>(), pullScreens(held))
        // the firmware update is kept for the tracker screen, silently
        assertTrue(module.cache.any { it is FirmwareUpdateData && it.newFirmware == "2.0.0" })

        // the main screen after the first login asks for the dialog held back
        val mainIntent = held.lastOrNull { it.component?.className == NavigationActivity::class.java.name }
            ?: Intent(app, NavigationActivity::class.java).putExtra("extra_islogin", true)
        // Follows Android's order for the handover: the old screen pauses, the new one is set up
        // and resumed, and only then does the old one stop.
        blocking.pause()
        Robolectric.buildActivity(NavigationActivity::class.java, mainIntent).setup()
        blocking.stop().destroy()
        idleUntil(3000) { false }
        // single() fails on zero or on two dialogs, so the held campaign must open exactly once.
        val twoButton = open<GpsTwoButtonActivity>(pullScreens(startedScreens()).single())
        assertEquals(GpsTwoButtonActivity::class.java.name, twoButton.componentName.className)
        twoButton.window.decorView.withText("I like it")!!.performClick()
        idleUntil(5000) { !campaigns().contains("news$me") }
        assertFalse(campaigns().contains("news$me"))
    }

    @Test
    fun aRatingFromTheFivePawDialogIsStoredOnTheStandIn() {
        runInitProviders(app)
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // logIn stores the token, so the launcher below starts as logged in.
        val token = logIn(anna)
        val me = idOf(callBackend("GET", "user/me", token = token))
        callBackend("POST", "_admin/pull_notification", """{"id":"rate$me","type":"FIVE_POINTS_RATING_DIALOG","images":["$backend/none.png"],
            "title":"How do you like the app?","text":"Tell us","show_once":true,"dismissable":true,"users":["$me"],
            "points":["Bad","Poor","Fine","Good","Great"],
            "buttons":[{"id":"rate","text":"Send rating","type":"primary","action":{"type":"send_rating"}}]}""")

        // the main screen in front: the module's fetch opens the rating dialog
        // the launcher finishes in onCreate (Android resumes it no more) and opens the main screen
        val launcher = Robolectric.buildActivity(com.beltavio.android.gps.features.login.GpsAppStartActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).create()
        // The launcher is only created, since it finishes in onCreate and opens the main screen.
        assertTrue(launcher.get().isFinishing)
        open<NavigationActivity>(org.robolectric.Shadows.shadowOf(app).nextStartedActivity)
        awaitSync()
        val screens = mutableListOf<Intent>()
        // startedScreens empties the queue on every poll, so screens gathers each batch; a dialog
        // seen on an earlier poll would otherwise be lost.
        idleUntil(5000) { screens.addAll(pullScreens(startedScreens())); screens.isNotEmpty() }
        val dialog = open<GpsFiveRatingActivity>(screens.single())
        dialog.findViewById<android.view.View>(com.beltavio.android.ui.R.id.iv_fivestarrating_star4).performClick()
        dialog.window.decorView.withText("Send rating")!!.performClick()

        // four paws: stored as a bad rating on the phone, the rating on the stand-in, the dialog closes
        idleUntil(5000) { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
        assertTrue(UiSharedPreferences.getInstance().rateDialogLastShown() > 0)
        // single() requires exactly one event naming this notification.
        val rating = org.json.JSONArray(callBackend("GET", "_admin/events")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .single { it.optString("notification") == "rate$me" }
        assertEquals(4, rating.getInt("rating"))
        // The campaign is show_once, so after the rating it is no longer offered.
        assertFalse(callBackend("GET", "user/me/pull_notifications?language=en", token = token).contains("rate$me"))
    }

    @Test
    fun aFetchStillRunningWhenTheAppGoesToTheBackgroundOpensNoDialog() {
        runInitProviders(app)
        val token = logIn(anna)
        val me = idOf(callBackend("GET", "user/me", token = token))
        callBackend("POST", "_admin/pull_notification", """{"id":"news$me","type":"IMG_TITLE_DESC_2BTN","images":["$backend/none.png"],"title":"Try the new map",
            "text":"It is faster","show_once":true,"dismissable":true,"users":["$me"],
            "buttons":[{"id":"no","text":"Close","type":"default","action":{"type":"close"}}]}""")
        val module = (MyApplication.instance.gpsPullNotificationModule as PullNotificationWrapper.Gps).module

        // the app starts and fetches; it comes to the front and goes to the back before the answer
        module.onAppStart(true)
        // The module's lifecycle is driven directly, with no activity. The fetch from onAppStart
        // is still pending when foreground and then background follow.
        module.onForeground()
        module.onBackground()
        // Idles long enough for the fetch's answer to arrive after the app went to the background.
        idleUntil(3000) { false }
        assertEquals(emptyList<Intent>(), pullScreens(startedScreens()))
    }
}
