/*
 * A slide-in message banner that moves vertically between translationY 0 (shown) and minus its own
 * height (hidden), publishing every animated Y value through a relay so observers can track where
 * the box is. showMessage sets the text and starts a show animation unless one is already running;
 * for fly-out messages it also arms a timer that calls hideMessage after FLYOUT_DELAY. The show
 * and hide animators each cancel the other before starting. The pending timer is cleared on detach
 * and re-armed on attach while a fly-out message is still visible.
 */
package com.beltavio.android.gps.features.karta.common.view.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.R

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class KartaMessageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Milliseconds a fly-out message stays up; every fly-out showMessage call restarts this
     * countdown.
     */
    const val FLYOUT_DELAY = 2000L
    const val ANIMATION_TIME = 500L
  }

  private val view = LayoutInflater.from(context).inflate(R.layout.view_kartamessage, this)
  private val tvMessage = view.findViewById<TextView>(R.id.tv_kartamessage)

  private val flyOutDisposables = CompositeDisposable()
  private var showAnimator: ObjectAnimator? = null
  private var hideAnimator: ObjectAnimator? = null

  /**
   * Read when the timer fires, so a non-fly-out message shown before the delay ends keeps the box
   * visible.
   */
  private var isCurrentMessageFlyOut = false

  /**
   * Has no initial value, so subscribers get nothing until an animation runs or the box is hidden
   * without animation.
   */
  private val relay = PublishRelay.create<Float>()
  private val ioScheduler = Schedulers.io()
  private val uiScheduler = AndroidSchedulers.mainThread()

  fun observeMessageBoxYPosition(): Observable<Float> = relay

  private fun changeMessageText(message: String) {
    if (message == tvMessage.text) {
      return
    }

    tvMessage.text = message
  }

  private fun createYAnimator(
      fromYCoordinate: Float, toYCoordinate: Float,
      onStart: () -> Unit = {}, onEnd: () -> Unit = {}
  ) =
      ObjectAnimator.ofFloat(this, View.TRANSLATION_Y.name, fromYCoordinate, toYCoordinate).apply {
        duration = ANIMATION_TIME
        // Each frame's value goes to the relay; the as? cast drops any value that is not a Float.
        addUpdateListener { (it.animatedValue as? Float)?.let { value -> relay.accept(value) } }

        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled hide still sets
        // INVISIBLE, and the following show's onStart sets VISIBLE again.
        addListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animator: Animator) = Unit
          override fun onAnimationStart(animator: Animator) = Unit
          override fun onAnimationCancel(animator: Animator) = Unit
          override fun onAnimationEnd(animator: Animator) = onEnd()
        })

        addListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animator: Animator) = Unit
          override fun onAnimationEnd(animator: Animator) = Unit
          override fun onAnimationCancel(animator: Animator) = Unit
          override fun onAnimationStart(animator: Animator) = onStart()
        })
      }

  private fun hideMessageWithoutAnimation() {
    hideAnimator?.cancelAnimationIfRunning()
    showAnimator?.cancelAnimationIfRunning()

    // Jumps straight to the hidden offset, e.g. a 120px-tall view gets -120, and reports it so
    // observers stay in sync.
    translationY = -height.toFloat()
    relay.accept(translationY)
    visibility = View.INVISIBLE
  }

  private fun scheduleHideMessage() {
    // Dropping the pending timer makes the delay restart from this call instead of stacking
    // several hides.
    flyOutDisposables.clear()
    // The timer waits on the io scheduler and the hide runs on the main thread, where view changes
    // must happen.
    flyOutDisposables.add(Completable.timer(FLYOUT_DELAY, TimeUnit.MILLISECONDS).subscribeOn(ioScheduler)
        .observeOn(uiScheduler).subscribe {
          if (isCurrentMessageFlyOut) {
            hideMessage()
          }
        })
  }

  fun showMessage(message: String, flyOut: Boolean) {
    changeMessageText(message)

    // Set before the running-animator check, so the flag changes even when no new animation
    // starts.
    isCurrentMessageFlyOut = flyOut

    if (isCurrentMessageFlyOut) {
      scheduleHideMessage()
    }

    // A show already in progress keeps running; only the new text and flag apply to it.
    if (showAnimator?.isRunning == true) {
      return
    }

    hideAnimator?.cancelAnimationIfRunning()

    // Starts from the current offset, so a hide interrupted at -60 of -120 slides back from -60.
    val possibleAnimator = createYAnimator(translationY, 0f, onStart = {
      visibility = View.VISIBLE
    })

    possibleAnimator.start()
    showAnimator = possibleAnimator
  }

  fun hideMessage(isAnimated: Boolean = true) {
    if (!isAnimated) {
      hideMessageWithoutAnimation()
      return
    }

    if (hideAnimator?.isRunning == true) {
      return
    }

    showAnimator?.cancelAnimationIfRunning()

    // If height is still 0 before layout, the target is 0, so the view only becomes invisible
    // without moving.
    val possibleAnimator = createYAnimator(translationY, -height.toFloat(), onEnd = {
      visibility = View.INVISIBLE
    })

    possibleAnimator.start()
    hideAnimator = possibleAnimator
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Re-arms the timer cleared on detach, with the full delay starting over.
    if (isCurrentMessageFlyOut && visibility == View.VISIBLE) {
      scheduleHideMessage()
    }
  }

  override fun onDetachedFromWindow() {
    flyOutDisposables.clear()
    super.onDetachedFromWindow()
  }

}
