/*
 * Drives the map help tutorial end to end: a main-screen run with one tracker opens the map
 * settings, and the settings' help button must start MapHelpOverlayActivity. Robolectric only
 * records that start, so the recorded intent is then built into a real overlay by hand. The test
 * pages through the overlay by clicking next while next is visible, and it collects each page's
 * description as it goes. It then checks the page count, the second page's text and that done
 * finishes the overlay.
 */
package com.beltavio.android.gps.features.mapoverlay

import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.MainScreenRun
import com.beltavio.android.gps.features.mapoverlay.view.MapHelpOverlayActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The map help tutorial from the map settings' help: it steps from the info page through
 * history, heat map and live tracking, with the history text of the tracker's plan on the stand-in
 * (basic); done closes it.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class MapHelpOverlayTest {

    @Test
    fun tutorialFromMapSettingsWalksToLiveWithTheBasicPlansHistoryTextAndCloses() {
        val run = MainScreenRun("help@example.com").start(hwId = "TRKHELP1")
        // The settings open only after at least one tracker marker is on the map, waiting up to
        // 10000 ms for it.
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val settings = run.openMapSettings()
        settings.requireView().findViewById<View>(R.id.btn_mapsettings_maphelp).performClick()
        // The started activity is only queued by Robolectric; peek waits without taking it, and
        // nextStartedActivity below takes it off the queue.
        idleUntil { shadowOf(run.app).peekNextStartedActivity() != null }
        val intent = shadowOf(run.app).nextStartedActivity
        assertEquals(MapHelpOverlayActivity::class.java.name, intent.component!!.className)

        val overlay = Robolectric.buildActivity(MapHelpOverlayActivity::class.java, intent).setup().get()
        val description = overlay.findViewById<TextView>(R.id.tv_maphelpoverlay_description)
        val next = overlay.findViewById<View>(R.id.btn_maphelpoverlay_next)
        val done = overlay.findViewById<View>(R.id.btn_maphelpoverlay_done)
        val descriptions = mutableListOf(description.text.toString())
        // The loop ends on the page where next is hidden, the last one.
        while (next.visibility == View.VISIBLE) {
            next.performClick()
            // The condition never holds, so the wait runs its whole 100 ms and the page change
            // settles before its text is read.
            idleUntil(100) { false }
            descriptions += description.text.toString()
        }
        // The list starts with the first page's text and grows by one per click, so four entries
        // means three clicks past the info page.
        assertEquals(4, descriptions.size)
        assertEquals(overlay.getString(R.string.maphelpoverlay_historydescriptionbasic), descriptions[1])
        assertEquals(View.VISIBLE, done.visibility)

        // Checked before the tap so that the true after it can only come from done.
        assertFalse(overlay.isFinishing)
        done.performClick()
        assertTrue(overlay.isFinishing)
    }
}
