/*
 * A horizontal LinearLayout that builds its two platform-styled buttons itself and adds the
 * negative one first, so it sits before the positive one. The text properties and click handlers
 * act directly on those buttons and keep no copy of their own.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout

/**
 * The two answer buttons of a dialog, negative left and positive right, laid out in a row at the
 * end of the view.
 */
class MaterialDialogButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val negativeButton = Button(context, null, android.R.attr.buttonBarNegativeButtonStyle)
    private val positiveButton = Button(context, null, android.R.attr.buttonBarPositiveButtonStyle)

    var positiveText: CharSequence
        get() = positiveButton.text
        set(value) {
            positiveButton.text = value
        }

    var negativeText: CharSequence
        get() = negativeButton.text
        set(value) {
            negativeButton.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END
        addView(negativeButton)
        addView(positiveButton)
    }

    /**
     * Replaces any earlier click handlers on both buttons.
     */
    fun setButtonListener(positiveAction: () -> Unit, negativeAction: () -> Unit) {
        positiveButton.setOnClickListener { positiveAction() }
        negativeButton.setOnClickListener { negativeAction() }
    }

    /**
     * LinearLayout does not pass its enabled state to its children, so it is forwarded to both
     * buttons here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        positiveButton.isEnabled = enabled
        negativeButton.isEnabled = enabled
    }
}
