package com.beltavio.android.commons.util

import android.app.NotificationManager
import android.content.Context
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.ui.idleUntil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 69: an outage the status server reports for this app shows as a notification when the app comes to the foreground. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class ServiceAlertModuleTest {

    companion object {
        private lateinit var backend: StubBackend

        // before the application starts: its modules take the network client then
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StubBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Test
    fun outageMessageIsNotifiedOnForeground() {
        val app = RuntimeEnvironment.getApplication()
        backend.server.setConfig("status." + app.packageName, "Positions arrive late tonight")
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        Robolectric.buildActivity(SyncLogActivity::class.java).setup()
        idleUntil { notifications.allNotifications.isNotEmpty() }

        assertEquals("Positions arrive late tonight",
            shadowOf(notifications.allNotifications.single()).contentText.toString())
    }
}
