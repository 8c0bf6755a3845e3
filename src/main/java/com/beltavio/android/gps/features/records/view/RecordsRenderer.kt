/*
 * Passes presenter requests on to a Records.View, turning status and error cases into localized
 * strings from the Android Context, and turning best records into activity-stats navigation at
 * day, week or month level. It also builds the day, week and month labels through TimeHelper, and
 * logs the default locale to Crashlytics for the day and month labels. It keeps no mutable state:
 * the view and context are fixed at construction and every call goes straight to the view.
 */
package com.beltavio.android.gps.features.records.view

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.records.Records
import com.beltavio.android.gps.utils.formatter.TimeHelper
import java.util.Calendar
import java.util.Locale

/**
 * Contains data from the view layer necessary for the user interaction
 * and views.
 */
class RecordsRenderer(val view: Records.View, val context: Context)
    : Records.Renderer {

    /**
     * getWeekString uses this one formatter for both ends of the week range, so the two dates
     * share a format.
     */
    private val dayFormatter = TimeHelper.defaultDayFormatter

    /**
     * Pet picker
     */
    override fun showAvatar(avatarImage: Records.AvatarImage) {
        view.showAvatar(avatarImage)
    }

    /**
     * Records
     */
    override fun showNetworkSpinner() {
        view.showNetworkSpinner()
    }

    override fun hideNetworkSpinner() {
        view.hideNetworkSpinner()
    }

    override fun showNetworkError() {
        // Network errors go to showMessage, while showRecordsInfo below uses showAlert for the
        // rank info text.
        view.showMessage(context.getString(R.string.all_nointernet))
    }

    override fun showRecordsInfo() {
        view.showAlert(context.getString(R.string.records_rankinfo))
    }

    override fun getDayString(day: Long): String {
        // log the locale to Crashlytics
        Crashlytics.log("getDayString locale:${Locale.getDefault()} day:$day")
        return TimeHelper.getDayString(day, TimeHelper.defaultDayPattern)
    }

    override fun getWeekString(day: Long): String {
        // The lambda gets a Calendar for the given day and moves it to the Monday of its week as
        // the Calendar reckons weeks. It formats that date, then adds 6 days to reach Sunday, and
        // returns "start - end".
        return TimeHelper.getWeekString(day) {
            it[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            val leftString = dayFormatter.format(it.timeInMillis)

            // The Calendar is changed in place, so the start date must be formatted before this
            // add.
            it.add(Calendar.DAY_OF_YEAR, 6)
            val rightString = dayFormatter.format(it.timeInMillis)

            leftString + " - " + rightString
        }
    }

    override fun getMonthString(day: Long): String {
        // log the locale to Crashlytics
        Crashlytics.log("getMonthString locale:${Locale.getDefault()} day:$day")
        return TimeHelper.getMonthString(day, "MMMM yyyy")
    }

    override fun showRecords(records: Records.PetRecords) {
        view.showRecords(records)
    }

    /**
     * Subscription and organization status information
     */
    override fun showDemoHeader() {
        // Each status header maps to exactly one string resource, shown in the same header slot
        // through showHeaderMessage.
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_demomodemessage))
    }

    override fun showInactiveSubscriptionHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_subscriptionexpiredmessage))
    }

    override fun showNoPetAssignedHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_nopetassignedmessage))
    }

    override fun showUnsupportedTrackerHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_trackernotsupportedmessage))
    }

    /**
     * Navigation
     */
    override fun openBestWeekView(bestWeek: Records.PetRecords.Best.Data) {
        // The best record's day goes with the matching aggregate, so the stats screen opens on
        // that week; the month and day variants below work the same way.
        view.openActivityStats(ActivityAggregate.WEEK, bestWeek.day)
    }

    override fun openBestMonthView(bestMonth: Records.PetRecords.Best.Data) {
        view.openActivityStats(ActivityAggregate.MONTH, bestMonth.day)
    }

    override fun openBestDayView(bestDay: Records.PetRecords.Best.Data) {
        view.openActivityStats(ActivityAggregate.DAY, bestDay.day)
    }

    override fun closeView() {
        view.closeView()
    }
}
