/*
 * Draws a day, week or month of sleep phases as a gapless bar chart, with a title, an
 * average-duration text and a legend. The init block inflates the layout, looks up the child views
 * and fixes the chart to a 0–7 vertical range with zooming, dragging, axes labels and built-in
 * legend turned off. The public showStats sets the title and legend rows and clears the chart. It
 * then either draws the real points in phase colours or, when every point is NO_DATA, draws
 * generated sample data in grey tints. The private showStats turns points into bars, colours and
 * hour labels, then animates or redraws.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.sleep

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.repository.ActivityStatsGenerator
import com.beltavio.android.gps.features.activity.stats.util.ActivityStatsUtil
import com.beltavio.android.gps.utils.extensions.setSpecificPositionLabels

class ActivityStatsSleepBarChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * average goes to ActivityStatsUtil.createFormattedDuration. aggregate picks both the title
     * and the kind of sample data drawn when there is none.
     */
    data class Stats(
        val dataPoints: List<DataPoint>,
        val average: Long?,
        val aggregate: ActivityAggregate
    )

    data class DataPoint(
        val type: Type
    )

    /**
     * Each type becomes a fixed bar height in the private showStats: AWAKE 7, LIGHT_SLEEP 6,
     * DEEP_SLEEP 5, NO_DATA 0.
     */
    enum class Type {
        AWAKE, LIGHT_SLEEP, DEEP_SLEEP, NO_DATA
    }

    private val lightSleepColor = ContextCompat.getColor(context, R.color.BeltavioActivitySleepLightColor)
    private val deepSleepColor = ContextCompat.getColor(context, R.color.BeltavioActivitySleepDeepColor)
    private val noDataColor = ContextCompat.getColor(context, R.color.BeltavioActivitySleepNoDataColor)
    private val awakeColor = ContextCompat.getColor(context, R.color.BeltavioActivitySleepAwakeColor)
    private val generator = ActivityStatsGenerator()

    private val chartView: BarChart
    private val averageView: TextView
    private val titleView: TextView
    /**
     * NO_DATA has no entry here, so it never shows a legend row.
     */
    private val legendMap: Map<Type, LinearLayout>

    private val deepSleepNoDataColor = ContextCompat.getColor(context, R.color.BeltavioActivityNoDataColor)
    /**
     * The placeholder tints share one base colour: deep sleep at full opacity, awake at alpha 102
     * of 255 (40%), light sleep at alpha 51 (20%).
     */
    private val awakeNoDataColor = ColorUtils.setAlphaComponent(deepSleepNoDataColor, 102)
    private val lightSleepNoDataColor = ColorUtils.setAlphaComponent(deepSleepNoDataColor, 51)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_activitystatsleepbar, this, true)
        chartView = findViewById(R.id.chart_activitystatssleep)
        averageView = findViewById(R.id.tv_activitystatssleep_average)
        titleView = findViewById(R.id.tv_activitystatssleep_title)

        val awakeLegend: LinearLayout = findViewById(R.id.ll_activitystatssleep_awake)
        val lightSleepLegend: LinearLayout = findViewById(R.id.ll_activitystatssleep_lightsleep)
        val deepSleepLegend: LinearLayout = findViewById(R.id.ll_activitystatssleep_deepsleep)

        legendMap = mapOf(
            Type.AWAKE to awakeLegend,
            Type.LIGHT_SLEEP to lightSleepLegend,
            Type.DEEP_SLEEP to deepSleepLegend
        )

        // Setup X Axis
        chartView.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            gridColor = Color.GRAY
            setDrawGridLines(false)
        }

        // Setup Y Axis
        chartView.axisLeft.apply {
            axisMinimum = 0f
            // The maximum of 7 equals the AWAKE bar height. With spaceMax 0, the tallest bars
            // reach the top edge exactly.
            axisMaximum = 7f
            spaceMax = 0f
            isEnabled = false
            valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return ""
                }
            }
            setDrawGridLines(false)
        }

        chartView.axisLeft.isEnabled = false
        chartView.axisRight.isEnabled = false
        chartView.description.isEnabled = false
        chartView.legend.isEnabled = false

        chartView.setDrawGridBackground(false)
        chartView.setDrawBorders(false)
        chartView.setPinchZoom(false)
        chartView.isDoubleTapToZoomEnabled = false
        chartView.setScaleEnabled(false)
        chartView.isDragEnabled = false
        chartView.setNoDataText(context.getString(R.string.activitymonitoring_no_data))
        chartView.setNoDataTextColor(ContextCompat.getColor(context, R.color.BeltavioAccent))
    }

    fun clearData() {
        // This empties the x-axis label positions as well as the chart data, so a new render
        // starts with no positions left over from the last one.
        chartView.xAxis.mEntries = floatArrayOf()
        chartView.clear()
    }

    fun showStats(stats: Stats, animationTime: Long? = null) {
        titleView.text = context.getString(when (stats.aggregate) {
            ActivityAggregate.DAY -> R.string.activitymonitoring_sleeping
            ActivityAggregate.MONTH, ActivityAggregate.WEEK -> R.string.activitymonitoring_sleepingaverage
        })

        // A legend row stays visible only when at least one point has that type. When every point
        // is NO_DATA, all three rows are hidden, even though sample bars are drawn.
        val values = stats.dataPoints.map { it.type }.toSet()
        legendMap.forEach { (type, view) ->
            view.visibility = if (values.contains(type)) View.VISIBLE else View.GONE
        }

        clearData()

        // With an empty list, only the text is set. The chart stays cleared and shows the no-data
        // text configured in init.
        if (stats.dataPoints.isEmpty()) {
            averageView.text = context.getString(R.string.activitymonitoring_no_data)
        } else {
            if (stats.dataPoints.all { it.type == Type.NO_DATA }) {
                averageView.text = context.getString(R.string.activitymonitoring_no_data)
                // Sample data from the generator for this aggregate keeps the chart's shape. Its
                // bars are tinted grey so they are not mistaken for real sleep.
                showStats(generator.generateSleepData(stats.aggregate).dataPoints, {
                    when(it) {
                        Type.AWAKE -> awakeNoDataColor
                        Type.LIGHT_SLEEP -> lightSleepNoDataColor
                        Type.DEEP_SLEEP -> deepSleepNoDataColor
                        Type.NO_DATA -> noDataColor
                    }
                }, animationTime)
            } else {
                averageView.text = ActivityStatsUtil.createFormattedDuration(stats.average)
                showStats(stats.dataPoints, {
                    when(it) {
                        Type.AWAKE -> awakeColor
                        Type.LIGHT_SLEEP -> lightSleepColor
                        Type.DEEP_SLEEP -> deepSleepColor
                        // Colour 0 is fully transparent. NO_DATA bars also have height 0, so they
                        // leave a gap in the timeline.
                        Type.NO_DATA -> 0
                    }
                }, animationTime)
            }
        }
    }

    private fun showStats(dataPoints: List<DataPoint>, getColor: (Type) -> Int, animationTime: Long?) {
        // Each point's list index becomes its x position, so order in dataPoints is left-to-right
        // order on the chart.
        val barEntries = ArrayList<BarEntry>(dataPoints.size).apply {
            dataPoints.forEachIndexed { index, piece ->
                add(when (piece.type) {
                    Type.AWAKE -> BarEntry(index.toFloat(), 7f)
                    Type.LIGHT_SLEEP -> BarEntry(index.toFloat(), 6f)
                    Type.DEEP_SLEEP -> BarEntry(index.toFloat(), 5f)
                    Type.NO_DATA -> BarEntry(index.toFloat(), 0f)
                })
            }
        }
        val dataSet = BarDataSet(barEntries, "")

        // The colours list lines up with barEntries by index, one colour per bar.
        dataSet.colors = dataPoints.map { it.type }.map(getColor)
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = false

        // Integer division spaces 24 hour labels evenly. For example, 96 points give step 4, so
        // keys 0, 4, …, 92 map to hours 0–23. With fewer than 24 points, step is 0: every hour
        // maps to key 0, and associateBy keeps the last value, 23.
        val step = dataPoints.size / 24
        val labels = (0..23).associateBy { it * step }
        val xAxis = chartView.xAxis

        chartView.setSpecificPositionLabels(labels.keys.map { it.toFloat() })

        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Only x positions that are keys get text. Of those, hours divisible by 3 and the
                // last hour are shown, so 24 labels read 0, 3, …, 21, 23.
                val v = labels[value.toInt()]
                return when {
                    v == null -> ""
                    v % 3 == 0 -> v.toString()
                    v == labels.size - 1 -> v.toString()
                    else -> ""
                }
            }
        }

        val barData = BarData(dataSet).apply {
            // A width of 1.0 equals the x spacing, so neighbouring bars touch and form one
            // continuous strip.
            barWidth = 1.0f
        }

        chartView.data = barData

        // A null or zero time redraws at once. Otherwise the bars are revealed left to right over
        // animationTime milliseconds, truncated to Int.
        if (animationTime != null && animationTime != 0L) {
            chartView.animateX(animationTime.toInt())
        } else {
            chartView.invalidate()
        }
    }

}
