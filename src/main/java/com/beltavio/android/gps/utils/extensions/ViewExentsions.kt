package com.beltavio.android.gps.utils.extensions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Matrix
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.utils.app.MyApplication
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

fun Float.convertDpToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        MyApplication.res.displayMetrics
    )
}

/**
 * Fades out the [View] within [animationTime] unit of milliseconds.
 */
fun View.fadeOut(animationTime: Long) {
    val va = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    va.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            // onAnimationEnd also runs after a cancel, so a fade-out that is cut short still
            // leaves the view INVISIBLE. INVISIBLE keeps the view's layout space, unlike GONE.
            visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
        }

    })
    val animatorSet = AnimatorSet()
    animatorSet.play(va)
    // The set's duration overrides the animator's own, so animationTime is the full fade length.
    animatorSet.duration = animationTime
    animatorSet.start()
}

/**
 * Fades in the [View] within [animationTime] unit of milliseconds.
 */
fun View.fadeIn(animationTime: Long) {
    val va = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
    va.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
            // The view is made visible only once the animation starts. Alpha is already 0 at that
            // moment, so the view never flashes fully opaque.
            visibility = View.VISIBLE
        }
    })
    val animatorSet = AnimatorSet()
    animatorSet.play(va)
    animatorSet.duration = animationTime
    animatorSet.start()
}

/**
 * Animate the [View] by pulsating it
 */
fun View.pulsate(scale: Float = 1.1f, duration: Long = 1000) {
    // With a single value, each property animates from its current scale to scale.
    val scaleDown = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("scaleX", scale),
        PropertyValuesHolder.ofFloat("scaleY", scale)
    )
    scaleDown.duration = duration
    scaleDown.repeatCount = ObjectAnimator.INFINITE
    // In REVERSE mode every pass lasts duration and then plays backwards. With INFINITE repeats,
    // the pulse continues until the animator is cancelled.
    scaleDown.repeatMode = ObjectAnimator.REVERSE
    scaleDown.start()
}

/**
 * We use the matrix to scale the drawable to the width of the View.
 * The image will be shifted to the BOTTOM,
 * so this [ImageView] will be Bottom Fit
 *
 * @param resource: VectorDrawable id
 */
fun ImageView.setBottomCenteredResource(resource: Int) {
    val drawable = VectorDrawableCompat.create(resources, resource, null)
        ?: return

    // The listener stays registered until another drawable replaces this one, so the matrix is
    // recomputed before every draw from the current measured size. Returning true lets the frame draw.
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        private var applied = false

        override fun onPreDraw(): Boolean {
            if (applied && this@setBottomCenteredResource.drawable !== drawable) {
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
            applied = true
            val viewWidth = measuredWidth.toFloat()
            val viewHeight = measuredHeight.toFloat()
            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight
            val scaleFactor: Float = viewWidth / drawableWidth.toFloat()
            scaleType = ImageView.ScaleType.MATRIX
            imageMatrix = Matrix().apply {
                setScale(scaleFactor, scaleFactor)
                // Example: a 200x300 view and a 100x50 drawable give scale 2. The drawable is then
                // 100 px high, and shifting it by 300 - 100 = 200 puts its bottom edge on the
                // view's bottom.
                postTranslate(0f, viewHeight - drawableHeight * scaleFactor)
            }
            setImageDrawable(drawable)
            return true
        }
    })
}

/**
 * Eases the setting of the left image in a [RowNavigationLayout]
 */
fun RowNavigationLayout.setImageLeft(@DrawableRes imageRes: Int, @ColorRes tint: Int? = null) {
    setImageViewLeft(imageRes)
    if (tint != null) {
        setImageTint(tint)
    }
}

/**
 * The same, called with the row as first argument (the form SubscriptionDetailsActivity uses).
 */
@JvmName("setImageLeftOf")
fun setImageLeft(row: RowNavigationLayout, @DrawableRes imageRes: Int, @ColorRes tint: Int? = null) =
    row.setImageLeft(imageRes, tint)

/**
 * Eases the setting of the right image in a [RowNavigationLayout]
 */
fun RowNavigationLayout.setImageRight(@DrawableRes imageRes: Int, @ColorRes tint: Int? = null) {
    setRightImage(imageRes)
    if (tint != null) {
        setRighImageTint(tint)
    }
}

/**
 * Sets the text style [textStyle] of a [TextView]
 */
fun TextView.setTextStyle(textStyle: Int) {
    TextViewCompat.setTextAppearance(this, textStyle)
}

/**
 * Creates a tooltip anchored to the [View]
 */
fun View.tooltip(text: String, maxWidth: Int? = null): Tooltip {
    val builder = Tooltip.Builder(context)
        .anchor(this, 0, 0, true)
        .text(text)
        .arrow(true)
        .showDuration(4000L)
        .closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME)
        .styleId(R.style.NearbyTooltip)
    if (maxWidth != null) {
        builder.maxWidth(maxWidth)
    }
    // The tooltip is only built here; showing it is left to the caller.
    return builder.overlay(false).create()
}
