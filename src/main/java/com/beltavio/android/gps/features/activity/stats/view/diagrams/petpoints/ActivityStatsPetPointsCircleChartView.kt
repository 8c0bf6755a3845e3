/*
 * Drives an already inflated stats header: a collapsible app bar with a segmented circle chart,
 * left and right arrows, records and leaderboard actions, and optional tooltips. Child views are
 * looked up once at construction, and init wires clicks to nullable callback properties, so a
 * click before a callback is assigned does nothing. showStats pushes numbers and three coloured
 * segments into the circle view and hides the right arrows for a future period. Two tooltip fields
 * hold the tooltips currently shown. An offset listener on the app bar reports header state and
 * fades a collapsed time switcher and toolbar in or out.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.petpoints

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.tooltip.Tooltip
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.view.diagrams.circle.ActivityStatCircleView
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Every field below is resolved from view when the object is built, so view must already contain
 * all of these ids.
 */
class ActivityStatsPetPointsCircleChartView(val view: View) {

    private val collapsedRightArrowView = view.findViewById<View>(R.id.iv_petpointarrows_right)
    private val expandedRightArrowView = view.findViewById<ImageView>(R.id.iv_activitystatspetpoints_right)
    private val expandedLeftArrowView = view.findViewById<ImageView>(R.id.iv_activitystatspetpoints_left)
    private val backgroundView = view.findViewById<ImageView>(R.id.iv_activitypetpoints_background)
    private val connectedView = view.findViewById<ImageView>(R.id.iv_activitystatspetpoints_connected)
    private val progressbarExtendedView = view.findViewById<ProgressBar>(R.id.pbar_activitystatpetpoints_expanded)
    private val progressbarCollapsedView = view.findViewById<ProgressBar>(R.id.pbar_petpointarrows_collapsed)
    private val recordsContainerView = view.findViewById<RelativeLayout>(R.id.rl_activitystatspetpoints_recordscontainer)
    private val leaderBoardContainerView = view.findViewById<RelativeLayout>(R.id.rl_activitystatspetpoints_leaderboardcontainer)
    private val dateView = view.findViewById<TextView>(R.id.tv_activitypetpoints_date)
    private val headerCircleView = view.findViewById<ActivityStatCircleView>(R.id.view_activitystatspetpoints_circle)
    private val collapsedPetPointsTextView = view.findViewById<TextView>(R.id.tv_petpointarrows_petpoints)
    /**
     * Resolved once at construction and used only as the lazy, active and dynamic segment colours
     * in showStats.
     */
    private val lazyColor = ContextCompat.getColor(view.context, R.color.BeltavioActivityLazyColor)
    private val activeColor = ContextCompat.getColor(view.context, R.color.BeltavioActivityActiveColor)
    private val dynamicColor = ContextCompat.getColor(view.context, R.color.BeltavioActivityDynamicColor)
    /**
     * Non-null only while a tooltip built by showTooltip is held. The show methods return early
     * while it is set, so no second tooltip stacks on the same anchor.
     */
    private var leaderBoardTooltip: Tooltip? = null
    private var recordsTooltip: Tooltip? = null

    // --- Interface ---

    var onStateChangedAction: ((state: HeaderState) -> Unit)? = null
    var onLeftArrowClicked: (() -> Unit)? = null
    var onRightArrowClicked: (() -> Unit)? = null
    var onRecordsClicked: (() -> Unit)? = null
    var onLeaderBoardClicked: (() -> Unit)? = null
    var onLeaderboardTooltipClicked: (() -> Unit)? = null
    var onRecordsTooltipClicked: (() -> Unit)? = null

