package com.beltavio.android.ui.feature.login

import android.content.ContentValues
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.login.view.BlockingActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 9: the blocking screen of the first sync after login, through the ui screen; the app's
 * subclass (in gps) only says where startApp goes, here it counts the calls. One test only: the
 * database object lives once per process and watches the first test's database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class BlockingActivityTest {

    class Screen : BlockingActivity() {
        var started = 0
        override fun startApp() {
            started++
        }
    }

    private val db get() = SqlBriteDatabase.database

    /** The sync writes its progress row until the screen has reacted (it subscribes on another thread). */
    private fun syncReports(percent: Double, errors: Int, reacted: () -> Boolean) = idleUntil {
        db.delete("application_data", null)
        db.insert("application_data", ContentValues().apply {
            put("sync_progress", percent)
            put("last_sync_errorcount", errors)
        })
        reacted()
    }

    private fun retryDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

    @Test
    fun greetsTheUserAndOnSyncErrorsOffersRetryAndForcedLogin() {
        db.insert("user_detail", ContentValues().apply {
            put("first_name", "Anna")
            put("gender", "F")
        })
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val name = screen.findViewById<TextView>(R.id.tv_gpsblocking_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.blocking_hellouserfemale, "Anna"), name.text.toString())

        // errors: retry clears the progress, nothing starts
        syncReports(100.0, 2) { retryDialog() != null }
        retryDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { retryDialog() == null }
        db.query("SELECT * FROM application_data").use { assertEquals(0, it.count) }
        assertEquals(0, screen.started)

        // errors again: force login starts the app
        syncReports(100.0, 1) { retryDialog() != null }
        retryDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { screen.started > 0 }
        assertEquals(1, screen.started)
    }
}
