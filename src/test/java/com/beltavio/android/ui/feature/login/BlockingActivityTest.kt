/*
 * Drives a first login from the launch screen to the main screen. firstLogin marks onboarding as
 * shown, builds the launch activity from the package's launch intent and takes the login screen it
 * opens. It enters the e-mail and password, signs in and waits until the login screen finishes.
 * Robolectric does not pass that result back on its own, so firstLogin hands it to the launch
 * activity and returns the blocking screen that follows. The test then waits for the greeting and
 * for the main screen to be started.
 */
package com.beltavio.android.ui.feature.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.openNext
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The blocking screen of the first sync after a log-in on the login screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BlockingActivityTest {

    /**
     * A getter, so every use reads the application Robolectric has set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Logs in on the login screen the launcher opens; the launcher gets its token (after
     * [beforeStart]) and opens the blocking screen.
     */
    internal fun firstLogin(email: String, beforeStart: () -> Unit = {}): GpsBlockingActivity {
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        // The launcher intent of the package, as the home screen would send it.
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val login = openNext<AuthenticatorActivity>()
        login.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText(email)
        // Must equal the password the test gave the account in addAccount.
        login.findViewById<EditText>(R.id.et_singlelineedittext_password).setText("secret12")
        login.findViewById<View>(R.id.btn_authenticator_tractivesignin).performClick()
        // Sign-in runs asynchronously, and the login screen finishes once it has its result.
        idleUntil { login.isFinishing }
        // Runs after the login has ended but before the launch activity sees its result, so a
        // caller can change state at that point.
        beforeStart()
        shadowOf(start).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // The type argument of openNext comes from the declared return type, GpsBlockingActivity.
        return openNext()
    }

    /**
     * Peeks, so the started activity stays queued for the openNext call that follows.
     */
    private fun mainScreenStarted() = shadowOf(app).peekNextStartedActivity()?.component?.className == NavigationActivity::class.java.name

    @Test
    fun greetsTheUserAndOpensTheMainScreenWhenTheSyncEnds() {
        backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        val screen = firstLogin("anna@example.com")
        val name = screen.findViewById<TextView>(R.id.tv_gpsblocking_name)
        // The name is filled in asynchronously, so the check waits until the view shows any text.
        idleUntil(30000) { name.text.isNotEmpty() }
        // The greeting is built from the first name given to addAccount.
        assertEquals(screen.getString(R.string.blocking_hellouserunknown, "Anna"), name.text.toString())
        idleUntil(30000) { mainScreenStarted() }
        assertEquals(true, openNext<NavigationActivity>().intent.getBooleanExtra("extra_islogin", false))
    }
}
