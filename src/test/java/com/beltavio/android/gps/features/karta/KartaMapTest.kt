package com.beltavio.android.gps.features.karta

import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 15: the pets live on the map, from the main screen after the first sync (one test: the app starts once per JVM). */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class KartaMapTest {

    @Test
    fun trackerMarkerStandsAtItsLastPositionWithTheStatusHeaderAndMovesWithANewOne() {
        val run = MainScreenRun().start()
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val marker = run.trackerMarkers().single()
        println("MARKER ${marker.position}")
        assertEquals(47.3769, marker.position.latitude, 1e-4)
        assertEquals(8.5417, marker.position.longitude, 1e-4)
        val header = run.karta.headerView
        val name = header.findViewById<TextView>(R.id.tv_mapheader_name).text.toString()
        val status = header.findViewById<TextView>(R.id.tv_mapheader_status).text.toString()
        println("HEADER $name / $status")
        assertEquals("Rex", name)
        assertTrue(status.isNotBlank())

        run.putPosition(47.3800, 8.5450)
        idleUntil(10000) { Math.abs(marker.position.latitude - 47.38) < 1e-4 }
        assertEquals(8.5450, marker.position.longitude, 1e-4)
    }
}
