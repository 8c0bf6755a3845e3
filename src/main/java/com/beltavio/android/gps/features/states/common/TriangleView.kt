/*
 * Draws a filled, anti-aliased triangle that points down across the view's width. Its color is set
 * through color, which repaints the view.
 */
package com.beltavio.android.gps.features.states.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TriangleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Built once, on first draw, from the size at that moment, with corners at top-left,
     * bottom-middle and top-right. Integer halving can drop a pixel: width 11 gives halfWidth 5,
     * so the right corner sits at x 10.
     */
    private val path: Path by lazy {
        val halfWidth = (width / 2).toFloat()
        val halfHeight = (height / 2).toFloat()
        Path().apply {
            moveTo(0f, 0f)
            lineTo(halfWidth, 2 * halfHeight)
            lineTo(2 * halfWidth, 0f)
            lineTo(0f, 0f)
            close()
        }
    }

    var color: Int = Color.BLACK
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }
    private val paint: Paint = Paint().apply { isAntiAlias = true }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(path, paint)
    }
}
