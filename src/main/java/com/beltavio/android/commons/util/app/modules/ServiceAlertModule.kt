package com.beltavio.android.commons.util.app.modules

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.beltavio.android.commons.R as commonsR
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.BeltavioRetrofit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Facility to inform user about service shortcomings.
 */
class ServiceAlertModule(val context: Context, val network: BeltavioRetrofit) : AppDecorator() {

  /**
   * Set only after a message is shown, so every foreground retries until then; it lasts as long as
   * this instance.
   */
  private var serviceAlertShown = false

  override fun onForeground() {
    if (!serviceAlertShown) {
      network.statusApi.platformStatus
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .delay(100, TimeUnit.MILLISECONDS)
        .map {
          // Null when this package isn't listed; RxJava rejects a null map result and the empty
          // error handler drops it. Falls back to the English message when the locale's message is
          // missing or empty.
          response -> response.apps.firstOrNull { it == context.packageName }?.let {
            val message = response.messages[Locale.getDefault().language]
            if (message.isNullOrEmpty()) response.messages["en"] else message
          }
        }
        .subscribe({
          if (!it.isNullOrEmpty()) {
            showNotification(it)
            serviceAlertShown = true
          }
        }, {})
    }
  }

  private fun showNotification(serviceMessage: String) {
    val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
      // set general properties
      .setWhen(System.currentTimeMillis())
      .setContentText(serviceMessage)
      .setContentTitle("ALERT")
      .setSmallIcon(commonsR.drawable.ic_appicon_gps_normal)
      // set led and vibration
      .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
      // automatic cancel:
      // i.e. When you click on the notification the notification will be removed
      // for good practices this must be set on the notifications.
      .setAutoCancel(true)
      .setOnlyAlertOnce(true)

    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // From Android O a notification shows only on an existing channel; this one is created as the
    // push notifications create it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(
        NotificationChannel(NOTIFICATION_CHANNEL_ID, "Default Channel", NotificationManager.IMPORTANCE_HIGH).apply {
          description = "This is the default channel"
        })
    }
    // Fixed id, so a later alert replaces the earlier notification instead of stacking.
    notificationManager.notify(NOTIFICATION_SERVICE_ERROR, builder.build())
  }

  companion object {
    const val NOTIFICATION_SERVICE_ERROR = 100
    /** The app's default notification channel, the one NotificationHelper posts pushes on. */
    const val NOTIFICATION_CHANNEL_ID = "default_channel"
  }
}
