/*
 * Builds the ActivityStats.View.Stats bundle that feeds the five activity chart views, in three
 * flavours: random sample data, zero-filled data sized to the tracked interval, and a no-data form
 * made of nulls and empty lists. The random and zero paths both turn the interval's aggregate into
 * an OverviewDataGeneration and pass it to generateOverviewData. Header, breakdown, line-chart and
 * sleep values come straight from Math.random. The overview generator takes its values from a
 * randomizer function, so the zero path can supply a constant instead. No mutable state is shared
 * between calls.
 */
package com.beltavio.android.gps.features.activity.stats.repository

import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.common.IntervalTracking
import com.beltavio.android.gps.features.activity.stats.view.diagrams.activity.ActivityStatsOverviewBarChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.aggregate.ActivityStatsAggregateLineChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.petpoints.ActivityStatsPetPointsCircleChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.sleep.ActivityStatsSleepBarChartView
import java.text.DateFormatSymbols
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ActivityStatsGenerator {

    /**
     * Caps the random header pet points, and one third of it (5000) caps each classification value
     * in an overview bar.
     */
    private val PET_POINTS_MAX = 15000
    private val PET_POINTS_GOAL = 10000

    /**
     * Fills every chart with random values; a month overview gets one bar per day of the
     * calendar's month, while the stats and sleep generators only receive the aggregate.
     */
    fun generateRandomData(intervalTracking: IntervalTracking): ActivityStats.View.Stats {
        val header = generateHeader()
        val breakdown = generateBreakdown()

        val generation = when (intervalTracking.aggregate) {
            ActivityAggregate.DAY -> OverviewDataGeneration.Day
            ActivityAggregate.WEEK -> OverviewDataGeneration.Week()
            // getActualMaximum gives the real length of the calendar's current month, so a 30-day
            // month yields 30 bars.
            ActivityAggregate.MONTH -> OverviewDataGeneration.Month(
                intervalTracking.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            )
        }

        val overview = generateOverviewData(generation)
        val stats = generateStatsData(intervalTracking.aggregate)

        val sleep = generateSleepData(intervalTracking.aggregate)
        return ActivityStats.View.Stats(header, breakdown, overview, stats, sleep)
    }

    /**
     * Builds zero-valued charts sized to the interval: 24 points for a day, 7 for a week, the
     * month's day count for a month.
     */
    fun generateEmptyData(intervalTracking: IntervalTracking): ActivityStats.View.Stats {
        val points = when (intervalTracking.aggregate) {
            ActivityAggregate.DAY -> 24
            ActivityAggregate.WEEK -> 7
            ActivityAggregate.MONTH -> intervalTracking.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        val header = ActivityStatsPetPointsCircleChartView.Stats(0, 0, 0, 0, 0)
        val breakdown = ActivityStatsBreakdownCircleGroupChartView.Stats(0, 0, 0)

        val generation = when (intervalTracking.aggregate) {
            ActivityAggregate.DAY -> OverviewDataGeneration.Day
            ActivityAggregate.WEEK -> OverviewDataGeneration.Week()
            ActivityAggregate.MONTH -> OverviewDataGeneration.Month(
                points
            )
        }

        // The constant randomizer makes every bar value 0 while labels are still generated as
        // usual.
        val overview = generateOverviewData(generation) { 0.0 }

        // The range 0..points is inclusive, so this produces points + 1 entries, for example 8 for
        // a week, each holding -1.0 classified as LAZY.
        val classifier = (0..points)
            .map {
                ActivityStatsAggregateLineChartView.DataPoint(
                    -1.0,
                    ActivityClassification.LAZY
                )
            }

        val stats = ActivityStatsAggregateLineChartView.Stats(
            classifier,
            (0..points)
                .map {
                    ActivityStatsAggregateLineChartView.DataPoint(
                        -1.0,
                        ActivityClassification.LAZY
                    )
                },
            0, intervalTracking.aggregate, 255f
        )

        // Sleep also gets points + 1 NO_DATA entries, with 0 passed where the random path passes a
        // random long.
        val sleep = ActivityStatsSleepBarChartView.Stats(
            (0..points)
                .map { ActivityStatsSleepBarChartView.DataPoint(ActivityStatsSleepBarChartView.Type.NO_DATA) },
            0, intervalTracking.aggregate
        )
        return ActivityStats.View.Stats(header, breakdown, overview, stats, sleep)
    }

    /**
     * Each case carries the aggregate plus what generateOverviewData needs to size and label the
     * bars: a day count for Month, and optional labels for Week.
     */
    sealed class OverviewDataGeneration(val aggregate: ActivityAggregate) {
        class Month(val days: Int) : OverviewDataGeneration(ActivityAggregate.MONTH)
        object Day : OverviewDataGeneration(ActivityAggregate.DAY)
        class Week(val labels: List<String>? = null) : OverviewDataGeneration(ActivityAggregate.WEEK)
    }

    /**
     * Unlike generateEmptyData, this needs only the aggregate, because every value is null or an
     * empty list rather than a sized run of zeros.
     */
    fun generateNoData(aggregate: ActivityAggregate): ActivityStats.View.Stats {
        return ActivityStats.View.Stats(
            ActivityStatsPetPointsCircleChartView.Stats(null, null, 0, 0, 0),
            ActivityStatsBreakdownCircleGroupChartView.Stats(null, null, null),
            ActivityStatsOverviewBarChartView.Stats(
                emptyList(), aggregate
            ),
            ActivityStatsAggregateLineChartView.Stats(
                emptyList(), emptyList(),
                null, aggregate, 255f
            ),
            ActivityStatsSleepBarChartView.Stats(
                emptyList(), null, aggregate
            )
        )
    }

    /**
     * Points fall in [0, 15000) and can exceed the 10000 goal; the three percentages are drawn
     * independently in [0, 30), so they have no fixed sum.
     */
    private fun generateHeader(): ActivityStatsPetPointsCircleChartView.Stats {
        return ActivityStatsPetPointsCircleChartView.Stats(
            petPointsGoal = PET_POINTS_GOAL,
            petPoints = (Math.random() * PET_POINTS_MAX).toInt(),
            lazyPercent = (Math.random() * 30).toInt(),
            activePercent = (Math.random() * 30).toInt(),
            dynamicPercent = (Math.random() * 30).toInt()
        )
    }

    /**
     * Each share has its own upper bound (34, 12, 53), and the three are drawn independently, so
     * they need not add up to 100.
     */
    private fun generateBreakdown(): ActivityStatsBreakdownCircleGroupChartView.Stats {
        return ActivityStatsBreakdownCircleGroupChartView.Stats(
            activePercent = (Math.random() * 34).toInt(),
            lazyPercent = (Math.random() * 12).toInt(),
            dynamicPercent = (Math.random() * 53).toInt()
        )
    }

    fun generateOverviewData(
        overviewDataGeneration: OverviewDataGeneration,
        randomizer: () -> Double = { Math.random() }
    ): ActivityStatsOverviewBarChartView.Stats {
        // A Week with explicit labels uses one point per label; otherwise a week has 7.
        val points = when(overviewDataGeneration) {
            is OverviewDataGeneration.Month -> overviewDataGeneration.days
            is OverviewDataGeneration.Week -> overviewDataGeneration.labels?.size ?: 7
            OverviewDataGeneration.Day -> 24
        }

        val labels = when(overviewDataGeneration) {
            is OverviewDataGeneration.Month -> (1..overviewDataGeneration.days).map { "$it" }
            is OverviewDataGeneration.Week -> overviewDataGeneration.labels ?: run {
                // shortWeekdays is indexed by the Calendar day constants, so mapping MONDAY
                // through SUNDAY gives a Monday-first order; each label is the first character of
                // the short name, "" for an index out of range, or a space for an empty name.
                val days = DateFormatSymbols.getInstance().shortWeekdays.toList()
                listOf(Calendar.MONDAY,
                    Calendar.TUESDAY,
                    Calendar.WEDNESDAY,
                    Calendar.THURSDAY,
                    Calendar.FRIDAY,
                    Calendar.SATURDAY,
                    Calendar.SUNDAY
                ).map { days.getOrElse(it) { "" }.getOrElse(0) {' ' }.toString() }
            }
            OverviewDataGeneration.Day -> (0..23).map { "$it" }
        }

        // zip stops at the shorter of the point range and the label list, so the bar count matches
        // both, for example 24 for a day.
        val dataPoints = (0 until points)
            .zip(labels)
            .map { (_, label) ->
                randomizer()
                ActivityStatsOverviewBarChartView.DataPoint(
                    label,
                    mapOf(
                        ActivityClassification.LAZY to (randomizer() * PET_POINTS_MAX / 3).toInt(),
                        ActivityClassification.ACTIVE to (randomizer() * PET_POINTS_MAX / 3).toInt(),
                        ActivityClassification.DYNAMIC to (randomizer() * PET_POINTS_MAX / 3).toInt()
                    )
                )
            }
        return ActivityStatsOverviewBarChartView.Stats(
            dataPoints,
            overviewDataGeneration.aggregate
        )
    }

    /**
     * Each list has 25 points, because 0..24 is inclusive. Values lie in [0, 255) and are
     * classified with ActivityClassification.fromValue; the same 255 bound is passed to the chart.
     */
    fun generateStatsData(aggregate: ActivityAggregate): ActivityStatsAggregateLineChartView.Stats {
        val generatePointList: () -> List<ActivityStatsAggregateLineChartView.DataPoint> = {
            (0..24)
                .map { Math.random() * 255f }
                .map {
                    ActivityStatsAggregateLineChartView.DataPoint(
                        it,
                        ActivityClassification.fromValue(it)
                    )
                }
        }

        // The third argument is a random long below 24 * 60 * 1000 = 1,440,000.
        return ActivityStatsAggregateLineChartView.Stats(
            generatePointList(),
            generatePointList(),
            (Math.random() * 24 * 60 * 1000).toLong(), aggregate, 255f
        )
    }

    fun generateSleepData(aggregate: ActivityAggregate): ActivityStatsSleepBarChartView.Stats {
        // The caller only draws 0, 1 or 2, so NO_DATA is never produced on this path.
        fun Int.toType(): ActivityStatsSleepBarChartView.Type {
            return when(this) {
                0 -> ActivityStatsSleepBarChartView.Type.AWAKE
                1 -> ActivityStatsSleepBarChartView.Type.DEEP_SLEEP
                2 -> ActivityStatsSleepBarChartView.Type.LIGHT_SLEEP
                else -> ActivityStatsSleepBarChartView.Type.NO_DATA
            }
        }
        // Splits 144 slots into runs. The state is (remaining, run length), and each run is
        // max(round(random * remaining), min(6, remaining)), so a run is at least 6 unless fewer
        // slots remain, and remaining never goes below 0. For example, with 144 remaining and a
        // random value of 0.02, round gives 3, the run becomes 6, and 138 remain. With 4 remaining
        // the run is exactly 4, which ends the sequence. drop(1) removes the seed's empty run, and
        // the runs always add up to 144 points.
        val points = generateSequence(Pair(144, 0)) { (i, _) ->
            if(i == 0) return@generateSequence null
            val value = max((Math.random() * i).roundToInt(), min(6, i))
            Pair(max(i - value, 0), value)
        }.drop(1)
            .map { it.second }
            .map { steps ->
                // One sleep type per run of steps
                val type = (Math.random()*3).toInt().toType()
                (0 until steps).map { type }
            }
            .flatten()
            .map { ActivityStatsSleepBarChartView.DataPoint(it) }
            .toList()
        // The second argument is a random long below 1,440,000, drawn the same way as in
        // generateStatsData.
        return ActivityStatsSleepBarChartView.Stats(points, (Math.random() * 24 * 60 * 1000).toLong(), aggregate)
    }
}
