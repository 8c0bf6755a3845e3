package com.beltavio.android.gps.features.trackeronboarding

import android.view.View
import android.widget.EditText
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.view.LoginOnboardingActivity
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.beltavio.android.ui.R as UiR
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The first log-in of a user whose one tracker has no pet yet: after the first sync the
 * blocking screen opens the onboarding, whose screens make the pet wearing the tracker, then the
 * main screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LoginOnboardingTest {

    @Test
    fun aFirstLogInWithATrackerWithoutPetGoesThroughTheOnboardingToTheMainScreen() {
        Backend.account("lena@example.com")
        // Lena follows Ole's tracker (no pet) before her own joins her account: read-only, it is not hers to onboard
        Backend.account("ole@example.com", "Ole")
        val shared = Backend.share("ole@example.com", Backend.tracker("ole@example.com", "TGOLE001"), "lena@example.com")
        Backend.call("POST", "v3/share/$shared/accept", token = Backend.token("lena@example.com"))
        Backend.tracker("lena@example.com", "TGLENA01")
        // the tracker reports in, so it is ready when the onboarding ends
        Backend.call("POST", "_admin/hardware", Backend.json("tracker" to "TGLENA01", "battery_level" to 80, "hw_status" to "OK"))
        Backend.call("POST", "_admin/position", Backend.json("tracker" to "TGLENA01", "lat" to 48.2, "lng" to 16.37, "accuracy" to 10, "sensor" to "GPS"))

        // a fresh install past its intro: the launcher opens the login screen
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, AppRun.app.packageManager.getLaunchIntentForPackage(AppRun.app.packageName)).setup().get()
        val login = AppRun.openNext() as AuthenticatorActivity
        login.findViewById<MaterialSingleLineEditText>(UiR.id.view_authenticator_email).valueEditView.setText("lena@example.com")
        login.findViewById<EditText>(UiR.id.et_singlelineedittext_password).setText("secret12")
        login.findViewById<View>(UiR.id.btn_authenticator_tractivesignin).performClick()
        synced { login.isFinishing }
        // the launcher gets the login screen's answer as Android hands it back
        shadowOf(start).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        assertTrue(AppRun.openNext() is GpsBlockingActivity)
        val onboarding = AppRun.openNext()
        assertTrue(onboarding is LoginOnboardingActivity)

        val seen = OnboardingScreens.walkThrough(onboarding, "Lupo")

        assertTrue(seen.toString(), onboarding.isFinishing)
        assertEquals(listOf("coverage", "location", "type", "name", "exit"), seen)
        assertTrue(AppRun.openNext() is NavigationActivity)
        synced { AppRun.count("SELECT COUNT(*) FROM pet INNER JOIN pet_detail ON pet_detail.parentid = pet._id WHERE pet_detail.name = 'Lupo' AND pet.device_id = 'TGLENA01' AND pet._remoteId IS NOT NULL") == 1 }
    }
}
