package com.beltavio.android.gps.features.geofence

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.geofence.edit.view.ui.activities.GeofenceEditActivity
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity
import com.beltavio.android.gps.features.tracker.EMAIL
import com.beltavio.android.gps.features.tracker.TrackerRunner
import com.beltavio.android.gps.features.tracker.awaitSync
import com.beltavio.android.gps.features.tracker.related
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.server
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 26: the tracker's geofences. With no position of the tracker and no phone location, the
 * stand-in's IP location places a new fence; it is named and saved, renamed, then deleted, and
 * each change reaches the stand-in with the sync.
 */
@RunWith(TrackerRunner::class)
@Config(application = MyApplication::class)
class GeofenceTest {

    private fun fencesOnServer() = related(EMAIL, "tracker/TRK1/geofences")

    private fun localFences() = SqlBriteDatabase.database.query("SELECT name, coords FROM geofence").use {
        generateSequence { if (it.moveToNext()) it.getString(0) to it.getString(1) else null }.toList()
    }

    /** Names the fence in the open editor and saves it; hands the result back to the overview. */
    private fun saveAs(overview: Activity, editor: Activity, name: String) {
        idleUntil(10000) { editor.findViewById<EditText>(R.id.view_geofenceedit_name).isEnabled }
        editor.findViewById<EditText>(R.id.view_geofenceedit_name).setText(name)
        editor.findViewById<View>(R.id.fab_geofenceedit_save).performClick()
        back(overview, editor)
    }

    private fun back(overview: Activity, editor: Activity) {
        assertEquals(true, editor.isFinishing)
        shadowOf(overview).receiveResult(editor.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        MyApplication.instance.sync.forceSync("test")
        awaitSync()
    }

    private fun firstFence(overview: Activity): View {
        val list = overview.findViewById<RecyclerView>(R.id.rv_geofenceoverview_active)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.tv_row_safezone_name) != null }
    }

    private fun <T : Activity> next(screen: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun fencePlacedByIpLocationIsCreatedRenamedAndDeleted() {
        val main = openTrackerTab {
            server.setConfig("geoip.127.0.0.1", """{"latitude":47.37,"longitude":8.54,"time_zone":"Europe/Zurich"}""")
        }
        val overview = main.open(trackerFragment(main)!!.requireView().findViewById(R.id.rl_fragment_tracker_virtualfence),
            GeofenceOverviewActivity::class.java)

        // create: a tracker without fences opens the editor at once; the fence is centred on the IP location
        saveAs(overview, next(GeofenceEditActivity.GeofenceOverview::class.java), "Garden")
        assertEquals("Garden", localFences().single().first)
        assertEquals(true, localFences().single().second.contains("47.37"))
        assertEquals(listOf("Garden"), fencesOnServer().map { it["name"].asString })

        // edit: renamed
        assertEquals("Garden", firstFence(overview).findViewById<TextView>(R.id.tv_row_safezone_name).text.toString())
        saveAs(overview, overview.open(firstFence(overview), GeofenceEditActivity.GeofenceOverview::class.java), "Yard")
        assertEquals(listOf("Yard"), fencesOnServer().map { it["name"].asString })

        // delete
        val editor = overview.open(firstFence(overview), GeofenceEditActivity.GeofenceOverview::class.java)
        idleUntil(10000) { editor.findViewById<EditText>(R.id.view_geofenceedit_name).isEnabled }
        editor.findViewById<View>(R.id.btn_geofenceedit_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        back(overview, editor)
        assertEquals(emptyList<Pair<String, String>>(), localFences())
        assertEquals(0, fencesOnServer().size)
    }
}
