package com.beltavio.android.gps.features.karta.karta.view.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * Runs one animation at a time from a value to another: [createAnimator] builds the animator for
 * the two values, and [onValueSet] gets the target value when an animation is loaded. Loading a
 * new animation cancels the running one.
 */
class AnimationScheduler<T>(
    private val durationMs: Long,
    private val createAnimator: (from: T, to: T) -> ValueAnimator,
    private val onValueSet: (T) -> Unit
) {

    /** When the current animation started ([System.nanoTime]) and how long it runs in ms. */
    data class AnimationInfo(val animationStarted: Long, val animationDuration: Long)

    private var animator: ValueAnimator? = null

    var animationInfo: AnimationInfo? = null
        private set

    val isRunning: Boolean
        get() = animator?.isRunning == true

    fun loadAnimation(from: T, to: T, duration: Long = durationMs) {
        cancelAnimation()
        onValueSet(to)
        animationInfo = AnimationInfo(System.nanoTime(), duration)
        animator = createAnimator(from, to).apply {
            this.duration = duration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (animator === animation) {
                        animator = null
                        animationInfo = null
                    }
                }
            })
            start()
        }
    }

    fun cancelAnimation() {
        val running = animator
        animator = null
        animationInfo = null
        running?.cancel()
    }
}
