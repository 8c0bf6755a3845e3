/*
 * Moves AnimatedCircleView.angle linearly with interpolated time, from its value at construction
 * to newAngle. For example, 0 to 360 gives 180 halfway, and it requests layout each frame.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.circle

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(private val circle: AnimatedCircleView, newAngle: Int) : Animation() {
    private val oldAngle = circle.angle
    private val newAngle = newAngle.toFloat()

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        circle.angle = (newAngle - oldAngle) * interpolatedTime + oldAngle
        circle.requestLayout()
    }
}
