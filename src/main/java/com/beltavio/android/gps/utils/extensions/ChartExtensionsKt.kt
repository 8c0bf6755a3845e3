/*
 * Installs an x-axis renderer that draws labels only at the given positions.
 */
package com.beltavio.android.gps.utils.extensions

import com.github.mikephil.charting.charts.BarLineChartBase

fun BarLineChartBase<*>.setSpecificPositionLabels(labels: List<Float>) {
    // The transformer comes from the left axis's dependency.
    setXAxisRenderer(
        SpecificPositionLabelsXAxisRenderer(
            viewPortHandler,
            xAxis,
            getTransformer(axisLeft.axisDependency),
            labels.toFloatArray()
        )
    )
}
