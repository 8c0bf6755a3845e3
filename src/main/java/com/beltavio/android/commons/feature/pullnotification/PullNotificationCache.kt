/*
 * Records which notification IDs have been consumed, either in private shared preferences that
 * persist or in memory only; callers mark an ID with consumeNotification, query it with
 * isNotificationConsumed and clear everything with reset.
 */
package com.beltavio.android.commons.feature.pullnotification

import android.content.Context
import java.util.Collections

interface PullNotificationCache {

  fun consumeNotification(notificationId: String)

  fun isNotificationConsumed(notificationId: String): Boolean

  fun reset()

  class Local(context: Context) : PullNotificationCache {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    override fun consumeNotification(notificationId: String) {
      // The stored value is the consumption time in milliseconds, but only the key's presence is
      // ever read back.
      preferences.edit().putLong(notificationId, System.currentTimeMillis()).apply()
    }

    override fun isNotificationConsumed(notificationId: String): Boolean {
      return preferences.all.map { it.key }.contains(notificationId)
    }

    override fun reset() {
      preferences.edit().clear().apply()
    }

    companion object {
      const val PREF_NAME = "pull_campaigns"
    }
  }

  class Temporary : PullNotificationCache {

    /**
     * Duplicate IDs can be added; contains still answers correctly and reset drops them all.
     */
    private val cache = Collections.synchronizedList(mutableListOf<String>())

    override fun consumeNotification(notificationId: String) {
      cache.add(notificationId)
    }

    override fun isNotificationConsumed(notificationId: String) = cache.contains(notificationId)

    override fun reset() {
      cache.clear()
    }
  }
}
