/*
 * Turns millisecond timestamps and durations into display values: clock-style strings formatted in
 * GMT, date and time formatters that follow the device's 12/24-hour setting, and a structured
 * "time ago" result. getTimeAgo takes the absolute gap between two instants and picks the first
 * band it fits, from seconds to years. It splits that gap into a main count and a finer remainder
 * through TimeAgo.parse. getTimeInfo picks a clock pattern by duration and tags it with a
 * TimeUnit, and it and the two pattern helpers all format through getTime.
 */
package com.beltavio.android.utils.converter

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit.DAYS
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.math.abs

class TimeConverter {

    /**
     * Pairs the formatted clock string with the unit chosen by getTimeInfo for its duration band.
     */
    data class TimeInfo(val value: String, val unit: TimeUnit)

    enum class TimeUnit(val symbol: String) {
        MINUTE("min"),
        HOUR("h"),
        DAY("d")
    }

    /**
     * Each case holds a main count and, where declared, a finer remainder that is null when the
     * remainder is zero.
     */
    sealed class TimeAgo {

        object Now : TimeAgo()

        data class SecondsAgo(val secondValue: TimeValue) : TimeAgo()
        data class MinutesAgo(val minuteValue: TimeValue) : TimeAgo()
        data class HoursAgo(val hourValue: TimeValue, val minuteValue: TimeValue? = null) : TimeAgo()
        data class DaysAgo(val dayValue: TimeValue, val hourValue: TimeValue? = null) : TimeAgo()
        data class WeeksAgo(val weekValue: TimeValue, val dayValue: TimeValue? = null) : TimeAgo()
        data class MonthsAgo(val monthValue: TimeValue, val weekValue: TimeValue? = null) : TimeAgo()
        data class YearsAgo(val yearValue: TimeValue, val monthValue: TimeValue? = null) : TimeAgo()

        /**
         * Singular stands for exactly one, so callers can pick singular wording without checking
         * the number, and Plural carries any other count.
         */
        sealed class TimeValue {
            object Singular : TimeValue()
            data class Plural(val time: Long) : TimeValue()
        }

