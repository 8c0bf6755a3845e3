package com.beltavio.android.gps.features.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.WorkManager
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.startFromLauncher
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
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

/**
 * The home-screen widget: placed by the launcher (APPWIDGET_UPDATE), it shows the trackers that
 * its RemoteViews service lists from the database, schedules its next update, refreshes on its
 * WIDGET_UPDATE alarm with a sync, and a tap opens the app's launcher screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class GPSWidgetTest {

    private val anna = "anna${unique}@example.com"
    private val berta = "berta${unique}@example.com"
    private val trk = "TRK$unique"

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun thePlacedWidgetListsTheTrackersRefreshesOnItsAlarmAndOpensTheApp() {
        runInitProviders(app)
        logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")
        callBackend("POST", "_admin/position", """{"tracker":"$trk","lat":47.1,"lng":8.1,"accuracy":8}""")
        startFromLauncher()
        awaitSync()

        // the launcher places the widget: APPWIDGET_UPDATE with its id
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(GPSWidget::class.java, R.layout.widget)
        val widget = widgets.getViewFor(widgetId)
        assertEquals("", widget.findViewById<TextView>(R.id.empty_view).text.toString())
        assertTrue(widget.findViewById<TextView>(R.id.tv_widget_lastupdatetime).text.isNotEmpty())

        // the launcher asks the widget's service for the rows of its list
        val service = Robolectric.buildService(ListRemoteViewsService::class.java).create().get()
        val factory = service.onGetViewFactory(Intent(app, ListRemoteViewsService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onCreate()
        factory.onDataSetChanged()
        assertEquals(1, factory.count)
        val row = factory.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals("Bello", row.findViewById<TextView>(R.id.tv_widget_name).text.toString())

        // the next update is scheduled; when its alarm fires the widget syncs
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == GPSWidget.WIDGET_UPDATE_INTENT }
        assertEquals(AlarmManager.RTC, alarm.type)
        val workManager = WorkManager.getInstance(app)
        val before = workManager.getWorkInfosForUniqueWork("sync").get().last().id
        alarm.operation!!.send()
        idleUntil(5000) { workManager.getWorkInfosForUniqueWork("sync").get().any { it.id != before } }
        assertTrue(workManager.getWorkInfosForUniqueWork("sync").get().any { it.id != before })
        awaitSync()

        // the sync over, the widget leaves its syncing state: refresh button back, spinner gone
        val refresh = { widgets.getViewFor(widgetId).findViewById<View>(R.id.ib_widget_refreshbutton).visibility }
        idleUntil(5000) { refresh() == View.VISIBLE }
        assertEquals(View.VISIBLE, refresh())
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById<View>(R.id.pb_widget_refresh).visibility)

        // a tap on the widget opens the launcher screen
        shadowOf(app).clearNextStartedActivities()
        widgets.getViewFor(widgetId).findViewById<TextView>(R.id.empty_view).performClick()
        assertEquals(GpsAppStartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
