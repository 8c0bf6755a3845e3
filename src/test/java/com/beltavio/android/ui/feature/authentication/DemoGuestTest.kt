package com.beltavio.android.ui.feature.authentication

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.authentication.authentication.Authentication
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.StackedAlertDialog
import com.beltavio.android.ui.idleUntil
import com.facebook.FacebookSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 8: trying the app as a demo guest from the login screen, with location refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class DemoGuestTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend()
        backend.server.setConfig("demo.location", "47.37,8.54")
        FacebookSdk.setApplicationId("0")
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(LibApp.getContext())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun guestGetsADemoTokenAndTheDemoTrackerIsShared() {
        val activity = Robolectric.buildActivity(AuthenticatorActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btn_authenticator_demo).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is StackedAlertDialog<*> } }
        @Suppress("UNCHECKED_CAST")
        val choice = activity.supportFragmentManager.fragments.first { it is StackedAlertDialog<*> }
            as StackedAlertDialog<Authentication.View.DemoModeDialogOptions>
        choice.clickAction!!(Authentication.View.DemoModeDialogOptions.DEMO_USER)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val token = shadowOf(activity).resultIntent.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN)!!
        // the guest's token sees the demo tracker's share
        BeltavioRetrofit.getInstance().token = token
        val me = BeltavioRetrofit.getInstance().authenticationApi.userModel.blockingGet()
        assertTrue(me.email.endsWith("@demo.invalid"))
        assertEquals(1, BeltavioRetrofit.getInstance().objectApi.getRelationsOfObject("user", me.remoteId, "shares").blockingGet().size)
    }
}