        companion object {

            /**
             * Only the second value can become null, and only when it is 0; the first value
             * becomes Plural for every count except 1, including 0. For example, parse(2, 1,
             * ::HoursAgo) gives HoursAgo(Plural(2), Singular).
             */
            fun <T> parse(time: Long, time2: Long, factory: (TimeValue, TimeValue?) -> T): T {
                return when {
                    time == 1L -> when {
                        time2 == 0L -> factory(TimeValue.Singular, null)
                        time2 == 1L -> factory(TimeValue.Singular, TimeValue.Singular)
                        else -> factory(TimeValue.Singular, TimeValue.Plural(time2))
                    }
                    else -> when {
                        time2 == 0L -> factory(TimeValue.Plural(time), null)
                        time2 == 1L -> factory(TimeValue.Plural(time), TimeValue.Singular)
                        else -> factory(TimeValue.Plural(time), TimeValue.Plural(time2))
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun msToMMSS(elapsedTime: Long): String = getTime(elapsedTime, "mm:ss")

        @JvmStatic
        fun msToHHMM(elapsedTime: Long): String = getTime(elapsedTime, "HH:mm")

        @JvmStatic
        fun getDateTimeFormatter(context: Context): DateFormat = when {
            android.text.format.DateFormat.is24HourFormat(context) -> SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault())
            else -> SimpleDateFormat("d MMM yyyy hh:mm a", Locale.getDefault())
        }

        fun getTimeAgo(
            timeThen: Long,
            timeNow: Long = System.currentTimeMillis()
        ): TimeAgo {
            // abs makes a future timeThen produce the same result as a past one at the same
            // distance.
            val timeDifference = abs(timeNow - timeThen)

            return when {
                // A gap under 1000 ms truncates to 0 seconds and becomes Now.
                timeDifference < SECONDS.toMillis(60) -> {
                    val seconds = MILLISECONDS.toSeconds(timeDifference)
                    when (seconds) {
                        0L -> TimeAgo.Now
                        1L -> TimeAgo.SecondsAgo(TimeAgo.TimeValue.Singular)
                        else -> TimeAgo.SecondsAgo(TimeAgo.TimeValue.Plural(seconds))
                    }
                }

                timeDifference < MINUTES.toMillis(60) -> {
                    val minutes = MILLISECONDS.toMinutes(timeDifference)
                    when (minutes) {
                        // In this band the gap is at least 60 s, so minutes is never 0.
                        1L -> TimeAgo.MinutesAgo(TimeAgo.TimeValue.Singular)
                        else -> TimeAgo.MinutesAgo(TimeAgo.TimeValue.Plural(minutes))
                    }
                }

                // For example, 3 h 25 min gives hours 3 and minutes 25, which becomes
                // HoursAgo(Plural(3), Plural(25)).
                timeDifference < DAYS.toMillis(1) -> {
                    val hours = MILLISECONDS.toHours(timeDifference)
                    val minutes =
                        MILLISECONDS.toMinutes(timeDifference - HOURS.toMillis(hours))
                    TimeAgo.parse(hours, minutes, TimeAgo::HoursAgo)
                }

                timeDifference < DAYS.toMillis(7) -> {
                    val days = MILLISECONDS.toDays(timeDifference)
                    val hours =
                        MILLISECONDS.toHours(timeDifference - DAYS.toMillis(days))
                    TimeAgo.parse(days, hours, TimeAgo::DaysAgo)
                }

                // Gaps of 7 to 29 days give 1 to 4 weeks with 0 to 6 leftover days; for example,
                // 17 days gives WeeksAgo(Plural(2), Plural(3)).
                timeDifference < DAYS.toMillis(30) -> {
                    val weeks = MILLISECONDS.toDays(timeDifference) / 7
                    val days =
                        MILLISECONDS.toDays(timeDifference - DAYS.toMillis(weeks) * 7)
                    TimeAgo.parse(weeks, days, TimeAgo::WeeksAgo)
                }

                timeDifference < DAYS.toMillis(365) -> {
                    // Months count as 30 days, so 364 days gives months 12 and (364 − 360) / 7 = 0
                    // weeks, which becomes MonthsAgo(Plural(12), null).
                    val months = MILLISECONDS.toDays(timeDifference) / 30
                    val weeks = MILLISECONDS.toDays(timeDifference - DAYS.toMillis(months) * 30) / 7
                    TimeAgo.parse(months, weeks, TimeAgo::MonthsAgo)
                }

                else -> {
                    // Years count as 365 days and months as 30, so 400 days gives 1 year and 35 /
                    // 30 = 1 month, which becomes YearsAgo(Singular, Singular).
                    val years = MILLISECONDS.toDays(timeDifference) / 365
                    val months = MILLISECONDS.toDays(timeDifference - DAYS.toMillis(years) * 365) / 30
                    TimeAgo.parse(years, months, TimeAgo::YearsAgo)
                }
            }
        }

        @JvmStatic
        fun getTimeFormatter(context: Context): DateFormat = when {
            // On 24-hour devices the system time format is used; otherwise a fixed 12-hour pattern
            // with an AM/PM marker is used.
            android.text.format.DateFormat.is24HourFormat(context) -> android.text.format.DateFormat.getTimeFormat(context)
            else -> SimpleDateFormat("hh:mm a", Locale.getDefault())
        }

        @JvmStatic
        fun getTimeInfo(elapsedTime: Long): TimeInfo = when {
            // For example, 90 000 ms formats as "01:30" with unit MINUTE.
            elapsedTime < HOURS.toMillis(1L) -> {
                TimeInfo(
                    value = msToMMSS(elapsedTime),
                    unit = TimeUnit.MINUTE
                )
            }

            // From one hour up to just under a day, the value is shown as hours and minutes, such
            // as "02:15".
            elapsedTime < DAYS.toMillis(1L) -> {
                TimeInfo(
                    value = msToHHMM(elapsedTime),
                    unit = TimeUnit.HOUR
                )
            }

            else -> {
                // "DD" is the day of the year and starts at 1, so one day is taken off first
                val tillNow = elapsedTime - DAYS.toMillis(1L)
                TimeInfo(
                    value = getTime(tillNow, "DD:HH"),
                    unit = TimeUnit.DAY
                )
            }
        }

        @JvmStatic
        private fun getTime(elapsedTime: Long, pattern: String): String {
            // The elapsed time is treated as an instant after the epoch, and GMT keeps the
            // device's offset out of it, so 0 ms always formats as midnight, for example "00:00"
            // under HH:mm.
            val sdf = SimpleDateFormat(pattern)
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            return sdf.format(Date(elapsedTime))
        }
    }
}
