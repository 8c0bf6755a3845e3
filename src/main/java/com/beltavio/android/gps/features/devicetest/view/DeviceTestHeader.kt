/*
 * A header view that inflates its own layout and shows a title, an optional close icon and a
 * Lottie animation. Setting title or closeAction updates the child views at once. The animation
 * helpers load a named asset, make it visible, and then play it once or loop it.
 */
package com.beltavio.android.gps.features.devicetest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.beltavio.android.gps.R

class DeviceTestHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val headerTitle: TextView
    private val closeIcon: ImageView
    val headerAnimation: LottieAnimationView
    /**
     * Initializers run in declaration order, so this inflation happens before the init block
     * below, and its lookups find the inflated children.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.header_devicetest, this)

    var closeAction: (() -> Unit)? = null
        set(value) {
            field = value
            // A null action hides the icon, so the header shows no close control until an action
            // is set.
            closeIcon.visibility = if (value == null) View.GONE else View.VISIBLE
            // The listener calls the captured value, so setting a new action replaces the old one
            // without needing to clear it.
            closeIcon.setOnClickListener { value?.invoke() }
        }

    var title = ""
        set(value) {
            field = value
            headerTitle.text = value
        }

    init {
        headerTitle = view.findViewById<TextView>(R.id.tv_devicetestheader_title)
        closeIcon = view.findViewById<ImageView>(R.id.iv_devicetestheader_close)
        headerAnimation = view.findViewById<LottieAnimationView>(R.id.v_devicetestheeader_animation)
    }

    fun setAndLoopLottieAnimation(lottieResource: String) {
        setLottieAnimation(lottieResource)
        headerAnimation.repeatCount = LottieDrawable.INFINITE
        headerAnimation.playAnimation()
    }

    fun setAndPlayLottieAnimation(lottieResource: String) {
        setLottieAnimation(lottieResource)
        // A repeat count of 0 means one play with no repeats, while the looping variant uses
        // INFINITE.
        headerAnimation.repeatCount = 0
        headerAnimation.playAnimation()
    }

    /**
     * This only loads and shows the asset. Starting playback is left to the caller or to the two
     * helpers above.
     */
    fun setLottieAnimation(lottieResource: String) {
        headerAnimation.visibility = View.VISIBLE
        headerAnimation.setAnimation(lottieResource)
    }
}
