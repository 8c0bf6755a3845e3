/*
 * Turns epoch-millisecond timestamps into localized display strings, reading text from app string
 * resources through MyApplication.context. getTimeAgoString asks TimeConverter for a TimeAgo
 * bucket. It then picks a resource by whether the main unit and an optional smaller unit are
 * singular, plural or null, and fills in their counts. The day, month and week helpers load the
 * timestamp into a Calendar and return a fixed label for the current or previous period. Otherwise
 * they fall back to a caller-supplied pattern or formatter. The debug flag from
 * LocatorSharedPrefHelper changes only how ages under a minute are shown.
 */
package com.beltavio.android.gps.utils.formatter

import android.content.Context

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.util.isCurrentMonth
import com.beltavio.android.gps.features.activity.stats.util.isCurrentWeek
import com.beltavio.android.gps.features.activity.stats.util.isLastMonth
import com.beltavio.android.gps.features.activity.stats.util.isLastWeek
import com.beltavio.android.gps.features.activity.stats.util.isToday
import com.beltavio.android.gps.features.activity.stats.util.isYesterday
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.utils.converter.TimeConverter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object TimeHelper {
    /**
     * Gives the abbreviated month name, a two-digit day of month and a four-digit year, in the
     * order the pattern lists them.
     */
    val defaultDayPattern = "MMM dd, yyyy"
    /**
     * The custom getter builds a new SimpleDateFormat on every access. SimpleDateFormat is not
     * thread-safe, so callers never share one, and each instance uses whatever default locale is
     * current at that moment.
     */
    val defaultDayFormatter get() = SimpleDateFormat(defaultDayPattern, Locale.getDefault())

    /**
     * These annotations let Java callers write TimeHelper.getTimeAgoString(then) or pass both
     * arguments, without going through INSTANCE.
     */
    @JvmStatic
    @JvmOverloads
    fun getTimeAgoString(timeThen: Long, timeNow: Long = System.currentTimeMillis()): String {
        // All the arithmetic that sorts the gap into units happens in TimeConverter; this method
        // only maps the bucket it returns to a resource string and its arguments.
        val timeAgo = TimeConverter.getTimeAgo(timeThen, timeNow)
        // The flag is read on every call, so a change in debug mode affects the next string
        // produced without any restart.
        val logging = LocatorSharedPrefHelper.getInstance().isDebugMode
        val context: Context = MyApplication.context
        return when (timeAgo) {
            TimeConverter.TimeAgo.Now -> {
                // In debug mode, Now is shown as a zero-second count rather than the "now" word,
                // so sub-minute ages stay visible as numbers.
                if (logging) {
                    context.getString(R.string.map_timeago_second, 0)
                } else {
                    context.getString(R.string.widget_time_ago_now)
                }
            }
            is TimeConverter.TimeAgo.SecondsAgo -> {
                if (logging) {
                    // A Singular value carries no count, so the literal 1 is passed for it, while
                    // Plural supplies its own time field. Every branch below follows this same
                    // rule.
                    when (val second = timeAgo.secondValue) {
                        TimeConverter.TimeAgo.TimeValue.Singular -> {
                            context.getString(R.string.map_timeago_second, 1)
                        }
                        is TimeConverter.TimeAgo.TimeValue.Plural -> {
                            context.getString(R.string.map_timeago_seconds, second.time)
                        }
                    }
                } else {
                    // Outside debug mode, any age under a minute gives the same text as Now.
                    context.getString(R.string.widget_time_ago_now)
                }
            }
            is TimeConverter.TimeAgo.MinutesAgo -> {
                when (val minute = timeAgo.minuteValue) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        context.getString(R.string.map_timeago_minute, 1)
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        context.getString(R.string.map_timeago_minutes, minute.time)
                    }
                }
            }
            is TimeConverter.TimeAgo.HoursAgo -> {
                // HoursAgo pairs a main hour value with a minute value that may be null. For
                // example, hour Plural(3) with minute Plural(15) selects map_timeago_hours_minutes
                // with 3 and 15. Hour Plural(3) with a null minute selects map_timeago_hours with
                // 3 alone.
                val minute = timeAgo.minuteValue
                val hour = timeAgo.hourValue
                when (hour) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        when (minute) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_hour_minute, 1, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_hour_minutes, 1, minute.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_hour, 1)
                            }
                        }
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        when (minute) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_hours_minute, hour.time, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_hours_minutes, hour.time, minute.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_hours, hour.time)
                            }
                        }
                    }
                }
            }
            is TimeConverter.TimeAgo.DaysAgo -> {
                // Same two-level choice as the hours case, with days as the main unit and hours as
                // the nullable smaller unit.
                val hour = timeAgo.hourValue
                when (val day = timeAgo.dayValue) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        when (hour) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_day_hour, 1, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_day_hours, 1, hour.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_day, 1)
                            }
                        }
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        when (hour) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_days_hour, day.time, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_days_hours, day.time, hour.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_days, day.time)
                            }
                        }
                    }
                }
            }
            is TimeConverter.TimeAgo.WeeksAgo -> {
                // Weeks are the main unit here and days the nullable smaller one. A null day value
                // gives the weeks-only string.
                val day = timeAgo.dayValue
                when (val week = timeAgo.weekValue) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        when (day) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_week_day, 1, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_week_days, 1, day.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_week, 1)
                            }
                        }
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        when (day) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_weeks_day, week.time, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_weeks_days, week.time, day.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_weeks, week.time)
                            }
                        }
                    }
                }
            }
            is TimeConverter.TimeAgo.MonthsAgo -> {
                // Months are the main unit here and weeks the nullable smaller one. The string and
                // argument order match the earlier cases.
                val week = timeAgo.weekValue
                when (val month = timeAgo.monthValue) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        when (week) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_month_week, 1, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_month_weeks, 1, week.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_month, 1)
                            }
                        }
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        when (week) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_months_week, month.time, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_months_weeks, month.time, week.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_months, month.time)
                            }
                        }
                    }
                }
            }
            is TimeConverter.TimeAgo.YearsAgo -> {
                // Years are the largest bucket handled, paired with a nullable month value. Each
                // case in the when above returns a string, so the when is the method's result.
                val month = timeAgo.monthValue
                when (val year = timeAgo.yearValue) {
                    TimeConverter.TimeAgo.TimeValue.Singular -> {
                        when (month) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_year_month, 1, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_year_months, 1, month.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_year, 1)
                            }
                        }
                    }
                    is TimeConverter.TimeAgo.TimeValue.Plural -> {
                        when (month) {
                            TimeConverter.TimeAgo.TimeValue.Singular -> {
                                context.getString(R.string.map_timeago_years_month, year.time, 1)
                            }
                            is TimeConverter.TimeAgo.TimeValue.Plural -> {
                                context.getString(R.string.map_timeago_years_months, year.time, month.time)
                            }
                            null -> {
                                context.getString(R.string.map_timeago_years, year.time)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the today label when the timestamp falls on today, and the capitalized yesterday label
     * when it falls on yesterday. Any other timestamp, earlier or later, is formatted with the
     * given pattern, such as defaultDayPattern.
     */
    fun getDayString(day: Long, pattern: String): String {
        // Calendar.getInstance uses the default time zone and locale, and the isToday and
        // isYesterday extensions test this Calendar.
        val calendar = Calendar.getInstance().apply { timeInMillis = day }
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val context = MyApplication.context
        return if (calendar.isToday()) {
            context.getString(R.string.all_today)
        } else if (calendar.isYesterday()) {
            // capitalize uppercases only the first character and leaves the rest of the resource
            // text unchanged.
            context.getString(R.string.widget_time_ago_yesterday).capitalize()
        } else {
            // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the raw
            // Long can be passed without building a Date.
            simpleDateFormat.format(day)
        }
    }

    /**
     * Works the same way as getDayString, one level up: the current-month and last-month labels
     * take priority, and the pattern is used only for any other month.
     */
    fun getMonthString(day: Long, pattern: String): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = day }
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val context = MyApplication.context
        return if (calendar.isCurrentMonth()) {
            context.getString(R.string.activitymonitoring_currentmonth)
        } else if (calendar.isLastMonth()) {
            context.getString(R.string.activitymonitoring_lastmonth)
        } else {
            simpleDateFormat.format(day)
        }
    }

    /**
     * Week text has no single pattern, so the caller passes a lambda. It receives the Calendar
     * already set to the timestamp and is called only when the date is in neither the current week
     * nor last week.
     */
    fun getWeekString(day: Long, formatWeek: (Calendar) -> String): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = day }
        val context = MyApplication.context
        return if (calendar.isCurrentWeek()) {
            context.getString(R.string.activitymonitoring_currentweek)
        } else if (calendar.isLastWeek()) {
            context.getString(R.string.activitymonitoring_lastweek)
        } else {
            formatWeek.invoke(calendar)
        }
    }
}
