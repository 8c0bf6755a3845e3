package com.beltavio.android.gps.features.login

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.profile.view.ui.ProfileFragment
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.features.terms.GpsTermsActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.requestBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.idleUntil
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Logging out from the profile tab (unsynced changes are synced first), from the no-tracker
 * dialog and the terms decline, and the forced log-out after the server refuses the token; each
 * ends the session on the stand-in and on the phone and shows the login screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LogoutTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        runInitProviders(app)
        AccountFixtures.startFacebookSdk(app)
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        AccountFixtures.bindAuthenticationService()
    }

    @After
    fun tearDown() = AccountFixtures.clearAppSingletons()

    /** The view that takes the clicks of a tab icon (the icon or a view inside it). */
    private fun clickable(view: View): View = if (view.hasOnClickListeners() || view !is ViewGroup) view
        else (0 until view.childCount).map { clickable(view.getChildAt(it)) }.firstOrNull { it.hasOnClickListeners() } ?: view

    private fun clickOk(dialog: android.app.Dialog) = when (dialog) {
        is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        else -> throw AssertionError("not an alert: $dialog")
    }

    /** A user with a tracker, logged in with the data synced, whose phone registered its push token. */
    private fun loggedIn(email: String, withTracker: Boolean = true): Activity {
        addAccount(email, "secret12", "Lea", "Olsen")
        if (withTracker) {
            assertEquals(200, requestBackend("POST", "_admin/tracker", """{"email":"$email","hw_id":"LOG-${email.substringBefore('@')}","pet_name":"Rex","pet_type":"DOG"}""").first)
        }
        val main = AccountFixtures.logInWithSyncedData(app, email, "secret12")
        assertEquals(NavigationActivity::class.java.name, main.javaClass.name)
        // a new push token, as Firebase messaging hands it to the app's messaging service
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("push-$email")
        idleUntil { hasPushToken(email) }
        assertTrue(hasPushToken(email))
        return main
    }

    /** Whether the stand-in has a push token for the account (a test push reaches one). */
    private fun hasPushToken(email: String): Boolean {
        val login = JsonParser.parseString(requestBackend("POST", "v3/auth/token",
            """{"grant_type":"beltavio","platform_email":"$email","platform_token":"secret12"}""").second).asJsonObject
        val id = login.get("user_id").asString
        return requestBackend("POST", "v3/user/$id/send_test_push_notification", "{}", login.get("access_token").asString).first < 300
    }

    /** The launcher in the given mode ends the session: token, push token and local data gone, login shown. */
    private fun assertSessionEndedAtLogin(startIntent: Intent, mode: AppStartActivity.Mode, token: String, email: String) {
        assertEquals(GpsAppStartActivity::class.java.name, startIntent.component!!.className)
        assertEquals(mode, startIntent.getParcelableExtra<AppStartActivity.Mode>(AppStartActivity.EXTRA_MODE))
        val start = AccountFixtures.open<Activity>(startIntent)
        assertEquals(AuthenticatorActivity::class.java.name, shadowOf(start).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(CommonsSharedPrefHelper.getInstance().isLoggedIn)
        assertFalse(DatabaseService.getInstance().user.isUserAvailable())
        idleUntil { !AccountFixtures.isTokenValid(token) && !hasPushToken(email) }
        assertFalse(AccountFixtures.isTokenValid(token))
        assertFalse(hasPushToken(email))
    }

    /** Opens the PROFILE tab and taps its log-out row; answers the log-out dialog. */
    private fun openLogoutDialog(main: FragmentActivity): LogoutDialogFragment {
        clickable(main.findViewById(R.id.view_bottombar_profile)!!).performClick()
        idleUntil { main.supportFragmentManager.fragments.any { it is ProfileFragment && it.isVisible } }
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        profile.requireView().findViewById<View>(R.id.rl_profile_signout).performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("dialog_logout") != null }
        return profile.childFragmentManager.findFragmentByTag("dialog_logout") as LogoutDialogFragment
    }

    @Test
    fun logoutFromTheProfileTabEndsTheSession() {
        val main = loggedIn("lea@example.com") as FragmentActivity
        val token = CommonsSharedPrefHelper.getInstance().token
        assertTrue(DatabaseService.getInstance().user.isUserAvailable())

        val dialog = openLogoutDialog(main)
        dialog.requireView().findViewById<View>(R.id.btn_logoutdialog_positive).performClick()
        // a sync still running (e.g. the push token's) makes the dialog wait for it first
        idleUntil(10000) { main.isFinishing }
        assertTrue(main.isFinishing)
        assertSessionEndedAtLogin(shadowOf(app).nextStartedActivity, AppStartActivity.Mode.Logout, token, "lea@example.com")
    }

    @Test
    fun refusedTokenForcesTheLogout() {
        loggedIn("max@example.com")
        val token = CommonsSharedPrefHelper.getInstance().token
        shadowOf(app).clearNextStartedActivities()

        // the token ends on the server (e.g. the password was reset elsewhere); the app's next call is refused
        assertTrue(requestBackend("DELETE", "v3/auth/token", token = token).first < 300)
        MyApplication.instance.sync.startSync("test")
        idleUntil(10000) { shadowOf(app).peekNextStartedActivity()?.component?.className == GpsAppStartActivity::class.java.name }

        assertSessionEndedAtLogin(shadowOf(app).nextStartedActivity, AppStartActivity.Mode.InvalidToken, token, "max@example.com")
    }

    @Test
    fun noTrackerDialogAndTermsDeclineLogOutTheSameWay() {
        // the "no tracker yet" dialog on the main screen: back asks to log out
        val main = loggedIn("noah@example.com", withTracker = false) as FragmentActivity
        var token = CommonsSharedPrefHelper.getInstance().token
        idleUntil { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") != null }
        val noTracker = main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") as DialogFragment
        noTracker.requireDialog().onBackPressed()
        shadowOf(app).clearNextStartedActivities()
        clickOk(ShadowDialog.getLatestDialog())
        idleUntil { main.isFinishing }
        assertTrue(main.isFinishing)
        val start = shadowOf(app).nextStartedActivity
        // the start screen is opened once, not a second time
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertSessionEndedAtLogin(start, AppStartActivity.Mode.Logout, token, "noah@example.com")

        // the terms screen: declining them (back, then OK) logs out
        loggedIn("tea@example.com")
        token = CommonsSharedPrefHelper.getInstance().token
        val terms = Robolectric.buildActivity(GpsTermsActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        terms.onBackPressed()
        clickOk(ShadowDialog.getLatestDialog())
        idleUntil { terms.isFinishing }
        assertTrue(terms.isFinishing)
        assertSessionEndedAtLogin(shadowOf(app).nextStartedActivity, AppStartActivity.Mode.Logout, token, "tea@example.com")
    }

    @Test
    fun unsyncedChangeIsSyncedBeforeTheLogout() {
        val main = loggedIn("ulla@example.com") as FragmentActivity
        val token = CommonsSharedPrefHelper.getInstance().token
        // the syncs the start and the push token queued end first, so only the dialog's sync can upload the change
        awaitSync()
        // a setting changed on the phone, stored as the settings screen stores it, not yet synced
        DatabaseService.getInstance().user.setDistanceUnitSystem(UnitSystem.IMPERIAL)
        assertTrue(DatabaseService.getInstance().general.hasUnsyncedChanges())

        val dialog = openLogoutDialog(main)
        assertEquals(app.getString(R.string.dialog_logout_notsyncedchanges),
            dialog.requireView().findViewById<TextView>(R.id.tv_logoutdialog_message).text.toString())
        // the dialog started the sync; the user confirms once it ran
        awaitSync()
        dialog.requireView().findViewById<View>(R.id.btn_logoutdialog_positive).performClick()
        idleUntil(10000) { main.isFinishing }
        assertTrue(main.isFinishing)
        val settings = JsonParser.parseString(requestBackend("POST", "v3/auth/token",
            """{"grant_type":"beltavio","platform_email":"ulla@example.com","platform_token":"secret12"}""").second).asJsonObject
            .let { AccountFixtures.userOnServer(it.get("access_token").asString) }.getAsJsonObject("settings")
        assertEquals("IMPERIAL", settings.get("distance_unit").asString)
        assertSessionEndedAtLogin(shadowOf(app).nextStartedActivity, AppStartActivity.Mode.Logout, token, "ulla@example.com")
    }

    @Test
    fun aTokenStoredUnencryptedByAnOlderVersionEndsWithTheLogout() {
        val preferences = CommonsSharedPrefHelper.getInstance()
        // an older version kept the token in the plain key
        app.getSharedPreferences(preferences.prefKey, 0).edit().putString(SharedPrefHelperBase.KEY_TOKEN, "old-token").commit()
        assertTrue(preferences.isLoggedIn)

        preferences.logout()

        assertFalse(preferences.isLoggedIn)
        assertTrue(preferences.token.isNullOrEmpty())
    }
}
