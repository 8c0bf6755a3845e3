package com.beltavio.android.commons.util

import android.app.NotificationManager
import android.content.Context
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.backend
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An outage the status server reports for this app shows as a notification when the app comes to the foreground. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ServiceAlertModuleTest {

    @Test
    fun outageMessageIsNotifiedOnForeground() {
        val app = RuntimeEnvironment.getApplication()
        backend.setConfig("status." + app.packageName, "Positions arrive late tonight")
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        Robolectric.buildActivity(SyncLogActivity::class.java).setup()
        // The alert arrives after setup, so the looper runs until a notification appears rather
        // than checking right away.
        idleUntil { notifications.allNotifications.isNotEmpty() }

        // single() also fails if more than one notification was posted.
        assertEquals("Positions arrive late tonight",
            shadowOf(notifications.allNotifications.single()).contentText.toString())
    }

    /** From Android O the system shows a notification only on a channel the app has created. */
    @Test
    fun outageMessageIsNotifiedOnAChannelOfTheApp() {
        val app = RuntimeEnvironment.getApplication()
        backend.setConfig("status." + app.packageName, "Positions arrive late tonight")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)

        Robolectric.buildActivity(SyncLogActivity::class.java).setup()
        idleUntil { notifications.allNotifications.isNotEmpty() }

        val channel = notifications.allNotifications.single().channelId
        // Ids are compared, because a notification can name a channel that was never created.
        assertTrue(manager.notificationChannels.any { it.id == channel })
    }
}
