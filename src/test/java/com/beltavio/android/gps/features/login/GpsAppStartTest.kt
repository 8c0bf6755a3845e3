package com.beltavio.android.gps.features.login

import android.content.Intent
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 1, the start: MyApplication, then the launcher as Android starts it (the manifest's
 * MAIN/LAUNCHER intent), with the backend stand-in on this machine. One test only: the app
 * installs its leak watcher once per process.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class GpsAppStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the launcher; answers the intent of the screen it opens. */
    private fun launch(): Intent {
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(GpsAppStartActivity::class.java.name, launcherIntent.component!!.className)
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, launcherIntent).setup().get()
        return shadowOf(start).nextStartedActivity
    }

    @Test
    fun freshInstallOpensTheOnboardingAndAStoredLoginTheMainScreen() {
        val first = launch()
        assertEquals(OnboardingActivity::class.java.name, first.component!!.className)
        Robolectric.buildActivity(OnboardingActivity::class.java, first).setup()

        addAccount("anna@example.com", "secret12", "Anna", "Berg")
        val token = BeltavioRetrofit.getInstance().authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = "anna@example.com"))
            .blockingGet().token
        CommonsSharedPrefHelper.getInstance().setToken(token)

        assertEquals(NavigationActivity::class.java.name, launch().component!!.className)
    }
}
