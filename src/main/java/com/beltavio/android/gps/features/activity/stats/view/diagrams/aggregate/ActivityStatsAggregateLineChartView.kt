/*
 * Renders one chart of hourly activity values inside an inflated layout that holds a line chart, a
 * title and an average label. The public showStats picks the title from the aggregate, clears the
 * chart and then handles one of three cases: no points, only -1.0 markers (swapped for generated
 * placeholder data in the no-data color), or real values drawn with a lazy-to-dynamic gradient.
 * Both drawing cases go through the private showStats, which builds the datasets, places one x
 * label per hour and sets a shader on the chart renderer before animating or redrawing. The axis
 * and interaction setup in init is fixed; only the y maximum, labels, data and shader change per
 * call.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.aggregate

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.repository.ActivityStatsGenerator
import com.beltavio.android.gps.features.activity.stats.util.ActivityStatsUtil
import com.beltavio.android.gps.utils.extensions.setSpecificPositionLabels
import kotlin.math.max

class ActivityStatsAggregateLineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Input for one chart. Both lists are drawn in list order with the index as x. average is
     * shown only when some point holds a value other than -1.0. yAxisMax both caps the y axis and
     * sets how far the gradient moves toward the dynamic color.
     */
    data class Stats(
        val currentAverage: List<DataPoint>,
        val pastAverage: List<DataPoint>,
        val average: Long?,
        val aggregate: ActivityAggregate,
        val yAxisMax: Float
    ) {
        companion object {
            /**
             * With this maximum the gradient offset is 255 / 255 = 1, so the top gradient color is
             * the full dynamic color.
             */
            const val DEFAULT_Y_AXIS_MAX = 255F
        }
    }

    /**
     * A value of exactly -1.0 is what showStats treats as missing data.
     */
    data class DataPoint(
        val value: Double,
        val type: ActivityClassification
    )

    /**
     * Resolved from resources once when the view is built, then reused for the gradient ends and
     * the placeholder chart.
     */
    private val lazyColor = ContextCompat.getColor(context, R.color.BeltavioActivityLazyColor)
    private val dynamicColor = ContextCompat.getColor(context, R.color.BeltavioActivityDynamicColor)
    private val noDataColor = ContextCompat.getColor(context, R.color.BeltavioActivityNoDataColor)

    /**
     * Supplies the placeholder stats drawn when every point is a -1.0 marker.
     */
    private val generator: ActivityStatsGenerator = ActivityStatsGenerator()

    private var chartView: LineChart
    private var averageView: TextView
    private var titleView: TextView

    init {
        // Attaches the layout to this view, so the findViewById calls below can find its children.
        LayoutInflater.from(context).inflate(R.layout.view_activitystatsaggregateline, this, true)
        chartView = findViewById(R.id.chart_activitystatsaggregate)
        averageView = findViewById(R.id.tv_activitystatsaggregateaverage)
        titleView = findViewById(R.id.tv_activitystatsaggregate_title)
        // configure the chart axes
        with(chartView) {
            val xAxis = xAxis
            xAxis.run {
                position = XAxis.XAxisPosition.BOTTOM
                granularity = 1f
                gridColor = Color.GRAY
                setDrawGridLines(false)
            }

            val leftAxis = axisLeft
            leftAxis.run {
                isEnabled = false
                setDrawGridLines(false)
                setDrawLabels(false)
                // The left axis is hidden but still bounds the data: its minimum is fixed at 0
                // here, and its maximum is set from yAxisMax on each draw.
                axisMinimum = 0f
            }

            val rightAxis = axisRight
            rightAxis.run {
                setDrawLabels(false)
                setDrawGridLines(false)
                isEnabled = false
            }

            legend.isEnabled = false
            description.isEnabled = false
            legend.isEnabled = false

            setDrawGridBackground(false)
            setDrawBorders(false)

            // The chart is display only: zoom, scale and drag are all turned off.
            setPinchZoom(false)
            isDoubleTapToZoomEnabled = false
            setScaleEnabled(false)
            isDragEnabled = false

            setNoDataText(context.getString(R.string.activitymonitoring_no_data))
            setNoDataTextColor(ContextCompat.getColor(context, R.color.BeltavioAccent))
        }
    }

    /**
     * Shared look for both series: no values, circles or highlight. mode is assigned twice, and
     * the later value, HORIZONTAL_BEZIER, is the one in effect.
     */
    private fun createDefaultLineSet(entries: List<Entry>): LineDataSet {
        val lineDataSet = LineDataSet(entries, "")
        with(lineDataSet) {
            setDrawValues(false)
            mode = LineDataSet.Mode.CUBIC_BEZIER
            disableDashedHighlightLine()
            setDrawCircleHole(false)
            isHighlightEnabled = false
            setDrawCircles(false)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        }
        return lineDataSet
    }

    /**
     * The past series is a filled area in pastColor with zero line width, and the average series
     * is a 2 px line. currentShader goes on the renderer's paint. An animationTime of null or 0
     * redraws at once without animation.
     */
    private fun showStats(
        pastEntries: List<Entry>,
        averageEntries: List<Entry>, @ColorInt pastColor: Int,
        currentShader: Shader,
        animationTime: Long?,
        yAxisMax: Float
    ) {
        /* create & customize datasets */
        val averageSet = createDefaultLineSet(averageEntries).apply {
            lineWidth = 2f
        }
        val pastSet = createDefaultLineSet(pastEntries).apply {
            setDrawFilled(true)
            fillColor = pastColor
            color = pastColor
            lineWidth = 0f
        }
        // Maps 24 hour labels onto entry positions. With 96 points stepSize is 4, which gives keys
        // 0, 4, …, 92 for hours 0 to 23. Below 24 points the integer division yields 0, so all
        // pairs share key 0 and toMap keeps only 0 to 23.
        val stepSize = max(pastEntries.size, averageEntries.size) / 24
        val labelMap = (0..23).map { stepSize * it to it }.toMap()
        with(chartView) {
            val leftAxis = axisLeft
            leftAxis.axisMaximum = yAxisMax

            val xAxis = xAxis
            val xAxisEntries: MutableList<Float> = ArrayList()
            labelMap.keys.forEach {
                xAxisEntries.add(it.toFloat())
            }

            // Places ticks only at the label keys, not at every x position.
            setSpecificPositionLabels(xAxisEntries)
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // Labels every third hour and the last one. With 96 points, x 12 maps to hour
                    // 3 and shows "3", x 8 maps to hour 2 and shows "", and x 92 maps to hour 23,
                    // which equals labelMap.size - 1, and shows "23". Positions missing from the
                    // map show "".
                    val positionLabel = labelMap[value.toInt()]

                    return positionLabel?.let {
                        if (positionLabel % 3 == 0 || positionLabel == labelMap.size - 1) {
                            return positionLabel.toString()
                        } else ""
                    } ?: ""
                }
            }

            /* set chart datasets */

            if (pastEntries.isEmpty()) {
                // An empty series is left out, so LineData holds only sets with points. When both
                // series have points, the average set is added after the past set.
                data = LineData(averageSet)
            } else if (averageEntries.isEmpty()) {
                data = LineData(pastSet)
            } else {
                data = LineData(pastSet)
                data.addDataSet(averageSet)
            }

            /* set gradient on renderer */
            renderer.paintRender.shader = currentShader
            // animateX takes an Int duration, so the Long is narrowed here.
            if (animationTime != null && animationTime != 0L) {
                animateX(animationTime.toInt())
            } else invalidate()
        }
    }

    /**
     * Uses the list index as x and the value as y. Markers are not filtered here, so a -1.0 value
     * becomes a point at y = -1.
     */
    private fun toEntryList(points: List<DataPoint>): List<Entry> {
        return mutableListOf<Entry>().apply {
            points.forEachIndexed { index, dataPoint ->
                add(Entry(index.toFloat(), dataPoint.value.toFloat()))
            }
        }
    }

    /**
     * Removes the current data from the chart. showStats calls this before drawing so no old
     * series remain.
     */
    fun clearData() {
        chartView.clear()
    }

    /**
     * DAY uses the daily activity title, while WEEK and MONTH use the daily average title.
     */
    fun showStats(stats: Stats, animationTime: Long?) {
        titleView.text = context.getString(
            when (stats.aggregate) {
                ActivityAggregate.DAY -> R.string.activitymonitoring_dailyactivity
                ActivityAggregate.MONTH, ActivityAggregate.WEEK -> R.string.activitymonitoring_dailyaverage
            }
        )

        clearData()

        // When both lists are empty, only the no-data text is set and the chart stays cleared.
        if (stats.currentAverage.isEmpty() && stats.pastAverage.isEmpty()) {
            averageView.text = context.getString(R.string.activitymonitoring_no_data)
        } else if (stats.currentAverage.all { it.value == -1.0 } &&
            stats.pastAverage.all { it.value == -1.0 }
        ) {
            // Every point in both lists is -1.0 (an empty list also passes all). The label says no
            // data, and generated stats for the same aggregate are drawn in place of the real
            // ones.
            averageView.text = context.getString(R.string.activitymonitoring_no_data)
            val noDataStats = generator.generateStatsData(stats.aggregate)
            val noDataPastValues = noDataStats.pastAverage.let {
                toEntryList(it)
            }
            val noDataCurrentValues = noDataStats.currentAverage.let {
                toEntryList(it)
            }
            // Both gradient stops are noDataColor, so the placeholder line is one solid color. The
            // past area uses the same color at alpha (255 * 0.2).toInt() = 51.
            val noDataShader = LinearGradient(
                0f, 0f, 0f, 0f,
                noDataColor,
                noDataColor,
                Shader.TileMode.CLAMP
            )
            showStats(
                noDataPastValues,
                noDataCurrentValues,
                ColorUtils.setAlphaComponent(noDataColor, (255 * 0.2F).toInt()),
                noDataShader,
                animationTime,
                noDataStats.yAxisMax
            )
        } else {
            // Real-data path: the label shows stats.average formatted as a duration.
            averageView.text = ActivityStatsUtil.createFormattedDuration(stats.average)
            // Scales yAxisMax against 255. A max of 127.5 gives 0.5, which puts the top gradient
            // color halfway between lazy and dynamic.
            val gradientOffset = stats.yAxisMax * (1.0f / 255.0f)
            // Interpolates each RGB channel separately and forces full alpha. Position 0 returns
            // startColor's RGB and 1 returns endColor's. Example: a red channel going from 0 to
            // 200 gives 100 at 0.5.
            fun linearGradient(startColor: Int, endColor: Int, position: Float): Int {
                val startRed: Int = Color.red(startColor)
                val endRed: Int = Color.red(endColor)
                val startGreen: Int = Color.green(startColor)
                val endGreen: Int = Color.green(endColor)
                val startBlue: Int = Color.blue(startColor)
                val endBlue: Int = Color.blue(endColor)
                return Color.argb(
                    255,
                    (startRed + position * (endRed - startRed)).toInt(),
                    (startGreen + position * (endGreen - startGreen)).toInt(),
                    (startBlue + position * (endBlue - startBlue)).toInt()
                )
            }

            // The past series is dropped when all its points are -1.0, leaving only the current
            // line. The shader runs from lazyColor at the chart's bottom edge to the interpolated
            // color at half its current height. CLAMP keeps the end color above that point.
            showStats(
                if (stats.pastAverage.all { it.value == -1.0 }) {
                    emptyList()
                } else {
                    toEntryList(stats.pastAverage)
                },
                toEntryList(stats.currentAverage),
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(
                        context,
                        R.color.BeltavioActivityPastColor
                    ),
                    (255 * 0.2F).toInt()
                ),
                LinearGradient(
                    0f,
                    chartView.height.toFloat(),
                    0f,
                    chartView.height / 2f,
                    lazyColor,
                    linearGradient(lazyColor, dynamicColor, gradientOffset),
                    Shader.TileMode.CLAMP
                ),
                animationTime,
                stats.yAxisMax
            )
        }
    }
}
