/*
 * Implements a speed-dial floating button: a main button that, when tapped, fans a column of mini
 * buttons upward above itself and folds them back in. setupDials must run before any toggle,
 * because it creates the lateinit icon drawables and the dial views. Each toggle goes through
 * setState, which cancels the running animator, swaps and starts the main icon animation, and
 * starts an expand or collapse ValueAnimator. That animator's values drive offsetAndScaleButtons
 * to place every dial, while its listeners switch dial visibility and show or dismiss their
 * tooltips.
 */
package com.beltavio.android.gps.common.ui.layouts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.tooltip
import it.sephiroth.android.library.xtooltip.Tooltip

class SpeedDialButtonView @JvmOverloads constructor(

        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : RelativeLayout(context, attrs, defStyleAttr) {

    private val speedDialButton: FloatingActionButton
    private val containerView: ViewGroup

    /**
     * Computed once, on first animation, as the main button height plus 8dp, so the button must be
     * laid out by then; e.g. a 112px-high button at density 2 gives 112 + 16 = 128px.
     */
    private val distance: Float by lazy {
        val floatingButtonHeight = speedDialButton.height.toFloat()
        val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
        )
        floatingButtonHeight + padding
    }

    /**
     * Expansion runs 400 ms with overshoot; collapse uses half of this, 200 ms, linear.
     */
    private val openAnimationDuration = 400L

    init {

        LayoutInflater.from(context).inflate(R.layout.view_speeddial, this)

        speedDialButton = findViewById(R.id.fab_speeddial_main)
        containerView = findViewById(R.id.rl_speeddial_container)

        // Toggles between the two states; dial clicks bypass this and always close.
        speedDialButton.setOnClickListener {
            setState(when (state) {
                State.OPEN -> State.CLOSED
                State.CLOSED -> State.OPEN
            })
        }
    }

    private var buttonViews: List<View> = listOf()
    private lateinit var openAnimationDrawable: AnimatedVectorDrawableCompat
    private lateinit var closeAnimationDrawable: AnimatedVectorDrawableCompat
    var state: State = State.CLOSED
        private set
        get() = field

    var size: Int = 1
        set(size) {
            speedDialButton.size = size
            field = size
        }
    private var currentAnimation: ValueAnimator? = null
    private var tooltips: List<Tooltip>? = null

    /**
     * Moves the dial buttons out of the main button and shows their tooltips once they are in place
     */
    private fun expandButtons(): ValueAnimator =
            ValueAnimator.ofFloat(0f, distance).apply {
                duration = openAnimationDuration
                interpolator = OvershootInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        buttonViews.forEach { it.visibility = View.VISIBLE }
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        tooltips = buttonViews.map {
                            it.tooltip(it.tag.toString())
                                    .apply {
                                        show(it, Tooltip.Gravity.LEFT, false)
                                    }
                        }
                    }
                })
                addUpdateListener {
                    offsetAndScaleButtons((it.animatedValue as Float))
                }
                start()
            }

    private fun collapseButtons(): ValueAnimator {

        // Dismisses tooltips as soon as the collapse starts, but hides the dials only at the end,
        // so they stay visible while sliding back.
        return ValueAnimator.ofFloat(distance, 0f).apply {
            duration = openAnimationDuration / 2
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    tooltips?.forEach { it.dismiss() }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    buttonViews.forEach { it.visibility = View.GONE }
                }
            })
            addUpdateListener {
                offsetAndScaleButtons((it.animatedValue as Float))
            }
            start()
        }
    }

    /**
     * Centers each dial horizontally on the main button and moves it up by fraction × (index + 1)
     * × distance from the main button's top. For example, with distance 128 and offset 64, the
     * fraction is 0.5, so dial 1 sits 128px up. Overshoot can briefly push the fraction above 1.
     */
    private fun offsetAndScaleButtons(offset: Float) {

        val mainOffsetX = speedDialButton.x + speedDialButton.width / 2
        val mainOffsetY = speedDialButton.y

        buttonViews.forEachIndexed { index, view ->
            val offsetDistance = -(index + 1) * distance
            val fraction = offset / distance
            val calculatedOffset = fraction * offsetDistance

            view.apply {
                x = mainOffsetX - width / 2
                y = mainOffsetY + calculatedOffset
            }
        }
    }

    /**
     * The state is assigned first, and the old animator is cancelled before the new one starts.
     * Cancelling still fires the old animator's onAnimationEnd, so the new animator's
     * onAnimationStart then overrides it: re-showing dials that a cancelled collapse hid, or
     * dismissing tooltips that a cancelled expand showed.
     */
    internal fun setState(value: State) {

        state = value
        currentAnimation?.cancel()

        currentAnimation = when (value) {
            State.OPEN -> {
                speedDialButton.setImageDrawable(openAnimationDrawable)
                openAnimationDrawable.start()
                expandButtons()
            }
            State.CLOSED -> {
                speedDialButton.setImageDrawable(closeAnimationDrawable)
                closeAnimationDrawable.start()
                collapseButtons()
            }
        }
    }

    /**
     * Can be called again. Earlier dial views are removed from the container before the new list
     * replaces them, and the main icon resets to the open drawable.
     */
    fun setupDials(style: Style, dialButtons: List<DialButton>) {

        // Main button
        openAnimationDrawable =
                createAnimatedIcon(style.animatedOpenVectorResource, style.imageTint)
        closeAnimationDrawable =
                createAnimatedIcon(style.animatedCloseVectorResource, style.imageTint)

        speedDialButton.run {
            backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, style.backgroundColor)
            )
            setImageDrawable(openAnimationDrawable)
        }

        // Old ones
        buttonViews.forEach {
            containerView.removeView(it)
        }

        // Dial buttons
        containerView.run {
            // Each dial starts as a GONE mini button anchored to the container bottom; its real
            // position is set only by the animation. Its tooltip text is kept in the view tag.
            buttonViews = dialButtons.map { dial ->
                FloatingActionButton(context)
                        .apply {
                            setSize(FloatingActionButton.SIZE_MINI)
                            backgroundTintList = ColorStateList.valueOf(
                                    ContextCompat.getColor(this.context, dial.backgroundColor)
                            )

                            // The dial's action runs first, then the dial closes itself.
                            setOnClickListener {
                                dial.clickAction()
                                setState(State.CLOSED)
                            }
                            tag = dial.tooltip
                            setImageResource(dial.imageResource)
                            visibility = View.GONE
                            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                addRule(ALIGN_PARENT_BOTTOM)
                            }
                            // The drawable is mutated before tinting, so the color filter does not
                            // alter other drawables loaded from the same resource.
                            drawable?.mutate()?.run {
                                setColorFilter(ContextCompat.getColor(context, dial.imageTint), PorterDuff.Mode.SRC_IN)
                            }
                            addView(this)
                        }
            }
        }
        // Moves the main button to the end of its parent's drawing order, so it draws above
        // children added earlier in that parent.
        speedDialButton.bringToFront()
    }

    /**
     * Throws IllegalArgumentException if the resource cannot be loaded as an animated vector. The
     * mutate call keeps the tint local to this instance.
     */
    private fun createAnimatedIcon(vectorResource: Int, tintResource: Int): AnimatedVectorDrawableCompat =
            requireNotNull(AnimatedVectorDrawableCompat.create(context, vectorResource)) {
                "Must be animated drawable"
            }.apply {
                mutate()
                setColorFilter(
                        ContextCompat.getColor(context, tintResource),
                        PorterDuff.Mode.SRC_IN
                )
            }

    /**
     * OPEN means the dials are expanded; the view starts CLOSED.
     */
    enum class State {
        OPEN, CLOSED
    }

    /**
     * Holds the resources for the main button's two animated icons, their tint, and its background
     * color.
     */
    class Style(
            @DrawableRes val animatedOpenVectorResource: Int,
            @DrawableRes val animatedCloseVectorResource: Int,
            @ColorRes val imageTint: Int,
            @ColorRes val backgroundColor: Int
    )

    /**
     * Describes one dial: its icon, tint, background, click callback and tooltip text.
     */
    class DialButton(
            @DrawableRes val imageResource: Int,
            @ColorRes val imageTint: Int,
            @ColorRes val backgroundColor: Int,
            val clickAction: () -> Unit,
            val tooltip: String
    )

}
