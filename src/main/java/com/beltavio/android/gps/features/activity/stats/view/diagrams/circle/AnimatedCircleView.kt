/*
 * Draws a ring chart: a filled disc edged by a thin ring, with colored arcs stroked clockwise from
 * twelve o'clock up to the current angle. setCircleSegments stores a function that turns angle
 * into arcs. onDraw calls that function with angle on every draw, so an animation only has to
 * change angle and trigger a redraw. The setters change paints or stroke width without redrawing,
 * and their effect shows on the next draw.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.beltavio.android.gps.R

import kotlin.math.min

class AnimatedCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint()
    private val shadowPaint = Paint()
    private val linePaint = Paint()
    private var rect = RectF()
    private val backgroundPaint = Paint()

    /**
     * Width of the colored arcs and also the inset of the arc rectangle and ring, so the thick
     * stroke, centered on the rectangle edge, stays inside roundRadius.
     */
    private var strokeWidth = 28f
    private val strokeWidthBackground = 5f

    /**
     * Degrees swept clockwise from the top, where 360 is the full ring; arcs are cut off at this
     * angle.
     */
    var angle = 0f

    class ArcInformation(val startAngle: Float, val endAngle: Float, @ColorInt val paintColor: Int) {
        val sweepAngle: Float = endAngle - startAngle
    }

    /**
     * Returns no arcs until setCircleSegments is called, so only the disc and thin ring are drawn.
     */
    private var calculateArcs: (Float) -> List<ArcInformation> = { emptyList() }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.TRANSPARENT
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true

        shadowPaint.style = Paint.Style.STROKE
        shadowPaint.strokeWidth = strokeWidthBackground
        shadowPaint.color = ContextCompat.getColor(context, R.color.BeltavioGrayDisabled)
        shadowPaint.strokeCap = Paint.Cap.ROUND
        shadowPaint.pathEffect = CornerPathEffect(20f)
        shadowPaint.isAntiAlias = true

        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = strokeWidthBackground
        linePaint.color = ContextCompat.getColor(context, R.color.BeltavioGray)

        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Integer half of the smaller side, e.g. 500x300 gives 150; it is capped at 360 px below.
        val radius = (if (width > height) height else width) / 2
        val roundRadius = min(radius, 360).toFloat()

        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()

        rect.set(
            centerX - roundRadius + strokeWidth,
            centerY - roundRadius + strokeWidth,
            centerX + roundRadius - strokeWidth,
            centerY + roundRadius - strokeWidth
        )

        listOf(backgroundPaint, linePaint).forEach {
            canvas.drawCircle(centerX, centerY, roundRadius - strokeWidth, it)
        }

        paint.strokeWidth = strokeWidth
        // Reversed so the first segment is drawn last and lies on top where round caps overlap its
        // neighbours.
        calculateArcs(angle).reversed().forEach {
            paint.color = it.paintColor
            canvas.drawArc(rect, it.startAngle, it.sweepAngle, false, paint)
        }
    }

    fun setActiveLineStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
    }

    fun setCircleBackgroundColor(@ColorInt backgroundColor: Int) {
        backgroundPaint.color = backgroundColor
    }

    fun setCircleSegments(segments: List<ActivityStatCircleView.CircleSegment>) {
        // lastEndAngle is declared inside the lambda, so every draw starts again at -90, which is
        // the top in Canvas angles. Example: two 50% segments at angle 270 give endAngle 180. The
        // first arc runs from -90 to 90, and the second from 90 to 180, cut short of 270. Any
        // further segment maps to null and is dropped.
        calculateArcs = { angle ->
            val endAngle = angle - START_OFFSET
            var lastEndAngle = -START_OFFSET
            segments.mapNotNull { segment ->
                if (lastEndAngle >= endAngle) {
                    null
                } else {
                    // percent * 3.6 converts a percentage into degrees
                    val segmentEndAngle = segment.percent * 3.6f + lastEndAngle
                    val information = ArcInformation(
                        lastEndAngle,
                        min(segmentEndAngle, endAngle),
                        segment.color
                    )
                    // Advances by the uncut end, so the next segment starts where this one would
                    // end.
                    lastEndAngle = segmentEndAngle
                    information
                }
            }
        }
    }

    fun setDisabledRingColor(@ColorInt newDisabledColor: Int) {
        linePaint.color = newDisabledColor
    }

    companion object {
        const val START_OFFSET = 90f
    }
}
