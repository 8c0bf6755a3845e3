package com.beltavio.android.utils.time;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static class CalendarCompare {

        /**
         * Both calendars use the default time zone and locale, so results depend on device
         * settings.
         */
        public CalendarCompare(long now, long then) {
            this.now = Calendar.getInstance();
            this.now.setTimeInMillis(now);
            this.then = Calendar.getInstance();
            this.then.setTimeInMillis(then);
        }

        public Calendar now;
        public Calendar then;

    }

    /**
     * Day of year alone repeats every year, hence the year check too.
     */
    public static boolean isCurrentDay(long now, long then) {
        CalendarCompare calendarCompare = new CalendarCompare(now, then);
        return (calendarCompare.then.get(Calendar.YEAR) == calendarCompare.now.get(Calendar.YEAR)) &&
                (calendarCompare.now.get(Calendar.DAY_OF_YEAR) == calendarCompare.then.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isCurrentMonth(long now, long then) {
        CalendarCompare calendarCompare = new CalendarCompare(now, then);
        return (calendarCompare.then.get(Calendar.YEAR) == calendarCompare.now.get(Calendar.YEAR)) &&
                (calendarCompare.now.get(Calendar.MONTH) == calendarCompare.then.get(Calendar.MONTH));
    }

    /**
     * Week start and numbering follow the default locale. Weeks with the same WEEK_OF_YEAR lie a
     * year apart, so the same number and less than two weeks between the times mean the same week,
     * also for a week spanning New Year. (One week could miss a week that a clock change lengthens.)
     */
    public static boolean isCurrentWeek(long now, long then) {
        CalendarCompare calendarCompare = new CalendarCompare(now, then);
        return (calendarCompare.now.get(Calendar.WEEK_OF_YEAR) == calendarCompare.then.get(Calendar.WEEK_OF_YEAR)) &&
                (Math.abs(now - then) < TimeUnit.DAYS.toMillis(14));
    }

    public static boolean isCurrentYear(long now, long then) {
        CalendarCompare calendarCompare = new CalendarCompare(now, then);
        return (calendarCompare.now.get(Calendar.YEAR) == calendarCompare.then.get(Calendar.YEAR));
    }

}
