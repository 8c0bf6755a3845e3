/*
 * Wraps an inflated collapsing app-bar layout and gives callers show, hide and configure calls for
 * its title, portrait, header background, progress bar and icons. Every child view is looked up
 * once at construction, so the passed view must already hold this layout. The header setters and
 * the portrait setters each keep a last-input cache, so repeating the same input skips reloading.
 * A portrait change also resets the circle styling before the new image goes in. The left and
 * right icons and action icons all go through one helper that sets image, tint and caption, and
 * each gets its click handler on both icon and caption.
 */
package com.beltavio.android.ui.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltavio.android.ui.R
import com.beltavio.android.ui.util.GlideDarkBlurTransformation
import com.beltavio.android.ui.util.setDebouncedOnClickListener
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class BeltavioCompactCollapsingBar(
    val view: View
) {

    private val context: Context = view.context
    /**
     * Glide's shared bitmap pool, handed to the blur transformation in setHeaderBlurred.
     */
    private val bitmapPool: BitmapPool = Glide.get(context).bitmapPool
    val toolbar: Toolbar = view.findViewById(R.id.tb_tractivecompactcollapsing)
    val collapsingToolbar: CollapsingToolbarLayout = view.findViewById(R.id.ctb_tractivecompactcollapsing)
    private val appbar = view.findViewById<AppBarLayout>(R.id.appbar_tractivecompactcollapsing)
    private val portraitView = view.findViewById<CircleImageView>(R.id.iv_tractivecompactcollapsing_header)
    private val headerView = view.findViewById<ImageView>(R.id.iv_tractivecompactcollapsing_headerblurred)
    private val progressView = view.findViewById<MaterialProgressBar>(R.id.pbar_tractivecompactcollapsing)

    private val actionIcon = view.findViewById<FloatingActionButton>(R.id.fab_tractivecompactcollapsing_action)
    private val leftIcon = view.findViewById<FloatingActionButton>(R.id.fab_tractivcecompactcollapsing_left)
    private val rightIcon = view.findViewById<FloatingActionButton>(R.id.fab_tractivcecompactcollapsing_right)
    val leftActionIcon: ImageView = view.findViewById(R.id.fab_tractivcecompactcollapsing_leftaction)
    val rightActionIcon: ImageView = view.findViewById(R.id.fab_tractivcecompactcollapsing_rightaction)
    private val leftTextView = view.findViewById<TextView>(R.id.tv_tractivecompactcollapsing_left)
    private val rightTextView = view.findViewById<TextView>(R.id.tv_tractivecompactcollapsing_right)
    val leftActionTextView: TextView = view.findViewById(R.id.tv_tractivecompactcollapsing_leftaction)
    val rightActionTextView: TextView = view.findViewById(R.id.tv_tractivecompactcollapsing_rightaction)

    /**
     * Resolved once and used by resetPortrait to clear any circle background set by an earlier
     * setPortraitPng.
     */
    private val transparentColor = ContextCompat.getColor(context, R.color.SystemClear)

    // region Caching

    private var headerImageCache: Any? = null
    /**
     * The header and portrait slots are typed Any so that a path String and a resource Int can
     * share one slot; comparison uses equals, so calling setHeaderDrawable with the same id twice
     * loads it only once.
     */
    private var headerPortraitCache: Any? = null

    /**
     * The cache is stored before the action runs, so the value counts as shown even while a Glide
     * load it started is still pending.
     */
    private fun <T> unlessHeaderCached(newItem: T, notCachedAction: (T) -> Unit) {
        if (newItem != headerImageCache) {
            headerImageCache = newItem
            notCachedAction(newItem)
        }
    }

    /**
     * Same check as unlessHeaderCached, but resetPortrait runs first so that border and circle
     * settings from the previous portrait never carry over to the new one.
     */
    private fun <T> unlessPortraitCached(newItem: T, notCachedAction: (T) -> Unit) {
        if (newItem != headerPortraitCache) {
            headerPortraitCache = newItem
            resetPortrait()
            notCachedAction(newItem)
        }
    }

    // endregion

    // region Helper Functions

    private fun hideViews(vararg views: View) {
        // GONE rather than INVISIBLE, so hidden icons and captions free their layout space.
        views.forEach { it.visibility = View.GONE }
    }

    /**
     * Turns the circular crop off; setPortrait(String) and setPortraitPng turn it back on, while
     * setPortrait(Int) leaves the image uncropped.
     */
    private fun resetPortrait() {
        portraitView.isDisableCircularTransformation = true
        portraitView.borderWidth = 0
        portraitView.circleBackgroundColor = transparentColor
    }

    /**
     * Shared by the left, right and both action icons; note that the parameter order is background
     * then iconColor, unlike showActionIcon.
     */
    private fun showIcon(
        iconView: ImageView,
        textView: TextView,
        @DrawableRes icon: Int,
        @ColorRes background: Int?,
        @ColorRes iconColor: Int?,
        text: String?
    ) {
        iconView.visibility = View.VISIBLE
        iconView.setImageResource(icon)
        iconColor?.let {
            // mutate gives this view its own drawable state, so the SRC_IN tint does not spread to
            // other views using the same resource.
            iconView.drawable?.mutate()?.setColorFilter(ContextCompat.getColor(iconView.context, it), PorterDuff.Mode.SRC_IN)
        }
        // A null background removes the background drawable entirely instead of only clearing its
        // tint.
        if (background == null) {
            iconView.background = null
        } else {
            ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(iconView.context, background)))
        }
        textView.visibility = View.VISIBLE
        // A null text still leaves the caption visible, just empty.
        textView.text = text ?: ""
    }

    // endregion

    // region Style

    data class BorderOption(@ColorRes val borderColor: Int, @ColorRes val backgroundColor: Int? = null)

    // endregion

    // region Options

    fun disableScroll() {
        /**
         * The params must be AppBarLayout.LayoutParams or the cast throws. Reassigning them makes
         * the change take effect, and flags of 0 keep the bar from collapsing on scroll.
         */
        collapsingToolbar.layoutParams = (collapsingToolbar.layoutParams as AppBarLayout.LayoutParams).apply {
            scrollFlags = 0 // disable scroll
        }
    }

    // endregion

    // region Title

    fun setTitle(title: String) {
        // Set on the CollapsingToolbarLayout, not the Toolbar, so the title follows the expand and
        // collapse of the bar.
        collapsingToolbar.title = title
    }

    fun setTitle(@StringRes title: Int) {
        val titleString = context.resources.getString(title)
        setTitle(titleString)
    }

    // endregion

    // region Portrait

    fun setPortrait(filePath: String) {
        unlessPortraitCached(filePath) {
            portraitView.isDisableCircularTransformation = false
            Glide.with(context)
                .load(filePath)
                .into(portraitView)
        }
    }

    fun setPortraitPng(@DrawableRes drawableResource: Int, borderOption: BorderOption? = null) {
        unlessPortraitCached(drawableResource) {
            portraitView.isDisableCircularTransformation = false
            // A border is applied only when an option is given; without backgroundColor the circle
            // background stays transparent from the reset.
            borderOption?.run {
                portraitView.apply {
                    borderColor = ContextCompat.getColor(context, borderOption.borderColor)
                    borderWidth = context.resources.getDimensionPixelSize(R.dimen.compacttoolbar_borderwidth)
                    backgroundColor?.let { circleBackgroundColor = ContextCompat.getColor(context, it) }
                }
            }
            Glide.with(context)
                .load(drawableResource)
                .into(portraitView)
        }
    }

    fun setPortrait(@DrawableRes drawableResource: Int) {
        // Loads the resource directly without Glide and without re-enabling the circular crop.
        unlessPortraitCached(drawableResource, portraitView::setImageResource)
    }

    fun setPortraitAction(action: (() -> Unit)?) {
        // A null action still installs a listener, which then does nothing when tapped.
        portraitView.setDebouncedOnClickListener { action?.invoke() }
    }

    // endregion

    // region Header

    fun setHeaderBlurred(filePath: String) {
        unlessHeaderCached(filePath) {
            Glide.with(context)
                .load(filePath)
                .apply(RequestOptions.bitmapTransform(GlideDarkBlurTransformation(bitmapPool, 10)))
                .into(headerView)
        }
    }

    fun setHeaderColor(@ColorRes color: Int) {
        // The resolved color is cached, not the resource id, so two ids with the same color value
        // trigger only one update.
        unlessHeaderCached(ContextCompat.getColor(context, color)) { resolvedColor ->
            headerView.also {
                // The image is cleared first, so an earlier blurred photo or drawable does not
                // hide the background color.
                it.setImageDrawable(null)
                it.setBackgroundColor(resolvedColor)
            }
        }
    }

    fun setHeaderDrawable(@DrawableRes drawable: Int) {
        unlessHeaderCached(drawable, headerView::setImageResource)
    }


    fun showPhotoIcon() {
        // The arguments are positional, so BeltavioDefault becomes the icon tint and
        // BeltavioAccent the button background.
        showActionIcon(
            R.drawable.ic_camera_white_24dp,
            R.color.BeltavioDefault,
            R.color.BeltavioAccent
        )
    }

    fun showEditIcon() {
        showActionIcon(
            R.drawable.ic_edit_grey_24dp,
            R.color.BeltavioDefault,
            R.color.BeltavioAccent
        )
    }

    fun showActionIcon(
        @DrawableRes icon: Int,
        @ColorRes iconColor: Int? = null,
        @ColorRes background: Int? = null
    ) {
        actionIcon.apply {
            visibility = View.VISIBLE
            // Unlike showIcon, a null background keeps whatever tint the button already had.
            background?.let {
                actionIcon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(actionIcon.context, it))
            }
            setImageResource(icon)
            iconColor?.let {
                actionIcon.drawable?.mutate()?.setColorFilter(ContextCompat.getColor(actionIcon.context, it), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    fun hideActionIcon() {
        actionIcon.visibility = View.GONE

    }
    fun setActionIconAction(action: (() -> Unit)?) {
        // Same as setPortraitAction: null installs a listener that does nothing.
        actionIcon.setDebouncedOnClickListener { action?.invoke() }
    }

    // endregion

    // region Progressbar

    fun showProgressBar() {
        // Visibility only; nothing here tracks progress state or how many times it was shown.
        progressView.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressView.visibility = View.GONE
    }

    // endregion

    // region Left Icon

    fun showLeftIcon(
        @DrawableRes icon: Int,
        @ColorRes background: Int? = null,
        @ColorRes iconColor: Int? = null,
        text: String? = null
    ) {
        // Passes its arguments straight through, so calling with only icon keeps the button
        // background and removes no tint (both null).
        showIcon(leftIcon, leftTextView, icon, background, iconColor, text)
    }

    fun hideLeftIcon() {
        hideViews(leftIcon, leftTextView)
    }

    // endregion

    // region Right Icon

    fun showRightIcon(
        @DrawableRes icon: Int,
        @ColorRes background: Int? = null,
        @ColorRes iconColor: Int? = null,
        text: String? = null
    ) {
        showIcon(rightIcon, rightTextView, icon, background, iconColor, text)
    }

    fun hideRightIcon() {
        hideViews(rightIcon, rightTextView)
    }

    // endregion

    // region Left Action Icon

    fun showLeftActionIcon(
        @DrawableRes icon: Int,
        @ColorRes background: Int? = null,
        @ColorRes iconColor: Int? = null,
        text: String? = null
    ) {
        showIcon(leftActionIcon, leftActionTextView, icon, background, iconColor, text)
    }

    fun hideLeftActionIcon() {
        hideViews(leftActionIcon, leftActionTextView)
    }

    // endregion

    // region Right Action Icons

    fun showRightActionIcon(
        @DrawableRes icon: Int,
        @ColorRes background: Int? = null,
        @ColorRes iconColor: Int? = null,
        text: String? = null
    ) {
        showIcon(rightActionIcon, rightActionTextView, icon, background, iconColor, text)
    }

    fun hideRightActionIcon() {
        hideViews(rightActionIcon, rightActionTextView)
    }

    // endregion

    // region Action Listener

    fun setLeftIconAction(action: (() -> Unit)?) {
        // The caption is clickable too, so tapping the label has the same effect as tapping the
        // icon.
        setIconAction(leftIcon, leftTextView, action)
    }

    fun setRightIconAction(action: (() -> Unit)?) {
        setIconAction(rightIcon, rightTextView, action)
    }

    fun setLeftActionIconAction(action: (() -> Unit)?) {
        setIconAction(leftActionIcon, leftActionTextView, action)
    }

    fun setRightActionIconAction(action: (() -> Unit)?) {
        setIconAction(rightActionIcon, rightActionTextView, action)
    }

    private fun setIconAction(iconView: ImageView, textView: TextView, action: (() -> Unit)?) {
        // Each call replaces any earlier listener on both views.
        listOf(iconView, textView).forEach { view ->
            view.setDebouncedOnClickListener { action?.invoke() }
        }
    }

    // endregion
}
