/*
 * Inflates a layout with three circle views for lazy, active and dynamic activity, sends each
 * circle's click to an optional callback, and fills each circle from one percentage. Each circle
 * gets a single-segment ring in its own color plus an "N%" label. clearData resets all three
 * circles to an empty state. showStats fills them and can pass an animation duration through to
 * every circle.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.view.diagrams.circle.ActivityStatCircleView
import kotlin.jvm.JvmOverloads

class ActivityStatsBreakdownCircleGroupChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr)
{
	/**
	 * Colors are resolved once at construction and reused as the segment color on every showStats
	 * call.
	 */
	private val lazyColor = ContextCompat.getColor(context, R.color.BeltavioActivityLazyColor)
	private val activeColor = ContextCompat.getColor(context, R.color.BeltavioActivityActiveColor)
	private val dynamicColor = ContextCompat.getColor(context, R.color.BeltavioActivityDynamicColor)

	private val lazyView: ActivityStatCircleView
	private val activeView: ActivityStatCircleView
	private val dynamicView: ActivityStatCircleView
	private val circleViews: List<ActivityStatCircleView>

	/**
	 * Each callback is read when the click happens, so it can be assigned after construction;
	 * while it is null, a click does nothing.
	 */
	var lazyCircleAction: (() -> Unit)? = null
	var activeCircleAction: (() -> Unit)? = null
	var dynamicCircleAction: (() -> Unit)? = null


	init
	{
		LayoutInflater.from(context).inflate(R.layout.view_activitystatsbreakdown, this, true)

		lazyView = findViewById(R.id.view_activitystatsbreakdown_lazy)
		lazyView.setOnClickListener {
			lazyCircleAction?.invoke()
		}
		activeView = findViewById(R.id.view_activitystatsbreakdown_active)
		activeView.setOnClickListener {
			activeCircleAction?.invoke()
		}
		dynamicView = findViewById(R.id.view_activitystatsbreakdown_dynamic)
		dynamicView.setOnClickListener {
			dynamicCircleAction?.invoke()
		}

		// This line must run after all three lookups, because the list holds the views themselves;
		// clearData iterates it.
		circleViews = listOf(lazyView, activeView, dynamicView)

		// With all defaults, updateCircle clears both texts, passes no segments and sets the angle
		// to 0, so each circle starts empty.
		clearData()
	}

	fun clearData()
	{
		circleViews.forEach { it.updateCircle() }
	}

	fun showStats(stats: Stats, animationTime: Long? = null)
	{
		// Example: lazyPercent 42 gives the label "42%" and a 42 segment, which draws a ring of 42
		// × 3.6 = 151.2°. A null value gives no label and a 0 segment, so the ring is empty.
		lazyView.updateCircle(
				value = stats.lazyPercent?.let { "$it%" },
				segments = listOf(ActivityStatCircleView.CircleSegment(stats.lazyPercent ?: 0, lazyColor)),
				animationTime = animationTime
		)

		activeView.updateCircle(
				value = stats.activePercent?.let { "$it%" },
				segments = listOf(ActivityStatCircleView.CircleSegment(stats.activePercent ?: 0, activeColor)),
				animationTime = animationTime
		)

		dynamicView.updateCircle(
				value = stats.dynamicPercent?.let { "$it%" },
				segments = listOf(ActivityStatCircleView.CircleSegment(stats.dynamicPercent ?: 0, dynamicColor)),
				animationTime = animationTime
		)
	}

	/**
	 * The constructor order is active, lazy, dynamic, which differs from the display order, so
	 * named arguments avoid swapping values.
	 */
	data class Stats(val activePercent: Int?, val lazyPercent: Int?, val dynamicPercent: Int?)
}
