package com.beltavio.android.gps.features.geofence

import android.app.Activity
import android.content.DialogInterface
import android.graphics.RenderNode
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.geofence.edit.view.ui.activities.GeofenceEditActivity
import com.beltavio.android.gps.features.geofence.createwififence.view.CreateWifiFenceBottomView
import com.beltavio.android.gps.features.geofence.overview.view.CopyGeofenceBottomView
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity
import com.beltavio.android.gps.features.tracker.EMAIL
import com.beltavio.android.gps.features.tracker.callAs
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.related
import com.beltavio.android.gps.features.tracker.server
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowRenderNodeQ
import org.robolectric.shadows.ShadowDialog

/**
 * The tracker's geofences from the tracker screen. With no position of the tracker and no
 * phone location, the stand-in's IP location places a new fence; it is named and saved, renamed,
 * then deleted; a fence of the user's other tracker is copied to this one; a Wi-Fi fence is made
 * on a network the tracker found. Each change reaches the stand-in with the sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class, shadows = [LayerRenderNode::class])
class GeofenceTest {

    private fun fencesOnServer(tracker: String = "TRK1", email: String = EMAIL) = related(email, "tracker/$tracker/geofences")

    private fun localFences() = SqlBriteDatabase.database.query("SELECT name, coords FROM geofence").use {
        generateSequence { if (it.moveToNext()) it.getString(0) to it.getString(1) else null }.toList()
    }

    /** Opens the tracker tab's geofence row; the geofence overview opens. */
    private fun openOverview(email: String = EMAIL, hwId: String = "TRK1", owned: Boolean = true, setUp: (String) -> Unit = {}): GeofenceOverviewActivity {
        val main = openTrackerTab(owned = owned, email = email, hwId = hwId) { tracker ->
            server.setConfig("geoip.127.0.0.1", """{"latitude":47.37,"longitude":8.54,"time_zone":"Europe/Zurich"}""")
            setUp(tracker)
        }
        return main.open(trackerFragment(main)!!.requireView().findViewById(R.id.rl_fragment_tracker_virtualfence),
            GeofenceOverviewActivity::class.java)
    }

    /** Names the fence in the open editor and saves it; hands the result back to the overview. */
    private fun saveAs(overview: Activity, editor: Activity, name: String) {
        idleUntil(10000) { editor.findViewById<EditText>(R.id.view_geofenceedit_name).isEnabled }
        editor.findViewById<EditText>(R.id.view_geofenceedit_name).setText(name)
        editor.findViewById<View>(R.id.fab_geofenceedit_save).performClick()
        back(overview, editor)
    }

    private fun back(overview: Activity, editor: Activity) {
        idleUntil { editor.isFinishing }
        shadowOf(overview).receiveResult(editor.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        awaitSync()
    }

    /** The overview's fence rows, once it shows any. */
    private fun fenceRows(overview: Activity): List<View> {
        val list = overview.findViewById<RecyclerView>(R.id.rv_geofenceoverview_active)
        fun rows(): List<View> {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_row_safezone_name) != null }
        }
        idleUntil(10000) { rows().isNotEmpty() }
        return rows()
    }

    /** Recreates the overview once its sheet of this type shows, as on a rotation; answers the new overview. */
    private fun turnedWhileShowing(overview: GeofenceOverviewActivity, sheet: Class<*>): GeofenceOverviewActivity {
        idleUntil { overview.supportFragmentManager.fragments.any { sheet.isInstance(it) && it.view != null } }
        overview.recreate()
        idleUntil { ShadowDialog.getLatestDialog()?.ownerActivity.let { it != null && it !== overview } }
        return ShadowDialog.getLatestDialog().ownerActivity as GeofenceOverviewActivity
    }

    private fun <T : Activity> next(screen: Class<T>): T {
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun fencePlacedByIpLocationIsCreatedRenamedAndDeleted() {
        val overview = openOverview()

        // create: a tracker without fences opens the editor at once; the fence is centred on the IP location
        saveAs(overview, next(GeofenceEditActivity.GeofenceOverview::class.java), "Garden")
        assertEquals("Garden", localFences().single().first)
        val centre = com.google.gson.JsonParser.parseString(localFences().single().second).asJsonArray[0].asJsonArray
        assertEquals(47.37, centre[0].asDouble, 1e-6)
        assertEquals(8.54, centre[1].asDouble, 1e-6)
        assertEquals(listOf("Garden"), fencesOnServer().map { it["name"].asString })

        // edit: renamed
        assertEquals("Garden", fenceRows(overview).single().findViewById<TextView>(R.id.tv_row_safezone_name).text.toString())
        saveAs(overview, overview.open(fenceRows(overview).single(), GeofenceEditActivity.GeofenceOverview::class.java), "Yard")
        assertEquals(listOf("Yard"), fencesOnServer().map { it["name"].asString })

        // delete
        val editor = overview.open(fenceRows(overview).single(), GeofenceEditActivity.GeofenceOverview::class.java)
        idleUntil(10000) { editor.findViewById<EditText>(R.id.view_geofenceedit_name).isEnabled }
        editor.findViewById<View>(R.id.btn_geofenceedit_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        back(overview, editor)
        assertEquals(emptyList<Pair<String, String>>(), localFences())
        assertEquals(0, fencesOnServer().size)
    }

    @Test
    fun fenceOfTheOtherTrackerIsCopiedToThisOne() {
        var overview = openOverview("carl@example.com", "TRK3") { tracker ->
            server.addTracker("carl@example.com", "TRK4", "TG4", "Luna", "DOG")
            callAs("carl@example.com", "POST", "geofence/tracker/geofences/TRK4",
                """{"name":"Park","shape":"CIRCLE","coords":[[47.1,8.5]],"radius":120.0,"icon":"PAW","active":true}""")
            callAs("carl@example.com", "POST", "geofence/tracker/geofences/$tracker",
                """{"name":"Home","shape":"CIRCLE","coords":[[47.3,8.4]],"radius":80.0,"icon":"HOME","active":true}""")
        }
        // the tracker screen shows one of Carl's two trackers; the other one's fence is copied to it
        val own = fenceRows(overview).single().findViewById<TextView>(R.id.tv_row_safezone_name).text.toString()
        val (target, source, copied) = if (own == "Home") Triple("TRK3", "TRK4", "Park") else Triple("TRK4", "TRK3", "Home")

        // the copy dial lists the fences of the user's trackers
        val dial = overview.findViewById<View>(R.id.sdbv_geofenceoverview_add)
        dial.findViewById<View>(R.id.fab_speeddial_main).performClick()
        // the stand-in's tracker lists no Wi-Fi among its fence types: no Wi-Fi fence is offered
        assertEquals(null, dial.findViewWithTag<View>(overview.getString(R.string.geofenceoverview_createwififence)))
        dial.findViewWithTag<View>(overview.getString(R.string.geofenceoverview_copyvirtualfence)).performClick()
        // the screen is recreated while the sheet shows, as on a rotation
        overview = turnedWhileShowing(overview, CopyGeofenceBottomView::class.java)
        idleUntil { overview.supportFragmentManager.fragments.any { it is CopyGeofenceBottomView && it.view != null } }
        val sheet = overview.supportFragmentManager.fragments.filterIsInstance<CopyGeofenceBottomView>().single()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rv_goefenceoverview_existinggeofences)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_row_safezone_name)?.text?.toString() == copied }.performClick()
        idleUntil { localFences().count { it.first == copied } == 2 }
        awaitSync()

        idleUntil { fenceRows(overview).size == 2 }
        assertEquals(2, fenceRows(overview).size)
        val fences = fencesOnServer(target, "carl@example.com")
        assertEquals(setOf("Home", "Park"), fences.map { it["name"].asString }.toSet())
        assertEquals(copied, fences.single { it["name"].asString != own }["name"].asString)
        // the source stays with the other tracker
        assertEquals(listOf(copied), fencesOnServer(source, "carl@example.com").map { it["name"].asString })
    }

    @Test
    fun wifiFenceIsMadeFromANetworkTheTrackerFound() {
        var overview = openOverview("gina@example.com", "TRK5", owned = false) {
            callBackend("POST", "_admin/tracker", """{"email":"gina@example.com","hw_id":"TRK5","pet_name":"Bello","pet_type":"DOG",
                "supported_geofence_types":["CIRCLE","RECTANGLE","WIFI"]}""")
            callBackend("POST", "_admin/wifi_networks", """{"tracker":"TRK5","wifis":[{"ssid":"Gina Home","signal_strength":85},
                {"ssid":"Corner Cafe","signal_strength":30}]}""")
            callAs("gina@example.com", "POST", "geofence/tracker/geofences/TRK5",
                """{"name":"Park","shape":"CIRCLE","coords":[[47.1,8.5]],"radius":120.0,"icon":"PAW","active":true}""")
        }
        fenceRows(overview)
        val dial = overview.findViewById<View>(R.id.sdbv_geofenceoverview_add)
        dial.findViewById<View>(R.id.fab_speeddial_main).performClick()
        dial.findViewWithTag<View>(overview.getString(R.string.geofenceoverview_createwififence)).performClick()

        // the screen is recreated while the sheet shows, as on a rotation
        overview = turnedWhileShowing(overview, CreateWifiFenceBottomView::class.java)

        // the networks the tracker's scan found, once it is done; one is picked
        idleUntil { overview.supportFragmentManager.fragments.any { it is CreateWifiFenceBottomView && it.view != null } }
        val sheet = overview.supportFragmentManager.fragments.filterIsInstance<CreateWifiFenceBottomView>().single()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rv_createwifi_wifis)
        val progress = sheet.requireView().findViewById<View>(R.id.pbar_createwifi_progress)
        idleUntil(10000) { list.adapter!!.itemCount == 2 && progress.visibility == View.GONE }
        assertEquals(View.GONE, progress.visibility)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val networks = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Gina Home", "Corner Cafe"), networks.map { it.findViewById<TextView>(R.id.tv_wifi_ssid).text.toString() })
        networks.first().performClick()

        // the editor makes a Wi-Fi fence on that network; saved, it reaches the stand-in
        val editor = next(GeofenceEditActivity.GeofenceOverview::class.java)
        assertEquals("Gina Home", editor.findViewById<TextView>(R.id.tv_geofenceedit_ssid).text.toString())
        saveAs(overview, editor, "Home Wi-Fi")
        val fence = fencesOnServer("TRK5", "gina@example.com").single { it["name"].asString == "Home Wi-Fi" }
        assertEquals("""["Gina Home"]""", fence["ssids"].asString)
        idleUntil { fenceRows(overview).size == 2 }
    }
}

/**
 * The platform's render node keeps a view's layer type and tells whether a new one changed it, as
 * View.setLayerType reads it (a changed type redraws the view without calling its invalidate());
 * Robolectric's render node answers "unchanged" to every type, so View.setLayerType called the
 * geofence view's invalidate() from its constructor, before it had the map's projection.
 */
@Implements(RenderNode::class)
class LayerRenderNode : ShadowRenderNodeQ() {
    private var layerType = View.LAYER_TYPE_NONE

    @Implementation
    fun setLayerType(type: Int): Boolean = (type != layerType).also { layerType = type }
}
