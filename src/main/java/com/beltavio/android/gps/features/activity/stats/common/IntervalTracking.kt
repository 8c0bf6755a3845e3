/*
 * Tracks a selected day and aggregate for stepping through stats periods, keeping the day out of
 * future periods. Every day change goes through setDay, which reassigns aggregate so its setter
 * can reset the day to now; triggerNext and triggerPrevious step one period that way, while
 * isNextInFuture only looks ahead.
 */
package com.beltavio.android.gps.features.activity.stats.common

import java.util.Calendar

class IntervalTracking(day: Long, interval: ActivityAggregate) {

    private var _day: Long = day
    private var _aggregate: ActivityAggregate = interval

    /**
     * Builds a fresh Calendar on every read, so callers may change it without touching the tracked
     * day.
     */
    val calendar: Calendar
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = _day
            return calendar
        }

    /**
     * Returns the day one period later without storing it; MONTH adds one calendar month, so a
     * 31st clamps to the last day of a shorter month.
     */
    private fun getNext(aggregate: ActivityAggregate): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = day
        when (aggregate) {
            ActivityAggregate.WEEK -> calendar.add(Calendar.DAY_OF_YEAR, 7)
            ActivityAggregate.DAY -> calendar.add(Calendar.HOUR, 24)
            ActivityAggregate.MONTH -> calendar.add(Calendar.MONTH, 1)
        }
        return calendar.timeInMillis
    }

    private fun getPrevious(aggregate: ActivityAggregate): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = day
        when (aggregate) {
            ActivityAggregate.WEEK -> calendar.add(Calendar.DAY_OF_YEAR, -7)
            ActivityAggregate.DAY -> calendar.add(Calendar.HOUR, -24)
            ActivityAggregate.MONTH -> calendar.add(Calendar.MONTH, -1)
        }
        return calendar.timeInMillis
    }

    val day get() = _day

    // Setting the aggregate resets the day to now if it lies in a future period.
    var aggregate: ActivityAggregate
        get() = _aggregate
        set(value) {
            _aggregate = value
            val now = System.currentTimeMillis()
            val dataCalendar = Calendar.getInstance()
            dataCalendar.timeInMillis = _day
            val nowCalendar = Calendar.getInstance()
            nowCalendar.timeInMillis = now
            val correctDate = when (value) {
                // For WEEK the day is moved to midnight on the locale's first weekday, so any day
                // in the current week passes even if it is later than now.
                ActivityAggregate.WEEK -> {
                    dataCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    dataCalendar.clear(Calendar.MINUTE)
                    dataCalendar.clear(Calendar.SECOND)
                    dataCalendar.clear(Calendar.MILLISECOND)
                    dataCalendar.set(Calendar.DAY_OF_WEEK, dataCalendar.firstDayOfWeek)
                    dataCalendar.timeInMillis <= now
                }
                ActivityAggregate.DAY -> now >= _day
                ActivityAggregate.MONTH -> {
                    dataCalendar.get(Calendar.YEAR) < nowCalendar.get(Calendar.YEAR) ||
                            dataCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                            dataCalendar.get(Calendar.MONTH) <= nowCalendar.get(Calendar.MONTH)
                }
            }
            if (!correctDate) {
                _day = now
            }
        }

    /**
     * Assigning aggregate after _day is what applies the future-period check to the new day;
     * reversing the two lines would check the old day.
     */
    fun setDay(day: Long, aggregate: ActivityAggregate = this.aggregate) {
        this._day = day
        this.aggregate = aggregate
    }

    /**
     * Example with DAY: from yesterday the next day is today and is kept; from today the step
     * gives tomorrow, which is after now, so the day becomes now.
     */
    fun triggerNext(aggregate: ActivityAggregate = _aggregate): Long {
        setDay(getNext(aggregate), aggregate)
        return _day
    }

    fun triggerPrevious(aggregate: ActivityAggregate = _aggregate): Long {
        setDay(getPrevious(aggregate), aggregate)
        return _day
    }

    /**
     * True when the next period starts after now; WEEK and MONTH round the stepped day down to
     * their period start first, DAY compares it as is.
     */
    fun isNextInFuture(aggregate: ActivityAggregate = _aggregate): Boolean {
        val now = System.currentTimeMillis()
        val next = getNext(aggregate)
        return when (aggregate) {
            ActivityAggregate.WEEK -> {
                val weekStart = Calendar.getInstance()
                weekStart.timeInMillis = next
                weekStart.set(Calendar.HOUR_OF_DAY, 0)
                weekStart.clear(Calendar.MINUTE)
                weekStart.clear(Calendar.SECOND)
                weekStart.clear(Calendar.MILLISECOND)
                weekStart.set(Calendar.DAY_OF_WEEK, weekStart.firstDayOfWeek)
                weekStart.timeInMillis > now
            }
            ActivityAggregate.DAY -> next > now
            ActivityAggregate.MONTH -> {
                val monthStart = Calendar.getInstance()
                monthStart.timeInMillis = next
                monthStart.set(Calendar.DAY_OF_MONTH, 1)
                monthStart.set(Calendar.HOUR_OF_DAY, 0)
                monthStart.clear(Calendar.MINUTE)
                monthStart.clear(Calendar.SECOND)
                monthStart.clear(Calendar.MILLISECOND)
                monthStart.timeInMillis > now
            }
        }
    }

    /**
     * Returns an independent tracker with the same day and aggregate; the constructor skips the
     * setter check.
     */
    fun copy() = IntervalTracking(_day, _aggregate)

    companion object {
        fun isNextInFuture(day: Long, interval: ActivityAggregate) = IntervalTracking(day, interval).isNextInFuture()
    }
}
