/*
 * Draws activity statistics as a stacked bar chart, one bar per data point with one segment per
 * activity classification, plus a text view that shows a no-data message or is left blank. The
 * public showStats first clears the chart and then picks a path. If every value is -1, it asks
 * ActivityStatsGenerator for generated overview data and draws that in faded colors, with no left
 * axis and no tap marker. Otherwise it clamps negative values to zero and draws them in full
 * colors with a marker. Both paths end in the private showStats, which builds the entries, x
 * labels, y maximum, colors and marker from one dataPoints list.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.activity

import android.annotation.SuppressLint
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
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.repository.ActivityStatsGenerator

class ActivityStatsOverviewBarChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    data class Stats(val dataPoints: List<DataPoint>, val aggregate: ActivityAggregate)
    /**
     * The order of the values map matters: the stacked segments and their colors are both read by
     * iterating this map, so segment N always gets the color of the N-th key.
     */
    data class DataPoint(val columnName: String, val values: Map<ActivityClassification, Int>)

    private val generator = ActivityStatsGenerator()

    private val lazyColor = ContextCompat.getColor(context, R.color.BeltavioActivityLazyColor)
    private val activeColor = ContextCompat.getColor(context, R.color.BeltavioActivityActiveColor)
    private val dynamicColor = ContextCompat.getColor(context, R.color.BeltavioActivityDynamicColor)
    private val lazyNoDataColor = ContextCompat.getColor(context, R.color.BeltavioActivityNoDataColor)
    /**
     * Alpha 51 and 102 out of 255 give the dynamic and active placeholders about 20% and 40%
     * opacity of the no-data color.
     */
    private val dynamicNoDataColor = ColorUtils.setAlphaComponent(lazyNoDataColor, 51)
    private val activeNoDataColor = ColorUtils.setAlphaComponent(lazyNoDataColor, 102)

    private val chartView: BarChart
    private val averageView: TextView

    init {
        // attachToRoot is true, so the layout is added to this view and the lookups below search
        // it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_activitystatsoverviewbar, this, true)
        chartView = view.findViewById(R.id.chart_activitystatsbar_history)
        averageView = view.findViewById(R.id.tv_activitystatsoverviewbar_average)

        val xAxis = chartView.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // A granularity of 1 keeps axis values on whole bar indices, which the x label formatter
        // in showStats uses directly as list indices.
        xAxis.granularity = 1f
        xAxis.gridColor = Color.GRAY
        xAxis.setDrawGridLines(false)

        val leftAxis = chartView.getAxisLeft()
        leftAxis.axisMinimum = 0f
        leftAxis.setLabelCount(3)
        leftAxis.setDrawAxisLine(false)
        // Integer division truncates thousands, so 850 shows as "850" and 2500 as "2k".
        leftAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            val axisValue = value.toInt()
            when (axisValue) {
                in 0..999 -> axisValue.toString()
                else -> "${axisValue / 1000}k"
            }
        }



        // This is only the default; every showStats call enables or disables the left axis again.
        chartView.getAxisLeft().setEnabled(true)
        chartView.getAxisRight().setEnabled(false)
        chartView.description.setEnabled(false)
        chartView.getLegend().setEnabled(false)
        chartView.setDrawGridBackground(false)
        chartView.setDrawBorders(false)
        chartView.setPinchZoom(false)
        chartView.setDoubleTapToZoomEnabled(false)
        chartView.setScaleEnabled(false)
        chartView.setDragEnabled(false)

        // The chart shows this text while it holds no data, for example after clearData with an
        // empty list.
        chartView.setNoDataText(context.getString(R.string.activitymonitoring_no_data))
        chartView.setNoDataTextColor(ContextCompat.getColor(context, R.color.BeltavioAccent))
    }

    /**
     * A new marker is built on each draw and captures that draw's dataPoints, so a bar's x value
     * (its list index) selects the point whose values it shows.
     */
    private fun createHighlightMarkerView(context: Context, dataPoints: List<DataPoint>) = object : MarkerView(context, R.layout.view_petpointshistorymarker) {
        val lazyPetPointsView: TextView = findViewById(R.id.tv_petpointshistorymarker_lazy)
        val activePetPointsView: TextView = findViewById(R.id.tv_petpointshistorymarker_active)
        val dynamicPetPointsView: TextView = findViewById(R.id.tv_petpointshistorymarker_dynamic)
        val dynamicPetPointsContainer: LinearLayout = findViewById(R.id.ll_petpointshistorymarker_dynamic)
        val activePetPointsContainer: LinearLayout = findViewById(R.id.ll_petpointshistorymarker_active)
        val lazyPetPointsContainer: LinearLayout = findViewById(R.id.ll_petpointshistorymarker_lazy)

        // The marker is centred on the touch point and lifted one and a half heights above it; for
        // width 200 and height 80 the offset is (-100, -120).
        override fun getOffset(): MPPointF {
            return MPPointF(-(width / 2).toFloat(), -(height + height / 2).toFloat())
        }

        @SuppressLint("SetTextI18n")
        override fun refreshContent(entry: Entry, highlight: Highlight) {
            val classificationMap = dataPoints[entry.x.toInt()].values
            fun showPetPoints(classification: ActivityClassification, petPointsView: TextView, petPointsContainer: LinearLayout) {
                val petPoints = classificationMap[classification]
                // A classification missing from the map hides its row, while a present value,
                // including 0, shows it.
                if (petPoints == null) {
                    petPointsContainer.visibility = View.GONE
                } else {
                    petPointsContainer.visibility = View.VISIBLE
                    petPointsView.text = "$petPoints ${context.getString(R.string.goal_petpoint_title)}"
                }
            }
            showPetPoints(ActivityClassification.LAZY, lazyPetPointsView, lazyPetPointsContainer)
            showPetPoints(ActivityClassification.ACTIVE, activePetPointsView, activePetPointsContainer)
            showPetPoints(ActivityClassification.DYNAMIC, dynamicPetPointsView, dynamicPetPointsContainer)
            // The base refreshContent measures and lays out the marker, so it must run after the
            // texts are set.
            super.refreshContent(entry, highlight)
        }
    }.apply {
        // Gives the marker the chart it draws on, which MarkerView uses to keep itself inside the
        // chart's bounds.
        chartView = this@ActivityStatsOverviewBarChartView.chartView
    }

    fun clearData() {
        // Resets the x axis's computed label positions along with the chart data, so labels from
        // the previous data are not drawn.
        chartView.xAxis.mEntries = floatArrayOf()
        chartView.clear()
    }

    fun showStats(stats: Stats, animationTime: Long?) {
        clearData()
        if (stats.dataPoints.isEmpty()) {
            averageView.text = context.getString(R.string.activitymonitoring_no_data)
        } else {
            // -1 marks "no data". If every point has an empty map, the flattened list is empty and
            // all() returns true, so this placeholder path is taken as well.
            val containsOnlyNoDataEntries = stats.dataPoints.map { it.values.values }.flatten().all { it == -1 }
            if (containsOnlyNoDataEntries) {
                averageView.text = context.getString(R.string.activitymonitoring_no_data)
                // Week generation reuses the real column names, and month generation reuses the
                // real column count, so the placeholder has the same columns as the real data.
                val generation = when (stats.aggregate) {
                    ActivityAggregate.DAY -> ActivityStatsGenerator.OverviewDataGeneration.Day
                    ActivityAggregate.WEEK -> ActivityStatsGenerator.OverviewDataGeneration.Week(stats.dataPoints.map { it.columnName })
                    ActivityAggregate.MONTH -> ActivityStatsGenerator.OverviewDataGeneration.Month(stats.dataPoints.size)
                }
                showStats(
                        generator.generateOverviewData(generation).dataPoints,
                        stats.aggregate,
                        { classification ->
                            when (classification) {
                                ActivityClassification.LAZY -> lazyNoDataColor
                                ActivityClassification.ACTIVE -> activeNoDataColor
                                ActivityClassification.DYNAMIC -> dynamicNoDataColor
                            }
                        },
                        showLeftAxis = false,
                        isMarkerViewEnabled = false,
                        animationTime = animationTime
                )
            } else {
                averageView.text = ""
                // Mixed data keeps every key but lifts negatives to 0. For example, {LAZY=-1,
                // ACTIVE=30} becomes {LAZY=0, ACTIVE=30}, and the marker then shows a 0 row for
                // LAZY.
                val dataPoints = stats.dataPoints.map { dataPoint ->
                    val values = dataPoint.values.mapValues { (_, value) -> if (value >= 0) value else 0 }
                    dataPoint.copy(values = values)
                }
                showStats(
                        dataPoints,
                        stats.aggregate,
                        { classification ->
                            when (classification) {
                                ActivityClassification.LAZY -> lazyColor
                                ActivityClassification.ACTIVE -> activeColor
                                ActivityClassification.DYNAMIC -> dynamicColor
                            }
                        },
                        showLeftAxis = true,
                        isMarkerViewEnabled = true,
                        animationTime = animationTime
                )
            }
        }
    }

    private fun showStats(
            dataPoints: List<DataPoint>,
            aggregate: ActivityAggregate,
            getBarColor: (ActivityClassification) -> Int,
            showLeftAxis: Boolean,
            isMarkerViewEnabled: Boolean,
            animationTime: Long?
    ) {
        // Each BarEntry is stacked, with its values in map iteration order and x set to the list
        // index.
        val barEntries = dataPoints.mapIndexed { index, dataPoint ->
            BarEntry(index.toFloat(), dataPoint.values.values.map { value -> value.toFloat() }.toFloatArray())
        }
        chartView.xAxis.setLabelCount(dataPoints.size)
        chartView.xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            val axisValue = value.toInt()
            // This is the label step per aggregate: every 3rd column for days, every column for
            // weeks, and every 5th for months.
            val additionalIncrement = when (aggregate) {
                ActivityAggregate.DAY -> 3
                ActivityAggregate.WEEK -> 1
                ActivityAggregate.MONTH -> 5
            }
            // A label is kept at multiples of the step and at the last column. For 30 month
            // columns the labels fall at 0, 5, …, 25 and 29.
            if (axisValue % additionalIncrement == 0 || axisValue == 0 || axisValue == dataPoints.size - 1) {
                dataPoints[axisValue].columnName
            } else {
                ""
            }
        }
        // Each bar's total is the sum of its stacked values, and max() is null only when the list
        // is empty.
        val maxIntakeOfDataSet = dataPoints.map { it.values.values.sum() }.max()
        val yAxisMaximum = if (maxIntakeOfDataSet != null) {
            // This adds headroom above the tallest bar: 850 gives an axis top of 950, and 2400
            // gives 3400.
            maxIntakeOfDataSet + if (maxIntakeOfDataSet in 0..1000) 100 else 1000
        } else {
            0
        }

        chartView.axisLeft.axisMaximum = yAxisMaximum.toFloat()

        val dataSet = BarDataSet(barEntries, "").apply {
            // The list holds one color per stack segment across all bars, in the same order as the
            // entries' stacked values, so each segment gets the color of its classification.
            colors = dataPoints.flatMap { it.values.keys }.map(getBarColor)
            setDrawIcons(true)
            setDrawValues(false)
            // When highlighting is off in the placeholder path, a tap never brings up the marker.
            isHighlightEnabled = isMarkerViewEnabled
            // An alpha of 0 makes the highlight overlay invisible, so only the marker marks the
            // selected bar.
            highLightAlpha = 0
        }
        chartView.getAxisLeft().setEnabled(showLeftAxis)
        chartView.marker = createHighlightMarkerView(chartView.context, dataPoints)
        // With full-bar highlighting a tap selects the whole stack, and the marker lists all of
        // its classifications.
        chartView.setHighlightFullBarEnabled(true)
        chartView.data = BarData(dataSet)
        // A null or zero time draws the chart at once. Any other value animates the bars upward
        // over that many milliseconds.
        if (animationTime == null || animationTime == 0L) {
            chartView.invalidate()
        } else {
            chartView.animateY(animationTime.toInt())
        }
    }
}
