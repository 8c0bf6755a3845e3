/*
 * Drives the records screen with Robolectric against the local backend. Each test seeds a
 * tracker's activity on the backend, starts the app, opens the FLEX tab's stats and follows its
 * records container into RecordsActivity. The first test checks every records row, the row titles
 * and the rank against numbers worked out from the seeded entries. The second expires the
 * subscription on the backend, syncs, fires the screen's refresh listener and checks that the best
 * day loses its value and that a click on it leaves the screen open.
 */
package com.beltavio.android.gps.features.records

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.activity.ActivityFixture
import com.beltavio.android.gps.features.records.view.RecordsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Pet records: from the FLEX tab's records button, the records screen shows the pet's
 * points of all time, its average day, its best day, week and month and its worldwide rank, as
 * the backend works them out from the tracker's minutes.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class RecordsTest {

    @Test
    fun recordsScreenShowsThePetsRecordsAndRank() {
        ActivityFixture.setUp("anna@example.com", "REC1")
        // Times are epoch seconds: this entry lands an hour after today's mark and the next one an
        // hour after the mark one day (86400 s) earlier, so the two fall on separate days. The
        // assertions below read as each entry counting the product of its last two arguments: 60 ×
        // 50 = 3000 today and 20 × 100 = 2000 yesterday, hence 5000 overall and 2500 as the
        // average of the two days.
        backend.putActivity("REC1", ActivityFixture.today + 3600, 60, 50)
        backend.putActivity("REC1", ActivityFixture.today - 86400 + 3600, 20, 100)
        val navigation = ActivityFixture.start("anna@example.com")
        val stats = ActivityFixture.openFlexTab(navigation)
        // The stats must show today's 3000 before the records container is clicked, so the records
        // screen opens on loaded data.
        assertTrue(ActivityFixture.shows(stats.requireView(), "3000"))
        stats.requireView().findViewById<View>(R.id.rl_activitystatspetpoints_recordscontainer).performClick()
        val records = ActivityFixture.openNext(navigation, RecordsActivity::class.java)
        val root = records.findViewById<View>(android.R.id.content)

        assertTrue(ActivityFixture.shows(root, "# 1"))
        assertTrue(ActivityFixture.shows(root, "Worldwide rank"))
        // Takes the first text in the row made only of digits, so the titles and "# 1" are
        // skipped; it throws when the row has no such text.
        fun points(id: Int) = ActivityFixture.texts(records.findViewById(id)).first { it.all(Char::isDigit) }
        assertEquals("5000", points(R.id.v_records_overall))
        assertEquals("2500", points(R.id.v_records_averageday))
        assertEquals("3000", points(R.id.v_records_bestday))
        // Yesterday counts toward this month only if it is not before the first of the month in
        // UTC. On the first of a month, best month holds today's 3000 alone; on any other day it
        // holds both entries, 5000.
        assertEquals(if (ActivityFixture.today - 86400 >= monthStart()) "5000" else "3000", points(R.id.v_records_bestmonth))
        assertEquals("5000", points(R.id.v_records_rank))
        val rows = listOf(R.id.v_records_overall, R.id.v_records_averageday, R.id.v_records_bestday, R.id.v_records_bestweek, R.id.v_records_bestmonth)
        assertEquals(listOf("Overall PetPoints", "Average day", "Best day", "Best week", "Best month"),
            rows.map { records.findViewById<View>(it).findViewById<TextView>(R.id.tv_records_title).text.toString() })
        assertNotEquals("Best month", records.title.toString())
    }

    @Test
    fun afterARefreshWithoutAnActiveSubscriptionTheBestDayOpensNothing() {
        ActivityFixture.setUp("bea@example.com", "REC2")
        backend.putActivity("REC2", ActivityFixture.today + 3600, 60, 50)
        val navigation = ActivityFixture.start("bea@example.com")
        val stats = ActivityFixture.openFlexTab(navigation)
        assertTrue(ActivityFixture.shows(stats.requireView(), "3000"))
        stats.requireView().findViewById<View>(R.id.rl_activitystatspetpoints_recordscontainer).performClick()
        val records = ActivityFixture.openNext(navigation, RecordsActivity::class.java)
        val bestDay = records.findViewById<View>(R.id.v_records_bestday)
        assertTrue(ActivityFixture.shows(bestDay, "3000"))

        // the subscription runs out, and the user pulls the screen to refresh it
        Backend.call("PUT", "_admin/billing", Backend.json("tracker" to "REC2", "event" to "expired"))
        MyApplication.instance.sync.forceSync("test")
        // The forced sync has to finish first, so the local subscription row already says EXPIRED
        // when the screen refreshes.
        awaitSync()
        assertEquals("EXPIRED", ActivityFixture.query("SELECT status FROM subscription"))
        // The listener is read from the layout's private mListener field by reflection and called
        // directly, doing what a pull to refresh would do.
        val refresh = records.findViewById<SwipeRefreshLayout>(R.id.v_records_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { ActivityFixture.texts(bestDay).none { "3000" in it } }

        // the stale best day is no longer opened
        bestDay.performClick()
        AppRun.idle()
        assertFalse(records.isFinishing)
    }

    /**
     * Epoch seconds of 00:00 UTC on the first day of the current month, compared above with a day
     * before ActivityFixture.today.
     */
    private fun monthStart() = java.time.LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC)
}
