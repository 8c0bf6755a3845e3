/*
 * Compound view that inflates the goal layout and maps a 0 to 100 SeekBar onto the range from
 * minValue to maxValue. setup stores the range, step and unit and positions the bar. Each user
 * drag is snapped to a step, formatted, shown and passed to valueChangedListener. Switch toggles
 * go to switchStateChangedListener. Until setup runs, stepSize and percentValue are 0, so a drag
 * computes NaN, which Math.round turns into 0, and reports 0.
 */
package com.beltavio.android.gps.features.activity.goal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.beltavio.android.gps.R
import java.text.DecimalFormat

class GoalVew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var tvMinValue: TextView
    private lateinit var tvMaxValue: TextView

    private var switchStateChangedListener: ((Boolean) -> Unit)? = null
    private var valueChangedListener: ((Double) -> Unit)? = null
    private lateinit var switch_: SwitchCompat
    private lateinit var seekbar: SeekBar
    private lateinit var ivIcon: ImageView

    private var minValue = 0
    /**
     * Value span covered by one progress unit out of 100.
     */
    private var percentValue = 0.0

    private var unit: String = ""
    private var stepSize: Double = 0.0

    private val tvTitle: TextView
    private val tvCurrentValue: TextView
    private val tvDescription: TextView
    /**
     * The "#" pattern shows whole numbers only until setup replaces it.
     */
    private var formatter = DecimalFormat("#")

    fun setOnSwitchStateChangedListener(onSwitchStateChangedListener: (Boolean) -> Unit) {
        switchStateChangedListener = onSwitchStateChangedListener
    }

    fun setOnValueChangedListener(onValueChangeListener: (Double) -> Unit) {
        valueChangedListener = onValueChangeListener
    }


    /**
     * stepSize must be positive, since snapping divides by it. maxValue must differ from minValue,
     * or the initial progress divides by zero.
     */
    @SuppressLint("SetTextI18n")
    fun setup(
        @DrawableRes icon: Int,
        @StringRes title: Int,
        description: String,
        initialValue: Int = 0,
        unit: String,
        maxValueLabel: String,
        minValueLabel: String,
        maxValue: Int,
        minValue: Int,
        enableGoal: Boolean? = null,
        stepSize: Double,
        displayPrecision: Int
    ) {
        this.unit = unit
        this.stepSize = stepSize
        this.minValue = minValue
        // For example, min 100 and max 15000 give percentValue 149.0.
        percentValue = (maxValue - minValue).toDouble() / 100.0
        seekbar.max = 100
        // The result is truncated, so initial 5000 in 100..15000 gives 4900/14900*100 = 32.88,
        // which becomes progress 32.
        seekbar.progress = ((initialValue - minValue).toDouble() / (maxValue - minValue).toDouble() * 100.0).toInt()

        // The range is inclusive, so it yields displayPrecision+1 '#' signs: precision 0 gives
        // "#.#", which shows at most one fractional digit and drops trailing zeros.
        val decimalFormatArg = (0..displayPrecision).joinToString("", transform = { "#" })

        formatter = DecimalFormat("#.$decimalFormatArg")

        // A null enableGoal hides the switch. Setting isChecked to a new state fires the checked
        // listener, which forwards the change to switchStateChangedListener.
        if (enableGoal == null) {
            switch_.visibility = View.GONE
        } else {
            switch_.visibility = View.VISIBLE
            switch_.isChecked = enableGoal
        }
        tvDescription.text = description
        tvTitle.setText(title)

        ivIcon.setImageResource(icon)
        tvMaxValue.text = maxValueLabel
        tvMinValue.text = minValueLabel
        // initialValue is an Int, so no fractional digits appear until the user drags.
        tvCurrentValue.text = "${formatter.format(initialValue)} $unit"
    }

    init {
        // The layout is attached to this view, so the lookups below search this view's own
        // children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_goal, this, true)
        tvTitle = view.findViewById(R.id.tv_goal_title)
        tvCurrentValue = view.findViewById(R.id.tv_goal_currentvalue)
        tvDescription = view.findViewById(R.id.tv_goal_description)

        tvMinValue = view.findViewById(R.id.tv_goal_minvalue)
        tvMaxValue = view.findViewById(R.id.tv_goal_maxvalue)
        switch_ = view.findViewById(R.id.switch_goalactive)
        switch_.setOnCheckedChangeListener { _, isChecked ->
            switchStateChangedListener?.invoke(isChecked)
        }

        seekbar = view.findViewById(R.id.seekBar_goalvalue)

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set from code, as in setup and init, is skipped, so the initial value
                // is never reported back.
                if (fromUser) {
                    // Snap the seekbar position to the nearest step above minValue
                    val newValue = stepSize * Math.round(percentValue * progress / stepSize) + minValue
                    tvCurrentValue.text = "${formatter.format(newValue)} $unit"
                    valueChangedListener?.invoke(newValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        seekbar.progress = 0
        ivIcon = view.findViewById(R.id.iv_goal_type)
    }
}
