package com.beltavio.android.gps.features.navigation

import android.Manifest
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.openStarted
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.login.BlockingActivityTest
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A user whose first sync has not filled the user row (it has no e-mail yet): the first
 * sync after the log-in fails (the stand-in is gone), the user forces the log-in on the blocking
 * screen's retry dialog, and the main screen opens. It stops the stand-in, so it has a class of its own.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class UnsyncedUserStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun retryDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

    @Test
    fun forcingTheLogInAfterAFailedFirstSyncOpensTheMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        backend.addAccount("nora@example.com", "secret12", "Nora", "Berg")
        val blocking = BlockingActivityTest().firstLogin("nora@example.com") { backend.stop() }

        idleUntil(30000) { retryDialog() != null }
        retryDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val main = openStarted(NavigationActivity::class.java, 10000)
        idleUntil(1500) { false }

        assertTrue(blocking.isFinishing)
        assertFalse(main.isFinishing)
        assertTrue(main.supportFragmentManager.fragments.any { it is KartaFragment && it.isVisible })
    }
}
