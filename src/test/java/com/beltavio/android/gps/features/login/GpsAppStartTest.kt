/*
 * Starts the launcher twice under Robolectric with MyApplication. On a fresh install it must open
 * the onboarding, and once a login token from the local backend is stored it must open the main
 * screen. launch() builds GpsAppStartActivity from the manifest's launch intent and returns the
 * first activity it started. The main screen's location request is then answered with a grant.
 */
package com.beltavio.android.gps.features.login

import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.onboarding.view.ui.OnboardingActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.ui.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: MyApplication, then the launcher as Android starts it (the manifest's
 * MAIN/LAUNCHER intent), with the backend stand-in on this machine.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class GpsAppStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the launcher; answers the intent of the screen it opens. */
    private fun launch(): Intent {
        // Resolved from the manifest as Android would; the !! fails the test if no launch activity
        // is declared.
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(GpsAppStartActivity::class.java.name, launcherIntent.component!!.className)
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, launcherIntent).setup().get()
        // The first activity the launcher started is the routing result that each assertion
        // checks.
        return shadowOf(start).nextStartedActivity
    }

    @Test
    fun freshInstallOpensTheOnboardingAndAStoredLoginTheMainScreen() {
        val first = launch()
        assertEquals(OnboardingActivity::class.java.name, first.component!!.className)
        Robolectric.buildActivity(OnboardingActivity::class.java, first).setup()

        addAccount("anna@example.com", "secret12", "Anna", "Berg")
        // A real login call through the app's network client; blockingGet waits for the response,
        // so the token exists before the next launch.
        val token = BeltavioRetrofit.getInstance().authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = "anna@example.com"))
            .blockingGet().token
        // Storing this token is what makes the second launch route to the main screen instead of
        // the onboarding.
        CommonsSharedPrefHelper.getInstance().setToken(token)

        val main = launch()
        assertEquals(NavigationActivity::class.java.name, main.component!!.className)

        // the main screen asks for the location, and the user taps Allow
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java, main).setup().get()
        idleUntil { shadowOf(navigation).lastRequestedPermission != null }
        val asked = shadowOf(navigation).lastRequestedPermission
        // Granting in the shadow app makes later permission checks pass; delivering the result
        // callback alone does not grant anything.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        navigation.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The condition is never true, so the screen gets the full 1500 ms to react to the grant
        // before the checks.
        idleUntil(1500) { false }
        assertFalse(navigation.isFinishing)
        // After the grant, the map fragment must be attached and visible.
        assertTrue(navigation.supportFragmentManager.fragments.any { it is KartaFragment && it.isVisible })
    }
}
