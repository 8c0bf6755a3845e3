/*
 * Checks the FLEX tab's activity statistics and the daily goal end to end against the local
 * backend, whose putActivity calls store active minutes and points per minute for a tracker.
 * ActivityFixture makes the account and tracker, starts the logged-in main screen and opens the
 * tab; the tests then wait on texts shown, because loading and syncing run off the main looper.
 * One test reaches the tab through an activity_tracking push replayed through the launcher;
 * another sets a goal on GoalSettingsActivity, saves it, waits for the sync and reads the goal
 * back through the app's own API.
 */
package com.beltavio.android.gps.features.activity

import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.activity.goal.view.GoalSettingsActivity
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.gps.features.activity.stats.util.createCalendar
import com.beltavio.android.gps.features.activity.stats.util.isSameWeek
import com.beltavio.android.gps.features.activity.stats.view.ActivityClassificationExplanationDialog
import com.beltavio.android.gps.features.activity.stats.view.ActivityStatsFragment
import com.beltavio.android.gps.features.ble.activitysync.ActivitySyncRepository
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * Activity statistics and the daily goal: the FLEX tab of the main screen shows
 * the day, week and month figures the backend works out from the tracker's accelerometer minutes,
 * also when an activity_tracking push is tapped; the goal set on the goal screen is synced and
 * shown with them.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ActivityStatsTest {

    /**
     * The pet's backend id, read from the database the sync filled; the `!!` fails the test if no
     * pet was synced.
     */
    private fun petRemoteId() = ActivityFixture.query("SELECT _remoteId FROM pet")!!

    @Test
    fun flexTabShowsDayWeekAndMonthStatsWithChartsAndClassification() {
        ActivityFixture.setUp("anna@example.com", "ACT1")
        // Each entry is minutes times points: 60 × 50 = 3000 at one o'clock and 10 × 100 = 1000 at
        // two, so today totals 4000.
        backend.putActivity("ACT1", ActivityFixture.today + 3600, 60, 50)
        backend.putActivity("ACT1", ActivityFixture.today + 7200, 10, 100)
        // another day of this week (1500 points) and a day of this month outside the week (400 points)
        val day = LocalDate.now(ZoneOffset.UTC)
        // Stepping back a day stays in this week unless today is the week's first day, so then it
        // steps forward instead; the week is taken from the default locale.
        val inWeek = if (day.dayOfWeek == WeekFields.of(Locale.getDefault()).firstDayOfWeek) day.plusDays(1) else day.minusDays(1)
        // The day chosen is always at least 7 days from today and so outside this week: on the
        // 10th it is the 1st, on the 3rd it is the month's last day.
        val inMonth = if (day.dayOfMonth > 7) day.withDayOfMonth(1) else day.withDayOfMonth(day.lengthOfMonth())
        backend.putActivity("ACT1", inWeek.atStartOfDay().toEpochSecond(ZoneOffset.UTC) + 3600, 30, 50)
        backend.putActivity("ACT1", inMonth.atStartOfDay().toEpochSecond(ZoneOffset.UTC) + 3600, 20, 20)
        val navigation = ActivityFixture.start("anna@example.com")
        val view = ActivityFixture.openFlexTab(navigation).requireView()
        // the day: 60 active minutes of 50 and 10 dynamic ones of 100 points
        assertTrue(ActivityFixture.shows(view, "4000"))
        val bars = view.findViewById<View>(R.id.chart_activitystats_overview).let { findChart(it) }
        // The day chart has one bar per hour, 24 entries.
        assertEquals(24, bars.data.getDataSetByIndex(0).entryCount)

        // the active circle explains its class: 3000 of 4000 points, 75 %
        view.findViewById<View>(R.id.view_activitystatsbreakdown_active).performClick()
        // The explanation is a dialog fragment shown under the tag "explanation", so the test
        // waits for that tag before casting.
        idleUntil(2000) { navigation.supportFragmentManager.findFragmentByTag("explanation") != null }
        val dialog = navigation.supportFragmentManager.findFragmentByTag("explanation") as ActivityClassificationExplanationDialog
        assertTrue(ActivityFixture.shows(dialog.requireView(), "75%"))
        dialog.dismiss()

        // the header's tabs switch to the week and the month
        val tabs = view.findViewById<TabLayout>(R.id.tab_activitystatsheader_tabs)
        // Picks the only tab with that label and clicks its view; single() fails if none or
        // several match.
        fun open(text: String) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == text }.view.performClick()
        open("Week")
        // The week adds the other day's 30 × 50 = 1500 to today's 4000.
        assertTrue(ActivityFixture.shows(view, "5500"))
        open("Month")
        // The month always adds the 20 × 20 = 400 day; the week's other day counts only if it is
        // in this month, which fails when today is the 1st and the day before belongs to last
        // month.
        assertTrue(ActivityFixture.shows(view, if (inWeek.month == day.month) "5900" else "4400"))

        // a week's stats are cached under its week of its own year: 30 December 2024 lies in the first week of 2025
        fun weekKey(day: LocalDate) = ActivityStatsId("pet1", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), ActivityAggregate.WEEK).cacheKey
        assertEquals(weekKey(LocalDate.of(2025, 1, 2)), weekKey(LocalDate.of(2024, 12, 30)))
        // Both dates are in calendar year 2024 but get different keys, so the key uses the week's
        // own year, not the date's calendar year.
        assertNotEquals(weekKey(LocalDate.of(2024, 1, 2)), weekKey(LocalDate.of(2024, 12, 30)))
        // and the week's label ("This week", "Last week") takes the two days as one week too
        fun calendar(day: LocalDate) = createCalendar(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        assertTrue(calendar(LocalDate.of(2024, 12, 30)).isSameWeek(calendar(LocalDate.of(2025, 1, 2))))
        assertFalse(calendar(LocalDate.of(2024, 12, 30)).isSameWeek(calendar(LocalDate.of(2024, 1, 2))))
    }

    /**
     * Searches depth first; runCatching drops the error from branches without a chart, and first()
     * throws if no child holds one.
     */
    private fun findChart(view: View): BarChart = when (view) {
        is BarChart -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { findChart(view.getChildAt(it)) }.getOrNull() }.first()
        else -> error("no chart")
    }

    @Test
    fun activityTrackingPushOpensTheStatsOfItsTracker() {
        ActivityFixture.setUp("ben@example.com", "ACT2")
        // the location permission the main screen asks for first was granted before
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        backend.putActivity("ACT2", ActivityFixture.today + 3600, 30, 40)
        val navigation = ActivityFixture.start("ben@example.com")
        val tracker = ActivityFixture.query("SELECT _remoteId FROM tracker")!!
        // The push carries the tracker's backend id as its reference, which tells the app whose
        // stats to open.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1").setData(mapOf(
            "type" to "activity_tracking", "reference" to tracker, "alert" to "Rex was busy today", "title" to "Activity"
        )).build()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message)
        val manager = navigation.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        idleUntil(5000) { shadowOf(manager).allNotifications.isNotEmpty() }
        awaitSync()
        // single() requires exactly one notification; savedIntent is the intent its tap would
        // send.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, tap).setup().get()
        // Takes started intents off the launcher's queue until one is for NavigationActivity and
        // starts that screen.
        val opened = ActivityFixture.openNext(start, NavigationActivity::class.java)
        idleUntil(3000) { opened.supportFragmentManager.fragments.any { it is ActivityStatsFragment } }
        val stats = opened.supportFragmentManager.fragments.filterIsInstance<ActivityStatsFragment>().single()
        // Today's figure is 30 minutes × 40 points = 1200.
        assertTrue(ActivityFixture.shows(stats.requireView(), "1200"))
    }

    @Test
    fun dailyGoalSetOnTheGoalScreenIsSyncedAndShownWithTheStats() {
        ActivityFixture.setUp("cleo@example.com", "ACT3")
        backend.putActivity("ACT3", ActivityFixture.today + 3600, 60, 50)
        val navigation = ActivityFixture.start("cleo@example.com")
        // the pet's activity settings, as its first activity sync makes them with the default goals
        ActivitySyncRepository(SqlBriteDatabase.database, {}, Completable.complete()).ensurePetIntegrity(petRemoteId(), false).blockingAwait()
        val stats = ActivityFixture.openFlexTab(navigation).requireView()
        idleUntil(5000) { stats.findViewById<View>(R.id.v_activitystats_goal).isShown }
        stats.findViewById<View>(R.id.v_activitystats_goal).performClick()
        val goal = ActivityFixture.openNext(navigation, GoalSettingsActivity::class.java)
        // the pet has no weight entry, as the activation makes it; the screen shows its default goal
        assertEquals(null, ActivityFixture.query("SELECT _id FROM weight_activity_history"))
        // The goal is stored as a decimal, so it is parsed as a Double and truncated to an Int
        // before comparing with the whole number shown.
        val default = ActivityFixture.query("SELECT daily_goal FROM activity_setting")!!.toDouble().toInt()
        // The shown value is the number followed by a space and its unit, hence the trailing space
        // in the match.
        idleUntil(3000) { goal.findViewById<TextView>(R.id.tv_goal_currentvalue).text.startsWith("$default ") }
        assertTrue(goal.findViewById<TextView>(R.id.tv_goal_currentvalue).text.startsWith("$default "))

        // the user drags the goal to the middle of the bar and saves
        val seekBar = goal.findViewById<SeekBar>(R.id.seekBar_goalvalue)
        // The middle of the track between the paddings, where a press moves the thumb.
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * 0.5f
        // A press and a release at the same point set the value there without a drag.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, seekBar.height / 2f, 0))
        }
        // Reads the chosen number from the text, dropping the unit after the first space.
        val chosen = goal.findViewById<TextView>(R.id.tv_goal_currentvalue).text.toString().substringBefore(" ").toInt()
        assertTrue(chosen != default)
        // Triggers the toolbar's save item as a tap would; the screen finishes right away, before
        // any sync.
        goal.findViewById<Toolbar>(R.id.tb_goalsettings).menu.performIdentifierAction(R.id.mi_goalsettings_save, 0)
        assertTrue(goal.isFinishing)
        awaitSync()

        // Reads today's stats straight from the backend through the app's activity API, so the
        // goal is checked where it was sent, not in the local database.
        val onServer = BeltavioRetrofit.getInstance().activityApi.getActivityStats(petRemoteId(), "day", ActivityFixture.today).blockingGet()
        assertEquals(chosen, onServer.currentGoal)
        assertTrue(ActivityFixture.shows(stats, "$chosen"))
    }
}
