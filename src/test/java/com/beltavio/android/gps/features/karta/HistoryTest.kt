/*
 * Exercises the history screen against the local backend, with positions seeded through admin
 * calls. Each test starts a run, posts positions whose times are epoch seconds counted back from
 * now, and awaits a sync. Only then does it open history from the map header and read the screen's
 * GoogleMap through getMapAsync. Trace checks look only at polyline points, matched to within 1e-5
 * degrees. The date picker is reached by its "date_picker" tag, and its OK button by child
 * positions in the picker's layout.
 */
package com.beltavio.android.gps.features.karta

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.FragmentActivity
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.features.karta.history.view.HistoryFragment
import com.beltavio.android.gps.features.karta.history.view.ui.SublimePickerDialog
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Location history from the map header's history button: the trace of the stand-in's
 * positions for the last day, a longer range picked in the date picker, and the screenshot shared
 * through the app's FileProvider.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class HistoryTest {

    /**
     * Waits for a tracker marker so the map screen has loaded before its header is tapped; first
     * throws if no HistoryFragment was added.
     */
    private fun MainScreenRun.openHistory(): HistoryFragment {
        idleUntil(10000) { trackerMarkers().isNotEmpty() }
        karta.headerView.findViewById<View>(R.id.v_mapheader_history).performClick()
        // The condition is never true, so this idles the full 5 s while the history fragment is
        // added and laid out.
        idleUntil(5000) { false }
        return karta.childFragmentManager.fragments.first { it is HistoryFragment } as HistoryFragment
    }

    /** The map the history screen shows, as the map stand-in hands it out. */
    private fun HistoryFragment.map(): GoogleMap {
        // getMapAsync may deliver the map on a later looper pass, so the result is captured here
        // and waited for below.
        var map: GoogleMap? = null
        requireView().findViewById<MapView>(R.id.map_history_map).getMapAsync { map = it }
        idleUntil { map != null }
        return map!!
    }

    /**
     * Only Polyline objects count, so a marker at the same point does not match; 1e-5 degrees of
     * latitude is about 1.1 m.
     */
    private fun GoogleMap.traceHas(lat: Double, lng: Double) = mapObjects.filterIsInstance<Polyline>()
        .any { line -> line.points.any { Math.abs(it.latitude - lat) < 1e-5 && Math.abs(it.longitude - lng) < 1e-5 } }

    /** The main screen of [email], whose tracker was at [lat], [lng] an hour ago and is at its current position now, synced. */
    private fun startWithAPositionAnHourAgo(email: String, hwId: String, lat: Double, lng: Double): MainScreenRun {
        val run = MainScreenRun(email).start(hwId = hwId)
        // Seconds as a Double, because the backend's time field is epoch seconds; now - 3600 is
        // one hour earlier.
        val now = System.currentTimeMillis() / 1000.0
        callBackend("POST", "_admin/position", """{"tracker":"${run.trackerId}","lat":$lat,"lng":$lng,"accuracy":8,"sensor":"GPS","time":${now - 3600}}""")
        // The current position is posted after the older one, so it is the latest.
        run.putPosition(47.3769, 8.5417)
        MyApplication.instance.sync.startSync("test")
        // The sync must finish before history opens, or the trace may lack the older point.
        awaitSync()
        return run
    }

    @Test
    fun historyShowsTheTraceOfThePickedRangeAndSharesItsScreenshot() {
        val run = MainScreenRun("hana@example.com").start(hwId = "TRKHIST1")
        val now = System.currentTimeMillis() / 1000.0
        // Premium plan, because on a basic plan the from date opens a premium offer instead of the
        // picker.
        callBackend("PUT", "_admin/subscription", """{"tracker":"${run.trackerId}","plan_type_used":"premium"}""")
        // Points 40 h and 39 h back lie outside the default last-day range; the point 1 h back
        // lies inside it.
        callBackend("POST", "_admin/position", """{"tracker":"${run.trackerId}","lat":47.3500,"lng":8.5000,"accuracy":8,"sensor":"GPS","time":${now - 40 * 3600}}""")
        callBackend("POST", "_admin/position", """{"tracker":"${run.trackerId}","lat":47.3550,"lng":8.5050,"accuracy":8,"sensor":"GPS","time":${now - 39 * 3600}}""")
        callBackend("POST", "_admin/position", """{"tracker":"${run.trackerId}","lat":47.3700,"lng":8.5300,"accuracy":8,"sensor":"GPS","time":${now - 3600}}""")
        run.putPosition(47.3769, 8.5417)
        MyApplication.instance.sync.startSync("test")
        awaitSync()

        val history = run.openHistory()
        val map = history.map()
        // Waits for the 1 h old point, then checks the 40 h old point is absent, which shows that
        // only the last day is drawn.
        idleUntil(15000) { map.traceHas(47.3700, 8.5300) }
        assertTrue("last day's trace", map.traceHas(47.3700, 8.5300))
        assertFalse(map.traceHas(47.3500, 8.5000))

        // the user picks "from" two days back in the date picker
        run.navigation.findViewById<View>(R.id.view_historybottom_fromcontainer).performClick()
        idleUntil { run.navigation.supportFragmentManager.findFragmentByTag("date_picker") != null }
        val picker = (run.navigation.supportFragmentManager.findFragmentByTag("date_picker") as SublimePickerDialog).sublimePicker
        // The picker's first child holds the DatePicker at index 0 and, at index 2, the button row
        // whose child 1 is tapped as OK.
        val content = picker.getChildAt(0) as ViewGroup
        // The 40 h old point is one or two calendar days back, so it always falls on or after a
        // from date two days earlier.
        val twoDaysBack = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -2) }
        (content.getChildAt(0) as DatePicker).updateDate(twoDaysBack.get(Calendar.YEAR), twoDaysBack.get(Calendar.MONTH), twoDaysBack.get(Calendar.DAY_OF_MONTH))
        (content.getChildAt(2) as ViewGroup).getChildAt(1).performClick()
        // The new range reaches the 40 h old point, so the map redraws with it.
        idleUntil(15000) { map.traceHas(47.3500, 8.5000) }
        assertTrue("picked range's trace", map.traceHas(47.3500, 8.5000))

        // share: the screenshot goes out through the FileProvider
        shadowOf(run.app).clearNextStartedActivities()
        // Earlier activity starts are cleared first, so the next started activity is the share.
        history.requireView().findViewById<View>(R.id.fab_history_share).performClick()
        idleUntil(5000) { shadowOf(run.app).peekNextStartedActivity() != null }
        val share = shadowOf(run.app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/png", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.beltavio.android.gps.provider", uri.authority)
        // The FileProvider exposes the cache folder screenshot_history under the path name
        // history_screenshots; the file name is the same on both sides.
        assertEquals("/history_screenshots/${uri.lastPathSegment}", uri.path)
        // A non-empty file in the cache shows that the screenshot was written before the intent
        // went out.
        assertTrue("screenshot written", java.io.File(run.app.cacheDir, "screenshot_history/${uri.lastPathSegment}").length() > 0)
    }

    /** The date picker restored after a rotation has lost its callback; OK closes it without a crash. */
    @Test
    fun datePickerRestoredAfterRotationClosesOnOk() {
        // A plain FragmentActivity, so the dialog is tested alone, with an empty callback.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        SublimePickerDialog.newInstance(SublimeOptions().setTimeParams(10, 0, true)) { }.show(controller.get().supportFragmentManager, "date_picker")
        idleUntil { controller.get().supportFragmentManager.findFragmentByTag("date_picker") != null }
        // recreate destroys the activity and makes it again; the FragmentManager restores the
        // dialog under its tag.
        controller.recreate()
        val activity = controller.get()
        // Waits for the restored dialog's view, since sublimePicker is read from it.
        idleUntil { (activity.supportFragmentManager.findFragmentByTag("date_picker") as? SublimePickerDialog)?.view != null }
        val content = (activity.supportFragmentManager.findFragmentByTag("date_picker") as SublimePickerDialog).sublimePicker.getChildAt(0) as ViewGroup
        (content.getChildAt(2) as ViewGroup).getChildAt(1).performClick()
        // Closing removes the fragment, so the tag no longer finds it.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("date_picker") == null }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("date_picker"))
    }

    /** On a basic plan the range can't be changed: the date opens no picker but offers premium. */
    @Test
    fun basicPlanGetsThePremiumOfferInsteadOfTheDatePicker() {
        val run = MainScreenRun("hugo@example.com").start(hwId = "TRKHIST2")
        // No plan argument is passed, unlike the premium test.
        run.openHistory()
        shadowOf(run.app).clearNextStartedActivities()
        run.navigation.findViewById<View>(R.id.view_historybottom_fromcontainer).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog shown is an AlertDialog, not the picker fragment.
        assertEquals(null, run.navigation.supportFragmentManager.findFragmentByTag("date_picker"))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(run.app).peekNextStartedActivity() != null }
        assertEquals(PremiumFeatureActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
    }

    /** The map screen's view torn down and made again, as on a return from a back stack: history draws on the new map. */
    @Test
    fun historyDrawsItsTraceOnTheMapOfARecreatedView() {
        val run = startWithAPositionAnHourAgo("hilde@example.com", "TRKHIST3", 47.3700, 8.5300)
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }
        val manager = run.navigation.supportFragmentManager
        val karta = run.karta
        // commitNow runs the transactions at once; detach destroys the map screen's view and
        // attach creates a new one on the same fragment instance.
        manager.beginTransaction().detach(karta).commitNow()
        manager.beginTransaction().attach(karta).commitNow()

        val map = run.openHistory().map()
        idleUntil(15000) { map.traceHas(47.3700, 8.5300) }
        assertTrue("trace on the new map", map.traceHas(47.3700, 8.5300))
    }

    /** A north-south trace is fitted to the map's width and the height the bottom sheet leaves, 24 px in from each edge. */
    @Test
    fun historyFitsATallTraceIntoTheHeightAboveTheBottomSheet() {
        // The old point shares the current position's longitude 8.5417, so the trace runs straight
        // north to south.
        val run = startWithAPositionAnHourAgo("henk@example.com", "TRKHIST4", 47.3600, 8.5417)

        val history = run.openHistory()
        val map = history.map()
        idleUntil(15000) { map.traceHas(47.3600, 8.5417) }
        assertTrue(map.traceHas(47.3600, 8.5417))
        val mapView = history.requireView().findViewById<MapView>(R.id.map_history_map)
        // The part of the map above the bottom sheet.
        val visibleHeight = mapView.height - run.navigation.findViewById<View>(R.id.view_map_historybottom).height
        // A map wider than that part makes the height the limit, so the fitted span depends only
        // on it.
        assertTrue("map wider than the part above the sheet", mapView.width > visibleHeight)
        val south = map.projection.toScreenLocation(LatLng(47.3600, 8.5417))
        val north = map.projection.toScreenLocation(LatLng(47.3769, 8.5417))
        // Screen y grows downward, so south.y minus north.y is positive; with 600 px visible the
        // trace would span 600 - 48 = 552 px, give or take 1.
        assertEquals("trace height", (visibleHeight - 2 * 24).toDouble(), (south.y - north.y).toDouble(), 1.0)
    }
}
