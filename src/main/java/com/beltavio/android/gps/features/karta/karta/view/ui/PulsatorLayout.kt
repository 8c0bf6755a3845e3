/*
 * A View that draws expanding, fading rings from one repeating ValueAnimator. start builds an
 * animator whose linear 0..1 value is stored in progress and triggers a redraw each frame, and
 * onDraw turns that one progress into a separate phase for each ring. stop, which also runs when
 * the view leaves the window, cancels the animator and resets progress, so the rings disappear on
 * the next draw. count, interpolator and color are read on every frame, but duration is read only
 * when start builds the animator, so a new duration applies after a stop and start.
 */
package com.beltavio.android.gps.features.karta.karta.view.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * Pulses around its centre: [count] rings grow from the centre to the edge and fade out, evenly
 * spread over one [duration] (ms), repeating while started. [interpolator] picks the pulse's
 * pace: 0 linear, 1 accelerating, 2 decelerating, 3 both.
 */
class PulsatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Read in onDraw on every frame; zero or a negative count draws nothing.
     */
    var count: Int = 4
    var duration: Int = 7000
    var interpolator: Int = INTERP_LINEAR
    var color: Int = Color.rgb(0x1E, 0x88, 0xE5)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var animator: ValueAnimator? = null
    private var progress = 0f

    val isStarted: Boolean
        get() = animator?.isStarted == true

    fun start() {
        if (isStarted) return
        // The animator itself runs linearly so that progress advances evenly; the chosen pace is
        // applied to each ring separately in onDraw.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@PulsatorLayout.duration.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isStarted || count <= 0) return
        val pace = paceInterpolator()
        val centerX = width / 2f
        val centerY = height / 2f
        val maxRadius = Math.min(width, height) / 2f
        for (i in 0 until count) {
            // Shifts each ring by i/count of a cycle and wraps at 1, e.g. with count 4 and
            // progress 0.9, ring 1 is at (0.9 + 0.25) % 1 = 0.15, near the centre.
            val phase = (progress + i.toFloat() / count) % 1f
            val value = pace.getInterpolation(phase)
            paint.color = color
            // Alpha falls as the ring grows, from 255 at the centre to 0 at the edge, e.g. value
            // 0.5 gives alpha 127.
            paint.alpha = ((1f - value) * 255).toInt()
            canvas.drawCircle(centerX, centerY, maxRadius * value, paint)
        }
    }

    /**
     * Any unknown code falls back to linear; a new interpolator is built on each draw.
     */
    private fun paceInterpolator(): Interpolator = when (interpolator) {
        INTERP_ACCELERATE -> AccelerateInterpolator()
        INTERP_DECELERATE -> DecelerateInterpolator()
        INTERP_ACCELERATE_DECELERATE -> AccelerateDecelerateInterpolator()
        else -> LinearInterpolator()
    }

    companion object {
        const val INTERP_LINEAR = 0
        const val INTERP_ACCELERATE = 1
        const val INTERP_DECELERATE = 2
        const val INTERP_ACCELERATE_DECELERATE = 3
    }
}
