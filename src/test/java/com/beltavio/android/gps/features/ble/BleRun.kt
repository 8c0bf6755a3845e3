package com.beltavio.android.gps.features.ble

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import trackerdevice.TrackerDevice

/** A run of the BLE jobs: the user's tracker (the BLE stand-in) next to the phone, the app started from the launcher. */
class BleRun(email: String, val hwId: String) {
    val app = RuntimeEnvironment.getApplication()
    val ble get() = MyApplication.instance.bleModule
    val tracker: TrackerDevice
    val launcher: ActivityController<GpsAppStartActivity>

    init {
        backend.addAccount(email, "secret12", "Anna", "Berg")
        backend.addTracker(email, hwId, "TRDOG1", "Bello", "DOG")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        TrackerDevice.bluetooth(true)
        tracker = TrackerDevice.nearby(hwId, TrackerDevice.Model.DOG)
        // as startLoggedIn, keeping the launcher's controller (the app can go to the background and back)
        runInitProviders(app)
        CommonsSharedPrefHelper.getInstance().setToken(
            BeltavioRetrofit.getInstance().authenticationApi.loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = email)).blockingGet().token
        )
        launcher = Robolectric.buildActivity(GpsAppStartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        awaitSync()
    }

    /** Waits until the app has connected the tracker and run the activity sync it starts on connecting. */
    fun connected(): BleRun {
        assertTrue(TrackerDevice.runUntil(40_000) { ble.connectionModule.connectionStatus[hwId] is BleCommunication.ConnectionStatus.Connected })
        assertTrue(TrackerDevice.runUntil { ble.activitySyncModule.lastSyncCache.getLastSyncMap().containsKey(hwId) })
        // the pool takes the link back once the main thread has reset its connection priority
        TrackerDevice.runUntil(1000) { false }
        return this
    }
}

/** The visible texts of a screen, laid out as on a phone. */
fun texts(activity: Activity): List<String> {
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    fun collect(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
    return collect(root)
}
