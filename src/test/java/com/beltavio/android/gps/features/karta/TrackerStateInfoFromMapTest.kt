package com.beltavio.android.gps.features.karta

import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.states.tracker.view.TrackerStateInfoActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroTrackerEventApi
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 21: the map header's status opens TrackerStateInfoActivity for a tracker that stopped
 * reporting (switched off by its owner); "notify me" asks the stand-in to tell the user when it
 * is back, and the next open shows that the user will be told.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class TrackerStateInfoFromMapTest {

    @Test
    fun notifyMeIsSentToTheStandInAndTheNextOpenShowsTheUserIsNotified() {
        val run = MainScreenRun().start(hwStatus = "SHUTDOWN_BY_USER")
        idleUntil(10000) { run.trackerMarkers().isNotEmpty() }

        run.karta.headerView.findViewById<View>(R.id.col_mapheader_main).performClick()
        idleUntil { shadowOf(run.navigation).peekNextStartedActivity() != null }
        val intent = shadowOf(run.navigation).nextStartedActivity
        assertEquals(TrackerStateInfoActivity::class.java.name, intent.component!!.className)

        val info = Robolectric.buildActivity(TrackerStateInfoActivity::class.java, intent).setup().get()
        val notify = info.findViewById<View>(R.id.btn_trackerinfo_notify)
        idleUntil(10000) { notify.isShown }
        assertTrue(notify.isShown)
        notify.performClick()
        idleUntil(10000) { !notify.isShown }
        assertTrue(BeltavioRetrofit.getInstance().trackerEventApi
            .isUserNotified(run.trackerId, RetroTrackerEventApi.TrackerEventType.TRACKER_REACHABLE_AGAIN).blockingGet())

        val again = Robolectric.buildActivity(TrackerStateInfoActivity::class.java, intent).setup().get()
        val description = again.findViewById<TextView>(R.id.tv_trackerinfo_notifydescription)
        idleUntil(10000) { description.isShown }
        assertEquals(again.getString(R.string.trackeralert_petnotified, "Rex"), description.text.toString())
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_trackerinfo_notify).visibility)
    }
}
