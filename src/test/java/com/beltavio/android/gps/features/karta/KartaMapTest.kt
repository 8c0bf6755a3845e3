package com.beltavio.android.gps.features.karta

import android.content.DialogInterface
import android.location.Address
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.view.ExtendLiveTrackingDialogFragment
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.states.subscription.view.SubscriptionStateInfoActivity
import com.beltavio.android.gps.features.tracker.GeocoderService
import com.beltavio.android.gps.features.tracker.callAs
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.started
import com.beltavio.android.gps.features.states.tracker.view.TrackerStateInfoActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroTrackerEventApi
import com.beltavio.android.ui.feature.material.views.options.MaterialOptionSwitch
import com.beltavio.android.ui.idleUntil
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.TileOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Locale

/**
 * The map jobs from the main screen after the first sync, each for its own user and tracker on the
 * stand-in: the pets live on the map, live tracking, map settings,
 * tracker state info and subscription state info.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class KartaMapTest {

    /** The pets live on the map. */
    @Test
    fun trackerMarkerStandsAtItsLastPositionWithTheStatusHeaderAndMovesWithANewOne() {
        val run = MainScreenRun().start()
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val marker = run.trackerMarkers().single()
        assertEquals(47.3769, marker.position.latitude, 1e-4)
        assertEquals(8.5417, marker.position.longitude, 1e-4)
        val header = run.karta.headerView
        val name = header.findViewById<TextView>(R.id.tv_mapheader_name).text.toString()
        val status = header.findViewById<TextView>(R.id.tv_mapheader_status).text.toString()
        assertEquals("Rex", name)
        assertTrue(status.isNotBlank())

        run.putPosition(47.3800, 8.5450)
        idleUntil(10000) { Math.abs(marker.position.latitude - 47.38) < 1e-4 }
        assertEquals(8.5450, marker.position.longitude, 1e-4)
    }

    /** A fence whose shape the server changes is drawn in its new shape. */
    @Test
    fun aFenceTheServerTurnsFromARectangleIntoACircleIsDrawnAsACircle() {
        val run = MainScreenRun("gil@example.com").start(hwId = "TRKGGGG7")
        val fence = callAs("gil@example.com", "POST", "geofence/tracker/geofences/${run.trackerId}",
            """{"name":"Yard","shape":"RECTANGLE","coords":[[47.37,8.53],[47.38,8.55]],"radius":0.0,"icon":"HOME","active":true}""")
            .asJsonObject["_id"].asString
        MyApplication.instance.sync.startSync("test")
        awaitSync()
        val shapes = { run.karta.googleMap.mapObjects.filter { it is Polygon || it is Circle } }
        idleUntil(10000) { shapes().any { it is Polygon } }

        callAs("gil@example.com", "PUT", "geofence/$fence",
            """{"name":"Yard","shape":"CIRCLE","coords":[[47.375,8.54]],"radius":150.0,"icon":"HOME","active":true}""")
        MyApplication.instance.sync.startSync("test")
        awaitSync()
        val circle = { shapes().any { it is Circle && Math.abs(it.radius - 150.0) < 1e-6 } }
        idleUntil(10000) { circle() }
        assertTrue(circle())
    }

    /** Live tracking over the server (the tracker is not near); the countdown dialog extends it, the live button stops it. */
    @Test
    fun liveButtonStartsLiveTrackingOnTheStandInTheCountdownDialogExtendsItAndTheLiveButtonStopsIt() {
        val run = MainScreenRun("ben@example.com").start(hwId = "TRKBBBB2", petName = "Bella")
        // the stand-in's live tracking lasts less than the app's "still there?" threshold (120 s)
        callBackend("PUT", "_admin/config", """{"command.timeout.live_tracking":"100"}""")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }

        run.karta.headerView.findViewById<View>(R.id.v_mapheader_live).performClick()
        idleUntil(10000) { run.liveActive() }
        val firstEnd = run.liveState().getDouble("end_time")

        val shown = { run.karta.childFragmentManager.fragments.filterIsInstance<ExtendLiveTrackingDialogFragment>().firstOrNull() }
        idleUntil(15000) { shown() != null }
        val dialog = shown()!!
        // the user taps a moment later: the stand-in counts whole seconds
        idleUntil(1100) { false }
        dialog.requireView().findViewById<View>(R.id.btn_extendlivetracking_continuelivetracking).performClick()
        idleUntil(10000) { run.liveState().getDouble("end_time") > firstEnd }
        assertTrue(run.liveState().getDouble("end_time") > firstEnd)
        // the tap is counted as a continue
        assertTrue(ShadowLog.getLogsForTag("GAv4").any { "&ec=LIVE_tracking_expires_info" in it.msg && "&el=Continue_live_tracking" in it.msg })

        // the continued run closes the dialog; the live button asks before it stops
        idleUntil(10000) { !dialog.isAdded }
        run.karta.headerView.findViewById<View>(R.id.v_mapheader_live).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(10000) { !run.liveActive() }
        assertFalse(run.liveActive())
    }

    /** A tracker its owner switched off; "notify me" on the stand-in, shown as notified on the next open. */
    @Test
    fun notifyMeIsSentToTheStandInAndTheNextOpenShowsTheUserIsNotified() {
        val run = MainScreenRun("carl@example.com").start(hwId = "TRKCCCC3", hwStatus = "SHUTDOWN_BY_USER")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }

        val intent = run.navigation.started(run.karta.headerView.findViewById(R.id.col_mapheader_main), TrackerStateInfoActivity::class.java)
        val info = Robolectric.buildActivity(TrackerStateInfoActivity::class.java, intent).setup().get()
        // the battery tile shows the hardware report's level (the stand-in's report joins the tracker by its id)
        val battery = info.findViewById<View>(R.id.view_trackerinfo_battery).findViewById<TextView>(R.id.tv_substate_subtitle)
        idleUntil(10000) { battery.text.isNotEmpty() }
        assertEquals("64%", battery.text.toString())
        val notify = info.findViewById<View>(R.id.btn_trackerinfo_notify)
        // the button shows from inflation; its click works once the load has set the description
        idleUntil(10000) { info.findViewById<TextView>(R.id.tv_trackerinfo_notifydescription).text.isNotEmpty() }
        assertTrue(notify.isShown)
        notify.performClick()
        idleUntil(10000) { !notify.isShown }
        assertTrue(BeltavioRetrofit.getInstance().trackerEventApi
            .isUserNotified(run.trackerId, RetroTrackerEventApi.TrackerEventType.TRACKER_REACHABLE_AGAIN).blockingGet())

        val again = Robolectric.buildActivity(TrackerStateInfoActivity::class.java, intent).setup().get()
        val description = again.findViewById<TextView>(R.id.tv_trackerinfo_notifydescription)
        idleUntil(10000) { description.text.isNotEmpty() }
        assertEquals(again.getString(R.string.trackeralert_petnotified, "Rex"), description.text.toString())
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_trackerinfo_notify).visibility)
    }

    /** Map settings are stored and applied; a premium widget on a basic plan offers the upsell. */
    @Test
    fun mapSettingsStoreTheAccuracyAndApplyOsmTilesAndSpeedOnABasicPlanOffersPremium() {
        val run = MainScreenRun("dora@example.com").start(hwId = "TRKDDDD4", petName = "Milo")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val settings = run.openMapSettings()
        val sheet = settings.requireView()

        sheet.findViewById<MaterialOptionSwitch>(R.id.view_mapsettings_speed).optionContainer.performClick()
        idleUntil { shadowOf(run.app).peekNextStartedActivity() != null }
        assertEquals(PremiumFeatureActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)

        val accuracyShown = LocatorSharedPrefHelper.getInstance().isTrackerAccuracyShown
        sheet.findViewById<MaterialOptionSwitch>(R.id.view_mapsettings_accuracy).switchView.isChecked = !accuracyShown
        sheet.findViewById<View>(R.id.view_mapsettings_maposm).performClick()
        idleUntil(5000) { false }
        assertEquals(!accuracyShown, LocatorSharedPrefHelper.getInstance().isTrackerAccuracyShown)
        settings.dismiss()
        idleUntil(5000) { run.karta.googleMap.mapObjects.any { it is TileOverlay } }
        assertTrue(run.karta.googleMap.mapObjects.any { it is TileOverlay })
    }

    /** A user whose tracker has the premium plan turns speed and altitude on; the widgets show the position's while live. */
    @Test
    fun speedAndAltitudeWidgetsOfAPremiumUserShowThePositionsSpeedAndAltitude() {
        val run = MainScreenRun("fay@example.com").start(hwId = "TRKFFFF6", petName = "Finn", plan = "premium")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val settings = run.openMapSettings()
        val sheet = settings.requireView()
        // a premium user's speed and altitude switches take the tap themselves (no upsell)
        for (option in listOf(R.id.view_mapsettings_speed, R.id.view_mapsettings_altitude)) {
            val switch = sheet.findViewById<MaterialOptionSwitch>(option).switchView
            assertTrue(switch.isClickable)
            switch.performClick()
        }
        settings.dismiss()

        callBackend("POST", "_admin/position", """{"tracker":"${run.trackerId}","lat":47.38,"lng":8.545,"accuracy":8,"sensor":"GPS","alt":512,"speed":5,"course":90}""")
        run.karta.headerView.findViewById<View>(R.id.v_mapheader_live).performClick()
        val widget = { id: Int -> run.karta.requireView().findViewById<View>(id).findViewById<TextView>(R.id.tv_trackerproperty_value).text.toString() }
        idleUntil(10000) { widget(R.id.tpv_container_speed) == "18 km/h" && widget(R.id.tpv_container_altitude) == "512 m" }
        assertEquals("18 km/h", widget(R.id.tpv_container_speed))
        assertEquals("512 m", widget(R.id.tpv_container_altitude))
    }

    /** An expired subscription: the header opens its state, whose action reactivates the tracker. */
    @Test
    fun expiredSubscriptionHeaderOpensItsStateWhoseActionOpensTheActivation() {
        val run = MainScreenRun("emil@example.com").start(hwId = "TRKEEEE5", petName = "Lou")
        val status = run.karta.headerView.findViewById<TextView>(R.id.tv_mapheader_status)
        idleUntil(10000) { status.text.isNotBlank() }
        backend.changeSubscription(run.trackerId, "expired", null, null, System.currentTimeMillis() / 1000.0 - 86400)
        // an expired subscription shows its state; an earlier change of the status text may precede it
        idleUntil(20000) { status.text.toString() == status.context.getString(R.string.tracker_subscription_subtitle_expired) }

        val info = run.navigation.open(run.karta.headerView.findViewById(R.id.col_mapheader_main), SubscriptionStateInfoActivity::class.java)
        val title = info.findViewById<TextView>(R.id.tv_subscriptioninfo_title)
        idleUntil(5000) { title.text.isNotEmpty() }
        assertEquals(info.getString(R.string.tracker_subscription_subtitle_expired), title.text.toString())
        val action = info.findViewById<TextView>(R.id.btn_subscriptioninfo_action)
        assertEquals(info.getString(R.string.alertdialog_reactivate), action.text.toString())
        action.performClick()
        idleUntil { shadowOf(info).peekNextStartedActivity() != null }
        val activation = shadowOf(info).nextStartedActivity
        assertEquals(TrackerActivationReactActivity::class.java.name, activation.component!!.className)
        assertEquals(run.trackerId, activation.getStringExtra("extra_trackerid"))
    }

    /** Tapping a second pet without an address shows its state at once, not the first pet's address. */
    @Test
    @Config(shadows = [GeocoderService::class])
    fun switchingToAPetWithoutAnAddressDropsTheOtherPetsAddressFromTheHeader() {
        GeocoderService.addresses += Address(Locale.US).apply { setAddressLine(0, "Seestrasse 12"); setAddressLine(1, "8002 Zurich") }
        val run = MainScreenRun("hedi@example.com").start(hwId = "TRKHHHH8")
        val name = run.karta.headerView.findViewById<TextView>(R.id.tv_mapheader_name)
        val status = run.karta.headerView.findViewById<TextView>(R.id.tv_mapheader_status)
        idleUntil(10000) { status.text.toString() == "Seestrasse 12, 8002 Zurich" }
        assertEquals("Seestrasse 12, 8002 Zurich", status.text.toString())

        // a second pet nearby, whose position the geocoder knows no address for
        GeocoderService.addresses.clear()
        val second = Regex("\"_id\":\"([^\"]+)\"").find(callBackend("POST", "_admin/tracker",
            """{"email":"hedi@example.com","hw_id":"TRKHHHH9","model_number":"TG4410","pet_name":"Nala","pet_type":"DOG"}"""))!!.groupValues[1]
        callBackend("POST", "_admin/position", """{"tracker":"$second","lat":47.3790,"lng":8.5440,"accuracy":8,"sensor":"GPS"}""")
        callBackend("POST", "_admin/hardware", """{"tracker":"$second","battery_level":80,"hw_status":"OK"}""")
        MyApplication.instance.sync.startSync("test")
        awaitSync()
        idleUntil(10000) { run.trackerMarkers().size == 2 }

        // the user taps Nala's marker
        val mapView = run.karta.requireView().findViewById<MapView>(R.id.view_map_map)
        val nala = run.trackerMarkers().first { Math.abs(it.position.longitude - 8.5440) < 1e-6 }
        val point = run.karta.googleMap.projection.toScreenLocation(nala.position)
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point.x.toFloat(), point.y.toFloat(), 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        idleUntil(10000) { name.text.toString() == "Nala" }
        assertEquals("Nala", name.text.toString())
        // the header shows a state in capitals; it comes sooner than the 5 s a lost address of the same pet is held
        val operational = run.app.getString(R.string.str_error_alert_label_operational).uppercase()
        idleUntil(3000) { status.text.toString() == operational }
        assertEquals(operational, status.text.toString())
    }
}
