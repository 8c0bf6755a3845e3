package com.beltavio.android.ui.feature.synclog

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.network.graph.data.SyncResult
import com.beltavio.android.commons.network.graph.data.SyncResultsService
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sync log screen lists the stored sync results, newest first, each opening as JSON. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class SyncLogActivityTest {

    private fun result(user: String, criticalErrors: List<String>) = SyncResult(user, 1200, criticalErrors, emptyList(),
        listOf("pet"), emptyList(), SyncResult.SyncCall(1, 2, 3), emptyList())

    @Test
    fun storedResultsAreListedNewestFirstAndOpenAsJson() {
        SyncResultsService.addResult(result("u-old", emptyList()))
        Thread.sleep(5)
        SyncResultsService.addResult(result("u-new", listOf("sync failed")))

        val screen = Robolectric.buildActivity(SyncLogActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_synclog_logs)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // the header of today, then both results
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(screen.getString(R.string.all_today), list.getChildAt(0).findViewById<TextView>(R.id.tv_rowdate_header).text.toString())
        val newest = list.getChildAt(1)
        assertEquals("u-new", newest.findViewById<TextView>(R.id.tv_synclog_userid).text.toString())
        assertEquals("u-old", list.getChildAt(2).findViewById<TextView>(R.id.tv_synclog_userid).text.toString())

        newest.findViewById<View>(R.id.tv_synclog_info).performClick()
        idleUntil { (screen.supportFragmentManager.findFragmentByTag("view_json") as DialogFragment?)?.view != null }
        val json = ((screen.supportFragmentManager.findFragmentByTag("view_json")!!.view as ScrollView).getChildAt(0) as TextView).text
        assertTrue(json.contains("sync failed"))
    }
}