    /**
     * The setter copies the flag into the container's visibility, and GONE removes the container
     * from layout. The initial true does not run the setter, so the container keeps its layout
     * visibility until the first assignment.
     */
    var isLeaderBoardActionVisible: Boolean = true
        set(value) {
            field = value
            leaderBoardContainerView.visibility = if (value) View.VISIBLE else View.GONE
        }
    var isRecordsActionVisible: Boolean = true
        set(value) {
            field = value
            recordsContainerView.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Passes no arguments to updateCircle, so the circle draws whatever that method's defaults
     * produce.
     */
    fun clearData() {
        headerCircleView.updateCircle()
    }

    fun hideIsConnectedIcon() {
        connectedView.visibility = View.GONE
    }

    /**
     * Clearing the reference after dismissing lets a later showLeaderBoardTooltip build a new
     * tooltip instead of returning early.
     */
    fun hideLeaderBoardTooltip() {
        leaderBoardTooltip?.dismiss()
        leaderBoardTooltip = null
    }

    fun hideProgressbar() {
        listOf(progressbarCollapsedView, progressbarExtendedView).forEach { it.visibility = View.GONE }
    }

    fun hideRecordsTooltip() {
        recordsTooltip?.dismiss()
        recordsTooltip = null
    }

    /**
     * Shows or dismisses the held tooltips but keeps the references, so they reappear when the
     * fragment becomes visible again. The hide methods drop the references instead.
     */
    fun onFragmentVisibilityChange(isVisible: Boolean) {
        if (isVisible) {
            leaderBoardTooltip?.show()
            recordsTooltip?.show()
        } else {
            leaderBoardTooltip?.dismiss()
            recordsTooltip?.dismiss()
        }
    }

    /**
     * The same string feeds both the expanded date label and the collapsed bar's label.
     */
    fun setDate(date: String) {
        dateView.text = date
        collapsedPetPointsTextView.text = date
    }

    fun setExpandedArrowIconColor(@ColorRes color: Int) {
        listOf(expandedRightArrowView, expandedLeftArrowView).forEach {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that use the same resource. The colour resource is resolved against each
            // arrow's context.
            it.drawable.mutate().setColorFilter(ContextCompat.getColor(it.context, color), PorterDuff.Mode.SRC_IN)
        }
    }

    fun setHeaderColor(@ColorRes color: Int) {
        backgroundView.setBackgroundColor(ContextCompat.getColor(view.context, color))
    }

    /**
     * Glide loads the file and blurs it with radius 25 and sampling 3 into the image's content.
     * setHeaderColor sets the same view's background, so the two can be combined.
     */
    fun setHeaderPicture(filePath: String) {
        Glide.with(view)
                .load(filePath)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(backgroundView)
    }

    fun setHeaderPicture(@DrawableRes image: Int) {
        Glide.with(view)
                .load(image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(backgroundView)
    }

    fun showIsConnectedIcon() {
        connectedView.visibility = View.VISIBLE
    }

    /**
     * While a tooltip is held, repeated calls keep the first text rather than replacing it.
     */
    fun showLeaderBoardTooltip(text: String, width: Int) {
        if (leaderBoardTooltip != null) {
            return
        }

        // A tap runs the callback, dismisses the tooltip and clears the field, so the next call
        // can create a fresh one.
        leaderBoardTooltip = showTooltip(leaderBoardContainerView, text, width) { tooltip ->
            onLeaderboardTooltipClicked?.invoke()
            tooltip.dismiss()
            leaderBoardTooltip = null
        }
    }

    fun showProgressbar() {
        listOf(progressbarCollapsedView, progressbarExtendedView).forEach { it.visibility = View.VISIBLE }
    }

    fun showRecordsTooltip(text: String, width: Int) {
        if (recordsTooltip != null) {
            return
        }

        recordsTooltip = showTooltip(recordsContainerView, text, width) { tooltip ->
            onRecordsTooltipClicked?.invoke()
            tooltip.dismiss()
            recordsTooltip = null
        }
    }

    /**
     * For example, with petPoints 120 and goal 200 the value is "120" and the subtitle is the
     * formatted goal string. A null petPoints passes a null value, and a null goal skips the
     * subtitle. animationTime is forwarded unchanged.
     */
    fun showStats(stats: Stats, animationTime: Long? = null, nextInFuture: Boolean) {
        headerCircleView.updateCircle(
                value = stats.petPoints?.toString(),
                subtitle = stats.petPointsGoal?.let {
                    view.context.getString(R.string.activitymonitoring_petpointsgoal, stats.petPointsGoal)
                },
                segments = listOf(
                        ActivityStatCircleView.CircleSegment(stats.lazyPercent, lazyColor),
                        ActivityStatCircleView.CircleSegment(stats.activePercent, activeColor),
                        ActivityStatCircleView.CircleSegment(stats.dynamicPercent, dynamicColor)
                ),
                animationTime = animationTime
        )

        // INVISIBLE, not GONE, keeps the arrows' space, so the header layout does not shift when
        // the next period is in the future.
        listOf(collapsedRightArrowView, expandedRightArrowView).forEach {
            it.visibility = if (nextInFuture) View.INVISIBLE else View.VISIBLE
        }
    }

    // --- Private ---

    init {
        // The collapsed left arrow is not stored. It only needs this listener, which shares the
        // callback with the expanded left arrow.
        view.findViewById<View>(R.id.iv_petpointarrows_left).setOnClickListener {
            onLeftArrowClicked?.invoke()
        }
        expandedLeftArrowView.setOnClickListener {
            onLeftArrowClicked?.invoke()
        }

        listOf(expandedRightArrowView, collapsedRightArrowView).forEach { arrowView ->
            arrowView.setOnClickListener { onRightArrowClicked?.invoke() }
        }

        recordsContainerView.setOnClickListener {
            onRecordsClicked?.invoke()
        }

        leaderBoardContainerView.setOnClickListener {
            onLeaderBoardClicked?.invoke()
        }

        val collapsedTimeSwitcher = view.findViewById<View>(R.id.view_activitystatspetpoints_timeswitcher)
        // Hidden at start. The offset listener below is the only place that makes it visible, once
        // the bar is fully collapsed.
        collapsedTimeSwitcher.visibility = View.GONE
        val toolbarCollapsed = view.findViewById<Toolbar>(R.id.tb_activitystyatspetpoints)
        // Runs on every offset change and calls onStateChangedAction each time, even when the
        // state is unchanged. An offset of exactly 0 maps to COLLAPSED, and any other offset maps
        // to EXPANDED.
        view.findViewById<AppBarLayout>(R.id.appbar_activitystatspetpoints).addOnOffsetChangedListener { appBarLayout, verticalOffset ->

            onStateChangedAction?.invoke(if (verticalOffset == 0) HeaderState.COLLAPSED else HeaderState.EXPANDED)

            // verticalOffset is zero or negative as the bar scrolls, so its absolute value is
            // compared with the positive totalScrollRange.
            val offset: Int = Math.abs(verticalOffset)


            // Matches only at full scroll. With a range of 300, an offset of -300 fades in over
            // 500 ms, making the views visible before alpha rises. An offset of -299 fades out
            // over 300 ms and hides the views only after the fade ends.
            if (offset - appBarLayout.totalScrollRange == 0) {
                collapsedTimeSwitcher.animate().alpha(1f).setDuration(500).withStartAction {
                    collapsedTimeSwitcher.visibility = View.VISIBLE
                    toolbarCollapsed.visibility = View.VISIBLE
                }.start()
            } else {
                collapsedTimeSwitcher.animate().alpha(0f).setDuration(300).withEndAction {
                    collapsedTimeSwitcher.visibility = View.INVISIBLE
                    toolbarCollapsed.visibility = View.INVISIBLE
                }.start()
            }
        }
    }

    /**
     * Anchors the tooltip below the container with white text, 8 dp of padding converted to pixels
     * and the primary colour. The tooltip is shown at once and returned so the caller can store
     * it. Its click listener hands the tooltip itself to clickAction.
     */
    private fun showTooltip(containerView: View, text: String, width: Int, clickAction: (Tooltip) -> Unit): Tooltip {
        val tooltip = Tooltip.Builder(containerView)
                .setText(text)
                .setGravity(Gravity.BOTTOM)
                .setTextColor(Color.WHITE)
                .setOnClickListener { clickAction(it) }
                .setPadding((8f).convertDpToPx().toInt())
                .setCornerRadius(4f)
                .setBackgroundColor(ContextCompat.getColor(view.context, R.color.BeltavioPrimary))
                .build()

        tooltip.show()
        return tooltip
    }

    enum class HeaderState {
        COLLAPSED,
        EXPANDED
    }

    /**
     * A null petPoints or petPointsGoal leaves the circle's value or subtitle absent. The three
     * percentages are passed to the segments without any range check.
     */
    data class Stats(
            val petPoints: Int?,
            val petPointsGoal: Int?,
            val lazyPercent: Int,
            val activePercent: Int,
            val dynamicPercent: Int
    )
}
