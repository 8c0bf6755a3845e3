package com.beltavio.android.ui.feature.login

import androidx.appcompat.app.AlertDialog
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 9, the blocking screen's error path: it stops the stand-in (the sync then ends with errors), so it has a class of its own. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BlockingSyncErrorTest {

    private val flow = BlockingActivityTest()

    @Test
    fun onSyncErrorsOffersRetryAndForcedLogin() {
        backend.addAccount("ben@example.com", "secret12", "Ben", "Berg")
        val screen = flow.firstLogin("ben@example.com") { backend.stop() }
        idleUntil(30000) { flow.retryDialog() != null }
        flow.retryDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { flow.retryDialog() == null }
        assertEquals(false, flow.mainScreenStarted())

        idleUntil(30000) { flow.retryDialog() != null }
        flow.retryDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { flow.mainScreenStarted() }
        assertEquals(true, flow.mainScreenStarted())
        assertEquals(true, screen.isFinishing)
    }
}
