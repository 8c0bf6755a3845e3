/*
 * Runs a home screen widget that shows a tracker list through ListRemoteViewsService and refreshes
 * it on alarms. onEnabled arms a repeating alarm every five minutes, and the refresh button sends
 * the same WIDGET_UPDATE_INTENT broadcast. When the screen is interactive, onReceive shows a
 * progress state, starts a sync and waits for the first sync completion before calling
 * updateAllWidgets. updateAllWidgets notifies the list data and sends a standard update broadcast,
 * which redraws each widget. When the screen is off, a second alarm with its own request code
 * retries every minute, and onDisabled cancels both alarms.
 */
package com.beltavio.android.gps.features.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implementation of App Widget functionality.
 */
class GPSWidget : AppWidgetProvider() {

    /**
     * Holds the subscription that waits for the sync to complete; it is disposed before it is
     * replaced, so this instance keeps at most one such wait.
     */
    var waitForSyncDisposable: Disposable = Disposables.disposed()

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Uses isInteractive from API 20 and the deprecated isScreenOn below that. If the power
     * service is missing it returns false, which sends the caller down the sleep-alarm branch.
     */
    private fun isScreenTurnedOn(context: Context): Boolean {
        val mgr = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (mgr != null) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                mgr.isInteractive
            } else {
                @Suppress("DEPRECATION")
                mgr.isScreenOn
            }
        }
        return false
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists for
     * ALARM_ID. In that case the repeating alarm is armed again, so each update broadcast also
     * restores the timer.
     */
    private fun recoverAlarm(context: Context) {
        val alarmExists = GPSWidget.createUpdateWidgetIntent(context, flag = PendingIntent.FLAG_NO_CREATE) != null
        if (!alarmExists) {
            startAlarm(context)
        }
    }

    /**
     * With the defaults, time is 5 minutes, which is 300000 ms: the first fire comes 300000 ms
     * from now and later fires repeat every 300000 ms. The PendingIntent uses FLAG_UPDATE_CURRENT
     * and a fixed request code, so calling this again replaces the alarm for that id. RTC does not
     * wake the device.
     */
    private fun startAlarm(context: Context, id: Int = ALARM_ID, time: Long = TimeUnit.MINUTES.toMillis(UPDATE_TIME_MINUTES)) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + time, time, createUpdateWidgetIntent(context, id))
    }

    /**
     * cancel only matches an alarm whose PendingIntent is equal, so the same action, class and
     * request code are rebuilt here.
     */
    private fun stopAlarm(context: Context, id: Int = ALARM_ID) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createUpdateWidgetIntent(context, id))
    }

    /**
     * An options change only asks the list adapter to reload its data; the RemoteViews are not
     * rebuilt.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_view)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                recoverAlarm(context)
                // Only update broadcasts that carry a non-empty id array reach onUpdate; other
                // update broadcasts only restore the alarm.
                intent.extras?.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.run {
                    if (isNotEmpty()) {
                        onUpdate(context, appWidgetManager, this)
                    }
                }
            }
            GPSWidget.WIDGET_UPDATE_INTENT -> {
                // The main alarm, the sleep alarm and the refresh button all arrive here. While
                // the screen is off, the sleep alarm is re-armed to fire every minute, and it is
                // only cancelled once a broadcast finds the screen on.
                if (isScreenTurnedOn(context)) {
                    // Screen going to active, cleaning widget sleep alarm
                    stopAlarm(context, GPSWidget.SLEEP_ALARM_ID)
                    WidgetRepository(context, SqlBriteDatabase.database, MyApplication.instance.bleModule).updateTrackerVersionForUpdate()
                    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, GPSWidget::class.java))
                    for (appWidgetId in appWidgetIds) {
                        // isSyncing true keeps the previous last-update time, hides the refresh
                        // button and shows the progress bar. The update broadcast sent later by
                        // updateAllWidgets goes through onUpdate with isSyncing false, which
                        // restores the button and the timestamp.
                        updateAppWidget(context, appWidgetManager, appWidgetId, true)
                    }

                    // Sync to catch any new updates
                    waitForSyncDisposable.dispose()
                    MyApplication.instance.sync.startSync("widget_auto_update_sync")

                    // firstElement waits only for the next sync completion; on success or error
                    // the lists are notified and an update broadcast redraws the widgets.
                    waitForSyncDisposable = LocatorDatabaseService.getInstance().syncDbService.observeSyncCompletions().firstElement().subscribeBy(
                        onError = {
                            updateAllWidgets(context)
                            SLog.e("Failed to wait for sync update: $it")
                        },
                        onSuccess = {
                            updateAllWidgets(context)
                        })
                } else {
                    // Screen is off, check again later with the sleep alarm
                    startAlarm(context, GPSWidget.SLEEP_ALARM_ID, TimeUnit.MINUTES.toMillis(1))
                }
            }
            else -> super.onReceive(context, intent)
        }
    }

    /**
     * Runs when the last widget instance is removed; both the main alarm and the sleep alarm are
     * cancelled.
     */
    override fun onDisabled(context: Context) {
        stopAlarm(context)
        stopAlarm(context, GPSWidget.SLEEP_ALARM_ID)
    }

    /**
     * Runs when the first widget instance is added, which starts the five-minute cycle.
     */
    override fun onEnabled(context: Context) {
        startAlarm(context)
    }

    companion object {
        const val WIDGET_UPDATE_INTENT = "com.beltavio.android.gps.features.widget.WIDGET_UPDATE"
        const val EXTRA_WIDGET_TRACKER_REMOTE_ID = "INTENT_TRACKER_REMOTE_ID_EXTRA"
        const val ALARM_ID = 163951
        const val SLEEP_ALARM_ID = 163952
        const val UPDATE_TIME_MINUTES = 5L

        /**
         * Both alarms use this explicit broadcast, so only the request code id tells them apart.
         * The result is nullable because FLAG_NO_CREATE returns null when nothing matches.
         */
        private fun createUpdateWidgetIntent(context: Context, id: Int = ALARM_ID, flag: Int = PendingIntent.FLAG_UPDATE_CURRENT): PendingIntent? {
            val intent = Intent(WIDGET_UPDATE_INTENT)
            intent.setClass(context, GPSWidget::class.java)
            return PendingIntent.getBroadcast(context, id, intent, flag)
        }

        private fun getTrackerCount(): Int {
            // Reads the number of tracker rows synchronously; a count of 0 selects the no-trackers
            // text.
            return SqlBriteDatabase.database.query("SELECT COUNT(*) FROM tracker").mapToOne { it.getInt(0) }
        }

        private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                    appWidgetId: Int, isSyncing: Boolean = false) {
            val intent = Intent(context, ListRemoteViewsService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Extras are ignored when intents are compared, so storing the intent's own URI as its
            // data makes each appWidgetId's service intent distinct. This lets the system bind a
            // separate list factory for each widget.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val views = RemoteViews(context.packageName, R.layout.widget)
            val isNetworkAvailable = MyApplication.instance.networkObserverModule.observer.isNetworkAvailable
            // Without a network no adapter is set, so the list stays empty and the empty view
            // shows instead.
            if (isNetworkAvailable) {
                views.setRemoteAdapter(R.id.list_view, intent)
            }
            views.setEmptyView(R.id.list_view, R.id.empty_view)

            if (!isSyncing) {
                val timestamp = DateFormat.getTimeFormat(context).format(Date())
                views.setTextViewText(R.id.tv_widget_lastupdatetime, context.getString(R.string.widget_lastupdated, timestamp))
            }
            // The refresh button fires the same broadcast as the main alarm, through request code
            // ALARM_ID.
            views.setOnClickPendingIntent(R.id.ib_widget_refreshbutton, createUpdateWidgetIntent(context))
            views.setViewVisibility(R.id.ib_widget_refreshbutton, if (isSyncing) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.pb_widget_refresh, if (isSyncing) View.VISIBLE else View.GONE)

            //set the click pending intent
            val startActivityIntent = Intent(context, GpsAppStartActivity::class.java)
            startActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // Using appWidgetId as the request code gives each widget its own PendingIntent. It
            // serves both as the empty-view click and as the template for list item clicks.
            val startActivityPendingIntent = PendingIntent.getActivity(context, appWidgetId, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(R.id.empty_view, startActivityPendingIntent)
            views.setPendingIntentTemplate(R.id.list_view, startActivityPendingIntent)

            // Set empty view text
            val emptyViewText = when {
                // The first matching case wins: with no network the connection text is shown even
                // for a signed-out user. When trackers exist the text is empty, which only matters
                // while the list has no items.
                !isNetworkAvailable -> context.getString(R.string.share_nointernetconnection)
                !DatabaseService.getInstance().user.isUserAvailable() -> context.getString(R.string.widget_notsignedin)
                getTrackerCount() == 0 -> context.getString(R.string.widget_notrackers)
                else -> ""
            }
            views.setTextViewText(R.id.empty_view, emptyViewText)

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * The list adapters of all instances are always notified. Unless onlyNotify is set, a
         * standard update broadcast with the current ids is also sent, and onReceive routes it
         * through recoverAlarm and onUpdate. When no widget instances exist, no broadcast is sent.
         */
        fun updateAllWidgets(context: Context, onlyNotify: Boolean = false) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, GPSWidget::class.java))
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view)
            if (!onlyNotify) {
                if (appWidgetIds.isNotEmpty()) {
                    val updateIntent = Intent(context, GPSWidget::class.java).apply {
                        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                    }
                    context.sendBroadcast(updateIntent)
                }
            }
        }
    }
}
