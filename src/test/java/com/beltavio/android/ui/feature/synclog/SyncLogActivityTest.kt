package com.beltavio.android.ui.feature.synclog

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The sync log screen lists the app's sync runs under their day, each opening as JSON. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SyncLogActivityTest {

    /**
     * After login the test forces a second sync, then opens the sync log. Once laid out, the list
     * should show a day header and two runs, the newest run carrying the user's id. Tapping its
     * info opens a dialog whose JSON contains that id.
     */
    @Test
    fun eachSyncIsListedAndOpensAsJson() {
        // addAccount returns the user's id, which is later compared with the text in the row.
        val userId = backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        startLoggedIn("anna@example.com")
        // Forces a second run, so the log holds the login's sync and this one.
        MyApplication.instance.sync.forceSync("second sync")
        awaitSync()

        val screen = Robolectric.buildActivity(SyncLogActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_synclog_logs)
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out before getChildAt is used.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // the header of today, then both runs
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(screen.getString(R.string.all_today), list.getChildAt(0).findViewById<TextView>(R.id.tv_rowdate_header).text.toString())
        // Position 1 is the first run under the header, and the test takes it as the newest.
        val newest = list.getChildAt(1)
        assertEquals(userId, newest.findViewById<TextView>(R.id.tv_synclog_userid).text.toString())

        newest.findViewById<View>(R.id.tv_synclog_info).performClick()
        // The dialog is added through the fragment manager asynchronously, so the test waits until
        // it has a view.
        idleUntil { (screen.supportFragmentManager.findFragmentByTag("view_json") as DialogFragment?)?.view != null }
        // The dialog's view is a ScrollView whose only child is the TextView holding the JSON.
        val json = ((screen.supportFragmentManager.findFragmentByTag("view_json")!!.view as ScrollView).getChildAt(0) as TextView).text
        assertTrue(json.contains(userId))
    }
}
