/*
 * Formats a millisecond duration as hours and minutes, truncating seconds and leaving out hours
 * below one hour.
 */
package com.beltavio.android.gps.features.activity.stats.util

import java.util.concurrent.TimeUnit

object ActivityStatsUtil {
    fun createFormattedDuration(elapsedTime: Long?): String {
        if (elapsedTime == null || elapsedTime == 0L) {
            return ""
        }

        val hours = TimeUnit.MILLISECONDS.toHours(elapsedTime)
        // hours are only shown when there is at least one full hour
        val hoursSuffix = hours.takeIf { it != 0L }?.let { "${it}h " }.orEmpty()

        val remaining = TimeUnit.HOURS.toMillis(hours)

        // E.g. 5,430,000 ms: 1 hour, 1,830,000 ms left, 30 whole minutes, giving "1h 30min".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime - remaining)
        return hoursSuffix + "${minutes}min"
    }
}
