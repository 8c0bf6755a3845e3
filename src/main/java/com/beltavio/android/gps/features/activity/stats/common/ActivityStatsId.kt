/*
 * Names a pet's stats for a day and aggregate; cacheKey maps every day of one period to the same
 * string.
 */
package com.beltavio.android.gps.features.activity.stats.common

import java.util.Calendar

data class ActivityStatsId(val petRemoteId: String, val day: Long, val interval: ActivityAggregate) {

    val cacheKey by lazy {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = day
        val year = calendar.get(Calendar.YEAR)
        val intervalKey = when (interval) {
            ActivityAggregate.WEEK -> {
                val week = calendar.get(Calendar.WEEK_OF_YEAR)
                val month = calendar.get(Calendar.MONTH)
                // Week numbers can spill across years: a December day in week 1 keys to the next
                // year, a January day in week 51 or later to the previous one.
                val weekYear = when {
                    week == 1 && month == Calendar.DECEMBER -> year + 1
                    week > 50 && month == Calendar.JANUARY -> year - 1
                    else -> year
                }
                "Week_${week}_$weekYear"
            }
            ActivityAggregate.DAY -> "Day_${calendar.get(Calendar.DAY_OF_YEAR)}_$year"
            // Calendar.MONTH is zero-based, so January keys as Month_0.
            ActivityAggregate.MONTH -> "Month_${calendar.get(Calendar.MONTH)}_$year"
        }
        "${petRemoteId}_$intervalKey"
    }
}
