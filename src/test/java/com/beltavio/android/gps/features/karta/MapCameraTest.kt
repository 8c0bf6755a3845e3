package com.beltavio.android.gps.features.karta

import android.content.DialogInterface
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Zoom to the user, to the tracker and to all (the zoom dial) on the main screen: the camera
 * the map stand-in keeps, with the map laid out at the screen's size as Robolectric lays out the
 * activity's views.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class MapCameraTest {

    /**
     * Opens the speed dial, then finds the button by its tag; first throws if no child in the
     * container carries that tooltip text.
     */
    private fun MainScreenRun.tapZoomDial(@androidx.annotation.StringRes tooltip: Int) {
        val dial = karta.requireView().findViewById<View>(R.id.fab_map_zoompets)
        dial.findViewById<View>(R.id.fab_speeddial_main).performClick()
        val text = app.getString(tooltip)
        val button = (0 until (dial.findViewById<android.view.ViewGroup>(R.id.rl_speeddial_container)).childCount)
            .map { dial.findViewById<android.view.ViewGroup>(R.id.rl_speeddial_container).getChildAt(it) }
            .first { it.tag == text }
        // The dial's buttons show only after the main button's click is handled, so the click
        // waits for that.
        idleUntil { button.isShown }
        button.performClick()
        // The condition never holds, so this idles the full 500 ms and lets the camera move settle
        // before the caller reads it.
        idleUntil(500) { false }
    }

    private fun MainScreenRun.camera() = karta.googleMap.cameraPosition

    @Test
    fun zoomDialMovesTheCameraToTheUserToTheTrackerAndToBoth() {
        val run = MainScreenRun("zoe@example.com").start(hwId = "TRKZOOM1")
        // The phone at 47.36, 8.53 lies south-west of the tracker, so the user and tracker targets
        // differ.
        run.setPhoneLocation(47.3600, 8.5300)
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val mapView = run.karta.requireView().findViewById<MapView>(R.id.view_map_map)
        // The fit-both step needs a projection, which needs a map with a nonzero size.
        assertTrue("map laid out", mapView.width > 0 && mapView.height > 0)

        run.tapZoomDial(R.string.help_map_zoomtopet)
        assertEquals(47.3769, run.camera().target.latitude, 1e-6)
        assertEquals(8.5417, run.camera().target.longitude, 1e-6)
        assertEquals(19f, run.camera().zoom, 1e-3f)

        run.tapZoomDial(R.string.help_map_zoomtouser)
        // The move to the user is polled until the target reaches the phone's latitude before it
        // is asserted.
        idleUntil(5000) { Math.abs(run.camera().target.latitude - 47.36) < 1e-6 }
        assertEquals(47.3600, run.camera().target.latitude, 1e-6)
        assertEquals(8.5300, run.camera().target.longitude, 1e-6)
        assertEquals(19f, run.camera().zoom, 1e-3f)

        run.tapZoomDial(R.string.help_map_scale)
        // Fitting both points must drop below 19; both must lie in the visible bounds, and a zoom
        // above 10 shows a close fit.
        idleUntil(5000) { run.camera().zoom < 19f }
        val visible = run.karta.googleMap.projection.visibleRegion.latLngBounds
        assertTrue(visible.contains(LatLng(47.3769, 8.5417)))
        assertTrue(visible.contains(LatLng(47.3600, 8.5300)))
        assertTrue("zoomed in on the two", run.camera().zoom > 10f)
    }

    /** With the phone's GPS off, zoom to the user asks to switch it on, and OK opens the location settings. */
    @Test
    fun zoomToUserWithGpsOffOffersTheLocationSettings() {
        val run = MainScreenRun("gus@example.com").start(hwId = "TRKZOOM2")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        // Captured before the tap, so the later equality shows the tap moved nothing.
        val before = run.camera()
        shadowOf(run.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)

        run.tapZoomDial(R.string.help_map_zoomtouser)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(before, run.camera())
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(run.app.getString(R.string.map_gpsdisabled), shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(run.app).peekNextStartedActivity() != null }
        // OK on the dialog must start the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(run.app).nextStartedActivity.action)
    }
}
