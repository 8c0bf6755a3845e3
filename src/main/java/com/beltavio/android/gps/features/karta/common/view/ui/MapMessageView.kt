/*
 * A map message label with two update paths. showMessage fades the text out, swaps it at the
 * repeat midpoint, then fades it back in. showMessageDirect sets the text at once and hides the
 * view when the message is null. Each animated call cancels the previous fade before starting its
 * own.
 */
package com.beltavio.android.gps.features.karta.common.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltavio.android.gps.R

class MapMessageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private val view = LayoutInflater.from(context).inflate(R.layout.view_mapmessage, this)
  private val messageView = view.findViewById<TextView>(R.id.tv_mapmessage_message)
  private var currentFadeAnimation: AlphaAnimation? = null

  private fun createFadeAnimation(message: String?): AlphaAnimation {
    val animation = AlphaAnimation(1f, 0f)

    animation.apply {
      duration = 200
      // One repeat in REVERSE mode gives 200 ms out and 200 ms back, with the swap in
      // onAnimationRepeat at full transparency.
      repeatCount = 1
      repeatMode = Animation.REVERSE
      setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
          messageView.text = message
        }

        override fun onAnimationEnd(animation: Animation?) = Unit

        override fun onAnimationStart(animation: Animation?) = Unit
      })
    }

    return animation
  }

  fun showMessage(message: String?) {
    if (message != null) {
      currentFadeAnimation?.cancel()
      currentFadeAnimation = createFadeAnimation(message).also { messageView.startAnimation(it) }
    } else {
      // Null cancels any fade in progress and clears the text at once, leaving visibility
      // unchanged.
      currentFadeAnimation?.cancel()
      messageView.text = ""
    }
  }

  fun showMessageDirect(message: String?) {
    visibility = if (message == null) View.GONE else View.VISIBLE

    messageView.text = message
  }

}
