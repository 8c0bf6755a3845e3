package com.beltavio.android.gps.features.karta

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.gps.features.mapsettings.view.MapSettingsBottomView
import com.google.android.gms.maps.model.Marker
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The main screen as a user with a tracker and its pet reaches it: the account, tracker, pet,
 * a position and a hardware report on the backend stand-in (over its /_admin/ calls), a stored
 * login, then the launcher and the first sync, and the location permission granted as the user
 * taps Allow. The phone's own location is set on Robolectric's LocationManager shadow.
 */
class MainScreenRun(val email: String = "anna@example.com") {

    val app get() = RuntimeEnvironment.getApplication()
    lateinit var trackerId: String
    lateinit var navigation: NavigationActivity

    val karta: KartaFragment
        get() = navigation.supportFragmentManager.fragments.first { it is KartaFragment } as KartaFragment

    /** The tracker's local row id once synced. */
    val localTrackerId: Long
        get() = SqlBriteDatabase.database.query("SELECT _id FROM tracker WHERE _remoteId=?", trackerId).use {
            check(it.moveToFirst()) { "tracker not synced" }
            it.getLong(0)
        }

    fun putPosition(lat: Double, lng: Double, accuracy: Int = 8) {
        callBackend("POST", "_admin/position", """{"tracker":"$trackerId","lat":$lat,"lng":$lng,"accuracy":$accuracy,"sensor":"GPS"}""")
    }

    /** The tracker's live tracking state on the stand-in (active, end_time, ...), read with the user's token. */
    fun liveState(): org.json.JSONObject {
        val objects = BeltavioRetrofit.getInstance().objectApi
        val ref = objects.getRelationsOfObject("tracker", trackerId, "live_tracking_state").blockingGet().single()
        return objects.getObjectOfType("tracker_command_state", ref.id).blockingGet()
    }

    fun liveActive(): Boolean = liveState().get("active").toString().let { it == "1" || it == "true" }

    /** The markers the map holds for trackers. */
    fun trackerMarkers(): List<Marker> = karta.googleMap.mapObjects.filterIsInstance<Marker>().filter { it.tag is MarkerDrawDelegate.MarkerTag }

    /** The map settings sheet, opened from the map's settings button. */
    fun openMapSettings(): MapSettingsBottomView {
        karta.requireView().findViewById<View>(R.id.fab_map_settings).performClick()
        idleUntil { karta.childFragmentManager.fragments.any { it is MapSettingsBottomView } }
        return karta.childFragmentManager.fragments.first { it is MapSettingsBottomView } as MapSettingsBottomView
    }

    /** The phone's own location, as its GPS reports it. */
    fun setPhoneLocation(lat: Double, lng: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
        })
    }

    /** Puts the user's data on the stand-in, logs in and opens the main screen from the launcher. */
    fun start(hwId: String = "TRKAAAA1", petName: String = "Rex", hwStatus: String = "OK", plan: String = "basic"): MainScreenRun {
        runInitProviders(app)
        addAccount(email, "secret12", "Anna", "Berg")
        trackerId = Regex("\"_id\":\"([^\"]+)\"").find(
            callBackend("POST", "_admin/tracker", """{"email":"$email","hw_id":"$hwId","model_number":"TG4410","pet_name":"$petName","pet_type":"DOG"}""")
        )!!.groupValues[1]
        if (plan != "basic") callBackend("PUT", "_admin/subscription", """{"tracker":"$trackerId","plan_type_used":"$plan"}""")
        putPosition(47.3769, 8.5417)
        callBackend("POST", "_admin/hardware", """{"tracker":"$trackerId","battery_level":64,"hw_status":"$hwStatus"}""")
        navigation = Robolectric.buildActivity(NavigationActivity::class.java, startLoggedIn(email)).setup().get()
        idleUntil { shadowOf(navigation).lastRequestedPermission != null }
        allowAskedPermissions()
        idleUntil(20000) { synced() }
        assertTrue("first sync", synced())
        return this
    }

    /**
     * The user taps Allow on the permissions the main screen asked for last: the answer comes back as
     * Android hands it in, which also ends that request, so the screen may ask again.
     */
    fun allowAskedPermissions() {
        val asked = shadowOf(navigation).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        shadowOf(navigation).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
    }

    private fun synced() = SqlBriteDatabase.database.query("SELECT count(*) FROM tracker WHERE _remoteId=?", trackerId).use {
        it.moveToFirst() && it.getInt(0) > 0
    }
}
