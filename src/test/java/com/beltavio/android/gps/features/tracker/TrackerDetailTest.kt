/*
 * Checks the main screen's tracker tab against data put on the stub server before login: a
 * hardware report, a GPS position, and one address served by the GeocoderService shadow registered
 * in @Config. The test waits for the address to arrive, then reads the rows through rowText. It
 * drives the location row's option sheet twice through pickOption and the application's queue of
 * started activities. Last, it clicks the pet and light/sound rows through started and open.
 * GeocoderService.addresses is a companion list shared by every Geocoder, so it must be filled
 * before openTrackerTab starts the app.
 */
package com.beltavio.android.gps.features.tracker

import android.content.Intent
import android.location.Address
import android.view.View
import android.widget.TextView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.lightsound.view.LightSoundActivity
import com.beltavio.android.gps.features.petdetails.GpsPetDetailsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/**
 * The TRACKER tab shows the synced tracker, its pet, battery and last position
 * with its address from the phone's geocoder; the location row's options open the map and share the
 * coordinates; the rows open their screens with the extras those screens read.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class, shadows = [GeocoderService::class])
class TrackerDetailTest {

    /**
     * Reads the text of one child view (part) inside a row view; a missing id of either kind ends
     * in an exception rather than an empty string.
     */
    private fun rowText(root: View, row: Int, part: Int) =
        root.findViewById<View>(row).findViewById<TextView>(part).text.toString()

    @Test
    fun trackerTabShowsTheTrackerItsPetAndItsLastPositionWithAddress() {
        // Appended before the app starts; getFromLocation answers the first maxResults entries
        // whatever the coordinates, so this single address answers every lookup.
        GeocoderService.addresses += Address(Locale.US).apply {
            setAddressLine(0, "Seestrasse 12"); setAddressLine(1, "8002 Zurich"); latitude = 47.36; longitude = 8.54
        }
        val main = openTrackerTab { tracker ->
            server.putHardwareReport(tracker, 76, "OK")
            server.putPosition(tracker, 47.36, 8.54, 10, "GPS")
        }
        val root = trackerFragment(main)!!.requireView()
        val app = RuntimeEnvironment.getApplication()

        // The address comes from a geocoder lookup that finishes after the tab shows, so the test
        // polls until the city line appears before comparing the whole text, where the two address
        // lines are joined with ", ".
        idleUntil { rowText(root, R.id.rl_fragment_tracker_location, R.id.tv_rownavigation_subtitle).contains("Zurich") }
        assertEquals("Seestrasse 12, 8002 Zurich", rowText(root, R.id.rl_fragment_tracker_location, R.id.tv_rownavigation_subtitle))
        // The title ends with the hardware id in brackets, "(TRK1)", the default hwId of
        // openTrackerTab.
        assertTrue(rowText(root, R.id.rl_fragment_tracker_trackerstate, R.id.tv_rownavigation_title).endsWith("(TRK1)"))
        // 76 is the battery level put in the hardware report in the setUp block.
        assertTrue(rowText(root, R.id.rl_fragment_tracker_trackerstate, R.id.tv_rownavigation_subtitle).contains("76"))
        assertEquals("Bello", rowText(root, R.id.rl_fragment_tracker_petdetails, R.id.tv_rownavigation_subtitle))

        // open in maps: a view intent on the position
        root.findViewById<View>(R.id.rl_fragment_tracker_location).findViewById<View>(R.id.iv_rownavigation_rightarrow).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        pickOption(app.getString(R.string.trackerdetails_openinmap))
        // nextStartedActivity removes the intent from the queue, so the share step below reads
        // only its own chooser.
        val map = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("http://maps.google.com/maps?q=47.36,8.54&ll=47.36,8.54&z=6", map.dataString)

        // share: a chooser over a text that carries the address and the coordinates
        root.findViewById<View>(R.id.rl_fragment_tracker_location).findViewById<View>(R.id.iv_rownavigation_rightarrow).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        pickOption(app.getString(R.string.trackerdetails_shareposition))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT; either !! fails the test if no inner
        // intent or no text was sent.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("47.36, 8.54") && text.contains("Seestrasse 12"))

        // the rows open their screens with what those screens read
        val bello = SqlBriteDatabase.database.query("SELECT _id FROM pet").use { it.moveToFirst(); it.getLong(0) }
        // The pet row passes the local pet id, read from the only pet row in the database, under
        // "key_pet_id"; 0 is the fallback when the extra is absent.
        assertEquals(bello, main.started(root.findViewById(R.id.rl_fragment_tracker_petdetails), GpsPetDetailsActivity::class.java)
            .getLongExtra("key_pet_id", 0))
        val lightSound = main.open(root.findViewById(R.id.rl_fragment_tracker_lightsound), LightSoundActivity::class.java)
        // The light/sound screen gets the local tracker id, so localTrackerId maps trackerRemoteId
        // through the tracker table before comparing.
        assertEquals(localTrackerId(trackerRemoteId), lightSound.intent.getLongExtra(LightSoundActivity.KEY_TRACKER_ID, 0))
    }
}
