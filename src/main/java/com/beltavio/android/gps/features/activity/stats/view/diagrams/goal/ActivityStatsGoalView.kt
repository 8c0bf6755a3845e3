/*
 * Shows a goal as a clickable label: inflates its layout into itself, forwards clicks to
 * onGoalClickedAction and rewrites the label whenever goal is set, with the number in bold.
 */
package com.beltavio.android.gps.features.activity.stats.view.diagrams.goal

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltavio.android.gps.R

class ActivityStatsGoalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val petPointsView: TextView

    var goal: Int? = null
        set(value) {
            field = value
            // A null goal shows "-" in place of the number.
            petPointsView.text = createPetPointsString(value?.toString() ?: "-")
        }

    var onGoalClickedAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_activitystatsgoal, this)
        setOnClickListener { onGoalClickedAction?.invoke() }

        petPointsView = findViewById(R.id.tv_activitystatsgoal_points)

        // The property initializer skips the setter, so this assignment is what fills the label.
        // It must follow findViewById, because the setter reads petPointsView.
        goal = null
    }

    private fun createPetPointsString(petPoints: String): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            append(petPoints)
            // Only the number is bold, since the suffix is appended after the span. For example,
            // 120 becomes a bold "120", a space and the localized suffix.
            setSpan(StyleSpan(Typeface.BOLD), 0, petPoints.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ${context.getString(R.string.activitystatsview_petpoints)}")
        }
    }
}
