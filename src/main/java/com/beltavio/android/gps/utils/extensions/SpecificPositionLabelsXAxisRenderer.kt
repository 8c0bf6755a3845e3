package com.beltavio.android.gps.utils.extensions

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * X-axis renderer that puts the labels (and grid lines) at the given x values instead of the
 * evenly spread steps the axis would work out from its range.
 */
class SpecificPositionLabelsXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    transformer: Transformer,
    private val labelPositions: FloatArray
) : XAxisRenderer(viewPortHandler, xAxis, transformer) {

    override fun computeAxisValues(min: Float, max: Float) {
        mAxis.mEntries = labelPositions.copyOf()
    }
}
