/*
 * A compound view that shows a value text, a subtitle, an optional icon and an AnimatedCircleView
 * ring. XML attributes style it once during construction and fall back to the companion defaults.
 * updateCircle sets both texts and hands the segments to the ring. It then sums their percents,
 * caps the total at 100 and turns it into degrees. The ring either animates from 0 to that angle
 * or is set to it at once.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.circle

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import com.beltavio.android.gps.R
import kotlin.jvm.JvmOverloads
import kotlin.math.min
import kotlin.math.roundToInt

class ActivityStatCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr)
{
	companion object
	{
		const val DEFAULT_ICON_RESOURCE = 0
		// The text sizes pass through getDimensionPixelSize and are then set with COMPLEX_UNIT_PX,
		// so 26 and 18 are pixels, not sp.
		const val DEFAULT_VALUE_TEXT_SIZE = 26
		const val DEFAULT_SUBTITLE_TEXT_SIZE = 18
		const val DEFAULT_VALUE_COLOR = Color.BLACK
		const val DEFAULT_SUBTITLE_COLOR = Color.BLACK
		const val DEFAULT_CIRCLE_BACKGROUND_COLOR = Color.BLACK
		const val DEFAULT_CIRCLE_LINE_BACKGROUND_COLOR = Color.GRAY
		const val DEFAULT_CIRCLE_ACTIVE_LINE_STROKE_WIDTH = 28
	}

	/**
	 * The 0..100 range is only an annotation for lint; the constructor does not check it.
	 */
	class CircleSegment(@IntRange(from = 0, to = 100) val percent: Int, @ColorInt val color: Int)

	/**
	 * This initializer inflates the layout, and it must stay first: Kotlin runs property
	 * initializers in declaration order, and the lookups below need the inflated children.
	 */
	private val dataView: TextView = LayoutInflater.from(context).inflate(R.layout.view_activitystatscircle, this, true).findViewById(R.id.tv_activitystatscircle_data)
	private val imageView: ImageView = findViewById(R.id.iv_activitystatscircle_image)
	private val currentValueView: TextView = findViewById(R.id.tv_activitystatscircle_currentvalue)
	private val maxValueView: TextView = findViewById(R.id.tv_activitystatscircle_maxtext)
	private val circleView: AnimatedCircleView = findViewById(R.id.circle_circle)

	init
	{
		// Styling is applied only when attributes exist; a view created in code keeps whatever the
		// layout file sets.
		attrs?.let {
			val array = context.theme.obtainStyledAttributes(it, R.styleable.ActivityStatCircleView, 0, 0) ?: return@let

			currentValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.ActivityStatCircleView_statViewValueTextSize, DEFAULT_VALUE_TEXT_SIZE).toFloat())
			maxValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.ActivityStatCircleView_statViewSubtitleTextSize, DEFAULT_SUBTITLE_TEXT_SIZE).toFloat())

			// A resource id of 0 means no icon attribute was given, so the image view is hidden
			// with GONE.
			array.getResourceId(R.styleable.ActivityStatCircleView_statViewIcon, DEFAULT_ICON_RESOURCE).takeIf { it != DEFAULT_ICON_RESOURCE }?.let { iconRes ->
				imageView.setImageResource(iconRes)
			} ?: run { imageView.visibility = View.GONE }

			// White is treated as "no tint", so a white tint cannot be requested. mutate keeps the
			// filter from changing other users of the same drawable.
			array.getColor(R.styleable.ActivityStatCircleView_statViewIconTintColor, Color.WHITE).takeIf { it != Color.WHITE }?.let { textColor ->
				imageView.drawable.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
			}

			currentValueView.setTextColor(array.getColor(R.styleable.ActivityStatCircleView_statViewValueTextColor, DEFAULT_VALUE_COLOR))
			maxValueView.setTextColor(array.getColor(R.styleable.ActivityStatCircleView_statViewSubtitleTextColor, DEFAULT_SUBTITLE_COLOR))
			circleView.setDisabledRingColor(array.getColor(R.styleable.ActivityStatCircleView_statViewCircleLineBackgroundColor, DEFAULT_CIRCLE_LINE_BACKGROUND_COLOR))
			circleView.setCircleBackgroundColor(array.getColor(R.styleable.ActivityStatCircleView_statViewCircleBackgroundColor, DEFAULT_CIRCLE_BACKGROUND_COLOR))
			// The stroke width is read as a plain int, not as a dimension, so no density
			// conversion happens.
			circleView.setActiveLineStrokeWidth(array.getInt(R.styleable.ActivityStatCircleView_statViewCircleActiveLineStrokeWidth, DEFAULT_CIRCLE_ACTIVE_LINE_STROKE_WIDTH))

			// Recycling must come after every read from the array.
			array.recycle()
		}
	}

	/**
	 * Every parameter has a default, so calling it with no arguments clears the circle.
	 */
	fun updateCircle(value: String? = null, subtitle: String? = null, segments: List<CircleSegment> = emptyList(), animationTime: Long? = null)
	{
		currentValueView.text = value
		maxValueView.text = subtitle

		// The ring receives the segments unchanged; the cap of 100 below applies only to the sweep
		// angle.
		circleView.setCircleSegments(segments)

		var circleValue = 0
		segments.forEach {
			circleValue += it.percent
		}

		// Example: segments of 60 and 55 sum to 115 and are capped to 100, giving 360°. A single
		// 25 segment gives 90°.
		circleValue = min(100, circleValue)

		if (animationTime != null) {
			// The angle is reset to 0 so each animation sweeps from an empty ring. The target
			// angle is rounded to a whole degree.
			circleView.angle = 0f

			val anim = CircleAngleAnimation(circleView, (circleValue.toFloat() * 3.6f).roundToInt())
			anim.duration = animationTime
			circleView.startAnimation(anim)
		} else {
			// Without animation, the angle stays an unrounded float, and invalidate forces the
			// redraw.
			circleView.angle = (circleValue.toFloat() * 3.6f)
			circleView.invalidate()
		}
	}
}
