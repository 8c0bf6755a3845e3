package com.beltavio.android.gps.features.karta

import android.Manifest
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.augmentedreality.ui.fragment.ArViewFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.options.MaterialOptionSwitch
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * The AR view towards the pet, from the main screen: the AR toggle in the map settings,
 * the map's AR button with the camera permission granted as the user taps Allow, then the phone's
 * GPS fix (Robolectric's LocationManager shadow) and its accelerometer and magnetometer readings
 * (Robolectric's sensor shadows) put the pet on the screen with its distance; the preview runs on
 * the CameraX stand-in over the phone's back camera.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ArViewTest {

    /** The phone lying flat, its top pointing [heading] degrees from magnetic north. */
    private fun MainScreenRun.holdPhone(heading: Double) {
        val sensors = navigation.getSystemService(SensorManager::class.java)
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        val rad = Math.toRadians(heading)
        // the field's horizontal part points north, seen from the phone's axes; its vertical part points down
        val field = floatArrayOf((-22 * Math.sin(rad)).toFloat(), (22 * Math.cos(rad)).toFloat(), -40f)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f))
            .setTimestamp(System.nanoTime()).build())
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, field)
            .setTimestamp(System.nanoTime()).build())
    }

    @Test
    fun arViewShowsThePetAheadWithItsDistanceThenAtTheRightEdgeWhenThePhoneTurnsNorth() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val run = MainScreenRun("ida@example.com").start(hwId = "TRKARVW1")
        val sensors = run.navigation.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }

        // the AR toggle in the map settings shows the map's AR button
        val map = run.karta.requireView()
        val settings = run.openMapSettings()
        settings.requireView().findViewById<MaterialOptionSwitch>(R.id.view_mapsettings_augmentedreality).switchView.isChecked = true
        settings.dismiss()
        val arButton = map.findViewById<View>(R.id.fab_map_arview)
        idleUntil(5000) { arButton.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, arButton.visibility)

        // the AR button asks for the camera; the user allows it
        arButton.performClick()
        idleUntil { shadowOf(run.navigation).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.CAMERA) == true }
        run.allowAskedPermissions()

        val ar = run.karta.childFragmentManager.fragments.first { it is ArViewFragment } as ArViewFragment
        idleUntil(5000) { !ar.isHidden }
        val view = ar.requireView()
        assertNotNull("camera preview", view.findViewById<TextureView>(R.id.cameraview).surfaceTexture)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rv_cameraview_progressview).visibility)

        // the phone faces east towards the pet, 604 m west of it; with no fix yet it keeps loading
        idleUntil(2000) { run.holdPhone(90.0); false }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rv_cameraview_progressview).visibility)
        run.setPhoneLocation(47.3769, 8.5337)
        val markers = view.findViewById<ViewGroup>(R.id.activity_cameraview_rl_main)
        val rex = { (0 until markers.childCount).map(markers::getChildAt)
            .firstOrNull { it.findViewById<TextView>(R.id.tv_armarker_name)?.text?.toString() == "Rex" } }
        idleUntil(10000) { run.holdPhone(90.0); rex()?.isShown == true }
        assertEquals(View.GONE, view.findViewById<View>(R.id.rv_cameraview_progressview).visibility)
        val marker = rex()!!
        assertEquals("604 m", marker.findViewById<TextView>(R.id.tv_armarker_distance).text.toString())
        assertEquals(view.resources.displayMetrics.widthPixels / 2f, marker.translationX, 2f)

        // turned to the north (10 degrees), the pet is off to the right: the right edge lists it with its distance
        val right = view.findViewById<RecyclerView>(R.id.rv_cameraview_poidistancesright)
        // the list lays its rows out on the next frame
        idleUntil(10000) { run.holdPhone(10.0); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); right.childCount == 1 && !marker.isShown }
        assertEquals(View.GONE, marker.visibility)
        assertEquals("Rex", right.getChildAt(0).findViewById<TextView>(R.id.tv_petdistance_name).text.toString())
        assertEquals("604 m", right.getChildAt(0).findViewById<TextView>(R.id.tv_petdistance_distance).text.toString())

        // the map button leaves the AR view
        view.findViewById<View>(R.id.fab_cameraview_map).performClick()
        idleUntil(5000) { ar.isHidden }
        assertTrue(ar.isHidden)
    }
}
