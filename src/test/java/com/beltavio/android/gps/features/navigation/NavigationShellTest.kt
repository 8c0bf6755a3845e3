/*
 * Exercises the main navigation activity as the launcher reaches it after a login and a finished
 * sync: tabs, switching trackers in the circle menu, notification extras, pull-notification deep
 * links, the terms screen, the tracker badge and the tracker picker dialog. Each test seeds its
 * user through account(), which logs in and posts trackers to the backend's admin endpoints.
 * launch() then runs the start activity, waits for the sync and builds the NavigationActivity from
 * the intent the start activity recorded. Extension helpers on NavigationActivity read which tab
 * fragment is visible, tap bottom-bar icons, pick a tracker in the circle menu and read the pet
 * badge.
 */
package com.beltavio.android.gps.features.navigation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.stats.view.ActivityStatsFragment
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType
import com.beltavio.android.gps.features.profile.view.ui.ProfileFragment
import com.beltavio.android.gps.features.pullnotification.twobutton.GpsTwoButtonActivity
import com.beltavio.android.gps.features.terms.GpsTermsActivity
import com.beltavio.android.gps.features.tracker.view.ui.SingleTrackerActivity
import com.beltavio.android.gps.features.tracker.view.ui.TrackerFragment
import com.beltavio.android.gps.openStarted
import com.beltavio.android.gps.push.idOf
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.startedScreens
import com.beltavio.android.gps.push.withText
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.ui.CircleMenuDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The main navigation shell, from the launcher with a stored login and the first sync,
 * for users with trackers and pets on the backend stand-in: the bottom bar's tabs and the tracker
 * circle menu, a tapped notification's extras, pull-notification deep links, updated terms, and
 * the tracker tab's badge. (A push of an unknown type stays on the map: PushNotificationTest.)
 * The terms test runs first, by name: ParallelSync keeps its remote config sync, made with the
 * first app of the process, so only the process's first test gets the synced remote config.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class NavigationShellTest {

    /**
     * A getter, so every access reads the application Robolectric holds at that moment instead of
     * keeping one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * shown() keeps only fragments of these classes, so dialogs and other fragments in the manager
     * never count as a tab.
     */
    private val tabs = listOf(KartaFragment::class.java, TrackerFragment::class.java, ActivityStatsFragment::class.java, ProfileFragment::class.java)

    /** An account with [trackers] (each a tracker's /_admin/ fields less the e-mail), logged in as the login screen leaves it; answers the token. */
    private fun account(email: String, vararg trackers: String): String {
        runInitProviders(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val token = logIn(email)
        trackers.forEach { callBackend("POST", "_admin/tracker", """{"email":"$email",$it}""") }
        return token
    }

    /**
     * The launcher as Android starts it (with a tapped notification's [extras]), its sync (until
     * the app has stored what it fetched: [synced]), and the main screen it opens in front.
     */
    private fun launch(extras: Bundle? = null, synced: () -> Boolean = { true }): ActivityController<NavigationActivity> {
        // The same launch intent the package manager gives the home screen, with the
        // notification's extras merged in when there are any.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply { extras?.let { putExtras(it) } }
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, intent).setup()
        // First the sync must finish, then [synced] must hold within 10000 ms; the default
        // condition is true at once, so it adds no wait.
        awaitSync()
        idleUntil(10000, synced)
        // Takes the first recorded NavigationActivity start; if the launcher started none, first
        // throws and the test fails here.
        val main = startedScreens().first { it.component?.className == NavigationActivity::class.java.name }
        // The launcher pauses before the main screen is set up and stops after it, in the order
        // Android switches two activities.
        start.pause()
        return Robolectric.buildActivity(NavigationActivity::class.java, main).setup().also { start.stop() }
    }

    /** The extras a tapped notification hands the launcher (NotificationHelper's). */
    private fun push(type: String, reference: String? = null, action: String? = null, alert: String? = null) = Bundle().apply {
        putString("notification_type", type)
        putString("reference", reference)
        putString("notification_action", action)
        putString("notification_alert", alert)
        putInt("notification_id", 7)
    }

    /**
     * Lists the visible tab fragments in the manager's order; a single tab in front gives a
     * one-element list, which is what the tests compare with.
     */
    private fun NavigationActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible && it.javaClass in tabs }.map { it.javaClass }

    /**
     * The click goes to the first child inside the icon's ripple group, not to the tab view
     * itself.
     */
    private fun NavigationActivity.tap(tab: Int) =
        findViewById<View>(tab).findViewById<ViewGroup>(R.id.ripple_bottombaricon).getChildAt(0).performClick()

    /** Opens the circle menu and taps the tracker of [name]. */
    private fun NavigationActivity.pick(name: String) {
        val menu = findViewById<ViewGroup>(R.id.view_bottombar_menu)
        // A depth-first search for a TextView whose text equals [name] exactly; it answers null
        // when the subtree has none.
        fun View.named(): View? = if (this is TextView && text.toString() == name) this
            else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).named() } }
        // The menu is opened only once the tracker's name is in it, that is once the synced
        // trackers have reached the menu.
        idleUntil(10000) { menu.named() != null }
        menu.findViewById<View>(R.id.circle_menu_main_button).performClick()
        // Moves the main looper's clock 500 ms so that work the click posted with a delay runs
        // before the buttons are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        var button = checkNotNull(menu.withText(name)) { "$name is not in the menu" }
        // Climbs from the label to the menu's direct child, so the click goes to the whole menu
        // button and not only to its text.
        while (button.parent !== menu) button = button.parent as View
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Only VISIBLE counts; both GONE and INVISIBLE read as no badge.
     */
    private fun NavigationActivity.petBadgeShown() =
        findViewById<View>(R.id.view_bottombar_pet).findViewById<View>(R.id.badgeview_bottombaricon).visibility == View.VISIBLE

    /** The user leaves the app and comes back to the main screen. */
    private fun ActivityController<NavigationActivity>.comeBack() {
        // A full pause-stop and start-resume, so the screen's start and resume callbacks run a
        // second time.
        pause().stop()
        start().resume()
    }

    @Test
    fun tabsShowTheirScreensAndTheCircleMenuSwitchesTheShownTracker() {
        account("tabs@example.com", """"hw_id":"TRKTAB01","pet_name":"Rex","pet_type":"DOG"""", """"hw_id":"TRKTAB02","pet_name":"Bella","pet_type":"CAT"""")
        // Both trackers get one GPS position, both at the same place.
        listOf("TRKTAB01", "TRKTAB02").forEach { callBackend("POST", "_admin/position", """{"tracker":"$it","lat":47.37,"lng":8.54,"accuracy":8,"sensor":"GPS"}""") }
        val screen = launch().get()
        assertEquals(listOf(KartaFragment::class.java), screen.shown())

        // Ends on the map tab, so KartaFragment is in front for the header and circle-menu checks
        // that follow.
        listOf(
            R.id.view_bottombar_pet to TrackerFragment::class.java,
            R.id.view_bottombar_activity to ActivityStatsFragment::class.java,
            R.id.view_bottombar_profile to ProfileFragment::class.java,
            R.id.view_bottombar_map to KartaFragment::class.java
        ).forEach { (tab, fragment) ->
            screen.tap(tab)
            // The wait covers the tab switch; the assert after it reports the screens that were
            // actually shown when the wait ran out.
            idleUntil(3000) { screen.shown() == listOf(fragment) }
            assertEquals(listOf(fragment), screen.shown())
        }

        val karta = screen.supportFragmentManager.fragments.first { it is KartaFragment } as KartaFragment
        val name = karta.headerView.findViewById<TextView>(R.id.tv_mapheader_name)
        idleUntil(10000) { name.text.isNotEmpty() }
        // Whichever tracker the header shows first, the other one is picked: a header showing Rex
        // picks Bella.
        val other = if (name.text.toString() == "Rex") "Bella" else "Rex"
        screen.pick(other)
        idleUntil(5000) { name.text.toString() == other }
        assertEquals(other, name.text.toString())
        // Switching the shown tracker leaves the map tab in front.
        assertEquals(listOf(KartaFragment::class.java), screen.shown())
    }

    @Test
    fun aTappedNotificationsExtrasOpenItsScreen() {
        account("push@example.com", """"hw_id":"TRKPSH01","pet_name":"Rex","pet_type":"DOG"""")

        val activity = launch(push("activity_tracking", reference = "TRKPSH01")).get()
        idleUntil(3000) { activity.shown() == listOf(ActivityStatsFragment::class.java) }
        assertEquals(listOf(ActivityStatsFragment::class.java), activity.shown())
        // The activity tab is also the bottom bar's active screen, with the FLEX type.
        assertEquals(NavigationType.FLEX, activity.getActiveScreen())

        launch(push("battery_low", reference = "TRKPSH01"))
        val tracker = openStarted(SingleTrackerActivity::class.java)
        // The extra must be the local database id of the hw id; a missing extra reads as 0 and
        // fails unless that id were 0.
        assertEquals(LocatorDatabaseService.getInstance().tracker.getTrackerLocalId("TRKPSH01"), tracker.intent.getLongExtra("tracker_id", 0))

        val popup = launch(push("popup", alert = "Time for a walk")).get()
        idleUntil(3000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Time for a walk", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A popup push shows its alert text in a dialog and leaves the map tab in front.
        assertEquals(listOf(KartaFragment::class.java), popup.shown())

        // A command push whose action is open_url, with an app-scheme link, leads on to the
        // referral screen.
        launch(push("command", reference = "beltavio-gps://refer_a_friend", action = "open_url"))
        openStarted(ReferralActivity::class.java)
    }

    @Test
    fun aPullNotificationsButtonOpensItsScreenThroughItsDeepLink() {
        val token = account("pull@example.com", """"hw_id":"TRKPUL01","pet_name":"Rex","pet_type":"DOG"""")
        val me = idOf(callBackend("GET", "user/me", token = token))
        // The campaign is aimed only at this user; its primary button opens the refer_a_friend
        // view and the other closes it.
        callBackend("POST", "_admin/pull_notification", """{"id":"refer$me","type":"IMG_TITLE_DESC_2BTN","images":["${backend.url()}/none.png"],
            "title":"Bring your friends","text":"Both of you get a month","show_once":true,"dismissable":true,"users":["$me"],
            "buttons":[{"id":"yes","text":"Invite friends","type":"primary","action":{"type":"open_view","value":"refer_a_friend"}},
            {"id":"no","text":"Close","type":"default","action":{"type":"close"}}]}""")

        // fetched while the launcher is in front, it waits for the main screen: shown when the user comes back to it
        launch().comeBack()
        // Waits up to 20000 ms, since the campaign must first be fetched and then wait for the
        // main screen to be in front.
        val campaign = openStarted(GpsTwoButtonActivity::class.java, 20000)
        campaign.window.decorView.withText("Invite friends")!!.performClick()
        // The button goes through a new NavigationActivity that carries the deep link as an extra;
        // that one then starts the referral screen.
        val linked = openStarted(NavigationActivity::class.java)
        assertTrue(linked.intent.hasExtra("extra_deep_link"))
        openStarted(ReferralActivity::class.java)
    }

    /** When the terms last changed, as the app's remote config holds it once synced. */
    private fun termsLastUpdated() = MyApplication.instance.remoteConfig.termsLastUpdatedConfig.value

    /** Runs first (see the class comment). */
    @Test
    fun aNewerTermsVersionThanTheAcceptedOneOpensTheTermsScreen() {
        val token = account("terms@example.com", """"hw_id":"TRKTRM01","pet_name":"Rex","pet_type":"DOG"""")
        // The backend's time of the user's acceptance; the config values below are set relative to
        // it.
        val accepted = JSONObject(callBackend("GET", "user/me", token = token)).getLong("terms_accepted_at")
        try {
            backend.setConfig("all.termsofservice.popup_active", "true")
            backend.setConfig("all.termsofservice.latest_update", "$accepted")
            // The launch waits until the remote config holds this value, so the app decides with
            // the config just set.
            launch { termsLastUpdated() == accepted }
            // The wait runs its whole 1000 ms, giving a late terms screen time to be recorded
            // before the check.
            idleUntil(1000) { false }
            assertTrue(startedScreens().none { it.component?.className == GpsTermsActivity::class.java.name })

            // the terms change a second after the user accepted them
            backend.setConfig("all.termsofservice.latest_update", "${accepted + 1}")
            // One more than the accepted time makes the terms newer than the acceptance, and the
            // terms screen opens.
            launch { termsLastUpdated() == accepted + 1 }
            openStarted(GpsTermsActivity::class.java)

            // the terms are as accepted; only the privacy policy changes a second after its acceptance
            val privacyAccepted = JSONObject(callBackend("GET", "user/me", token = token)).getLong("privacy_policy_accepted_at")
            backend.setConfig("all.termsofservice.latest_update", "$accepted")
            backend.setConfig("all.privacypolicy.latest_update", "${privacyAccepted + 1}")
            startedScreens()
            // The wait needs both values, the terms back at the accepted time and the privacy
            // policy one past its acceptance.
            launch { termsLastUpdated() == accepted && MyApplication.instance.remoteConfig.privacyPolicyLastUpdatedConfig.value == privacyAccepted + 1 }
            openStarted(GpsTermsActivity::class.java)
        } finally {
            // Setting each key to null clears it on the backend, which keeps other tests from
            // seeing these values.
            backend.setConfig("all.termsofservice.popup_active", null)
            backend.setConfig("all.termsofservice.latest_update", null)
            backend.setConfig("all.privacypolicy.latest_update", null)
        }
    }

    @Test
    fun theTrackerBadgeShowsForAFailedPaymentAndAFirmwareUpdateOfTheShownTracker() {
        // firmware updates need a phone with Bluetooth LE
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        account("badge@example.com",
            """"hw_id":"TRKBDG01","pet_name":"Rex","pet_type":"DOG","self_test_available":false""",
            """"hw_id":"TRKBDG02","pet_name":"Bella","pet_type":"CAT","model_number":"TRCAT1","self_test_available":false""",
            """"hw_id":"TRKBDG03","pet_name":"Milo","pet_type":"DOG","self_test_available":false""")
        // Rex's tracker gets a failed payment.
        callBackend("PUT", "_admin/billing", """{"tracker":"TRKBDG01","event":"payment_failed"}""")
        try {
            // A firmware version is configured for TRCAT1, the model of Bella's tracker only.
            backend.setConfig("firmware.version.TRCAT1", "2.0.0")
            val navigation = launch()
            navigation.comeBack()
            val screen = navigation.get()

            // Milo has neither a failed payment nor a firmware update, so the badge must be off;
            // picking him first shows that the later badges come from Rex and Bella.
            screen.pick("Milo")
            idleUntil(3000) { !screen.petBadgeShown() }
            assertFalse(screen.petBadgeShown())
            screen.pick("Rex")
            idleUntil(3000) { screen.petBadgeShown() }
            assertTrue(screen.petBadgeShown())
            screen.pick("Bella")
            idleUntil(3000) { screen.petBadgeShown() }
            assertTrue(screen.petBadgeShown())
        } finally {
            backend.setConfig("firmware.version.TRCAT1", null)
        }
    }

    @Test
    fun theTrackerPickerDialogClosesWhenTheTrackersChangeWhileItIsOpen() {
        val names = listOf("Rex", "Bella", "Milo", "Luna", "Max", "Nala", "Otto")
        // The index gives each tracker its own hw id: TRKPCK00 for Rex up to TRKPCK06 for Otto.
        account("picker@example.com", *names.mapIndexed { i, name -> """"hw_id":"TRKPCK0$i","pet_name":"$name","pet_type":"DOG"""" }.toTypedArray())
        val screen = launch().get()
        val menu = screen.findViewById<ViewGroup>(R.id.view_bottombar_menu)
        // seven trackers are picked from a dialog
        menu.findViewById<View>(R.id.circle_menu_main_button).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is CircleMenuDialog }
        val picker = ShadowDialog.getLatestDialog() as CircleMenuDialog
        assertTrue(picker.isShowing)

        // an eighth tracker comes with the next sync while the dialog is open
        callBackend("POST", "_admin/tracker", """{"email":"picker@example.com","hw_id":"TRKPCK07","pet_name":"Kira","pet_type":"DOG"}""")
        MyApplication.instance.sync.forceSync("test")
        awaitSync()
        // Counts the rows in the local tracker table; eight means the new tracker has been stored.
        val trackers = { SqlBriteDatabase.database.query("SELECT hw_id FROM tracker").use { it.count } }
        idleUntil { trackers() == 8 }
        assertEquals(8, trackers())
        // The open picker must close on its own once the eighth tracker is stored.
        idleUntil(3000) { !picker.isShowing }
        assertFalse(picker.isShowing)
    }
}
