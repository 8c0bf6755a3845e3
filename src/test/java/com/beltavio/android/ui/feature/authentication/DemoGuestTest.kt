/*
 * Runs the demo-guest path of the login screen against a local backend whose demo location is set
 * in setUp. tryTheDemo taps the demo button, picks the guest option in the StackedAlertDialog,
 * confirms the AlertDialog that follows and answers the permission request by hand, then returns
 * the token from the finished activity's result. demoTrackerPosition follows that token through
 * the object API, from the user to its single share, then to the share's tracker and that
 * tracker's one position report. Each test compares the reported position with either the
 * configured place or the phone's last known location.
 */
package com.beltavio.android.ui.feature.authentication

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.openLoginScreen
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.StackedAlertDialog
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Trying the app as a demo guest from the login screen, with location refused and granted. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class DemoGuestTest {

    @Before
    fun setUp() {
        // The configured place is what the refused-location test expects the tracker to be near.
        backend.setConfig("demo.location", "47.37,8.54")
    }

    /**
     * Taps "Try the demo" as a guest (the screen recreated while the choice shows, when [recreate]),
     * answers the location question as the user does; answers the guest's token.
     */
    private fun tryTheDemo(grantLocation: Boolean, recreate: Boolean = false): String {
        var activity = openLoginScreen()
        activity.findViewById<android.view.View>(R.id.btn_authenticator_demo).performClick()
        // Waits until the choice dialog fragment has its view, so the option list can be searched.
        idleUntil { activity.supportFragmentManager.fragments.any { it is StackedAlertDialog<*> && it.view != null } }
        if (recreate) {
            // After recreate, the restored dialog belongs to the new activity. The test waits for
            // an owner other than the old one and switches to it, so later result checks read the
            // new instance.
            activity.recreate()
            idleUntil { ShadowDialog.getLatestDialog()?.ownerActivity.let { it != null && it !== activity } }
            activity = ShadowDialog.getLatestDialog().ownerActivity as AuthenticatorActivity
        }
        val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_stackedalert)
        // Measuring and laying out the list creates its option rows as children.
        choices.measure(0, 0); choices.layout(0, 0, 1000, 2000)
        (0 until choices.childCount).map { choices.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.tv_stackedalert_option).text == activity.getString(R.string.authenticator_continueasguest)
        }.performClick()
        // The guest choice is followed by an AlertDialog whose positive button leads on to the
        // location permission request.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Robolectric records the permission request instead of showing it, so the test answers it
        // itself.
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Granting on the application's shadow makes later permission checks pass.
        // onRequestPermissionsResult only delivers the answer, which is the same for every
        // requested permission.
        if (grantLocation) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        val answer = if (grantLocation) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })

        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A finished demo must hand a token back, hence the non-null assertion.
        return shadowOf(activity).resultIntent.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN)!!
    }

    /** The guest's one share, its demo tracker's last position as [lat, lng]. */
    private fun demoTrackerPosition(token: String): List<Double> {
        // the guest's token sees the demo tracker's share
        BeltavioRetrofit.getInstance().token = token
        val me = BeltavioRetrofit.getInstance().authenticationApi.userModel.blockingGet()
        // The user behind the token must be a generated demo account, recognised by its e-mail
        // domain.
        assertTrue(me.email.endsWith("@demo.invalid"))
        val shares = BeltavioRetrofit.getInstance().objectApi.getRelationsOfObject("user", me.remoteId, "shares").blockingGet()
        assertEquals(1, shares.size)
        val objects = BeltavioRetrofit.getInstance().objectApi
        val trackerId = objects.getObjectOfType("share", shares[0].id).blockingGet().getString("tracker_id")
        // single() requires the tracker to have exactly one position report.
        val report = objects.getRelationsOfObject("tracker", trackerId, "device_pos_report").blockingGet().single()
        // latlong holds latitude first, then longitude.
        val latlong = objects.getObjectOfType("device_pos_report", report.id).blockingGet().getJSONArray("latlong")
        return listOf(latlong.getDouble(0), latlong.getDouble(1))
    }

    /** The screen also turns while the demo choice shows: the restored choice still starts the demo. */
    @Test
    fun withLocationRefusedTheDemoStartsAtTheServersDemoPlace() {
        val position = demoTrackerPosition(tryTheDemo(grantLocation = false, recreate = true))
        // Expected is the configured place plus 0.001 in each coordinate, so 47.37 becomes 47.371
        // and 8.54 becomes 8.541, within 1e-6.
        assertEquals(47.371, position[0], 1e-6)
        assertEquals(8.541, position[1], 1e-6)
    }

    @Test
    fun withLocationGrantedTheDemoStartsAtThePhonesLocation() {
        val locationManager = LibApp.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A last known GPS fix timestamped now is what the demo should start from once permission
        // is granted.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 46.948
            longitude = 7.447
            time = System.currentTimeMillis()
        })
        val position = demoTrackerPosition(tryTheDemo(grantLocation = true))
        // Again 0.001 above the phone's fix in each coordinate: 46.948 becomes 46.949 and 7.447
        // becomes 7.448.
        assertEquals(46.949, position[0], 1e-6)
        assertEquals(7.448, position[1], 1e-6)
    }
}
