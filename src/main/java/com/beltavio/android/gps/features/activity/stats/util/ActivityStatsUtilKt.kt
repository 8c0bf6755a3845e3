@file:JvmName("ActivityStatsUtilKt")

package com.beltavio.android.gps.features.activity.stats.util

import android.text.format.DateUtils
import java.util.Calendar

/**
 *  Creates a calendar instance with the specified time or system time if not provided
 */
fun createCalendar(other: Long = System.currentTimeMillis()): Calendar {
    // Uses the default time zone and locale, so the day, week and month boundaries follow the
    // device settings.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = other
    return calendar
}

/**
 * Convenience extensions for [Calendar]
 */
fun Calendar.isToday(): Boolean = DateUtils.isToday(timeInMillis)

/**
 * Adding to DAY_OF_YEAR rolls the year over, so the Dec 31 to Jan 1 case still matches.
 */
fun Calendar.isTomorrow(): Boolean =
    isSameDay(
        createCalendar().apply { add(Calendar.DAY_OF_YEAR, 1) }
    )

fun Calendar.isYesterday(): Boolean =
    isSameDay(
        createCalendar().apply { add(Calendar.DAY_OF_YEAR, -1) }
    )

fun Calendar.isCurrentWeek(): Boolean = isSameWeek(System.currentTimeMillis())

fun Calendar.isLastWeek(): Boolean =
    isSameWeek(
        createCalendar().apply { add(Calendar.WEEK_OF_YEAR, -1) }
    )

fun Calendar.isNextWeek(): Boolean =
    isSameWeek(
        createCalendar().apply { add(Calendar.WEEK_OF_YEAR, 1) }
    )

fun Calendar.isCurrentMonth(): Boolean = isSameMonth(System.currentTimeMillis())

fun Calendar.isLastMonth(): Boolean =
    isSameMonth(
        createCalendar().apply { add(Calendar.MONTH, -1) }
    )

fun Calendar.isNextMonth(): Boolean =
    isSameMonth(
        createCalendar().apply { add(Calendar.MONTH, 1) }
    )


/**
 * Extension to compare [Calendar.DAY_OF_YEAR] and [Calendar.YEAR]
 */
fun Calendar.isSameDay(other: Calendar): Boolean =
    other[Calendar.DAY_OF_YEAR] == this[Calendar.DAY_OF_YEAR] &&
            other[Calendar.YEAR] == this[Calendar.YEAR]

fun Calendar.isSameMonth(other: Calendar): Boolean =
    this[Calendar.YEAR] == other[Calendar.YEAR] &&
            this[Calendar.MONTH] == other[Calendar.MONTH]

/**
 * Weeks with the same WEEK_OF_YEAR lie a year apart, so the same number and less than two weeks
 * between the times mean the same week, also for a week spanning New Year, whose late December
 * days report week 1 of the next year. (One week could miss a week that a clock change lengthens.)
 */
fun Calendar.isSameWeek(other: Calendar): Boolean =
    this[Calendar.WEEK_OF_YEAR] == other[Calendar.WEEK_OF_YEAR] &&
            Math.abs(timeInMillis - other.timeInMillis) < 2 * DateUtils.WEEK_IN_MILLIS

fun Calendar.isSameMonth(other: Long): Boolean =
    isSameMonth(createCalendar(other))

fun Calendar.isSameWeek(other: Long): Boolean =
    isSameWeek(createCalendar(other))
