/*
 * Adds a checkbox, tinted with the primary color, to the right container of the shared option row.
 */
package com.beltavio.android.ui.feature.material.views.options

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat

import com.beltavio.android.ui.R

class MaterialOptionCheckbox @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialOption(context, attributeSet, defStyleAttr) {

    /**
     * Property initializers run after the superclass constructor, so optionContainer already
     * exists when the init block adds this checkbox.
     */
    val checkboxView = CheckBox(context)

    init {
        CompoundButtonCompat.setButtonTintList(checkboxView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.BeltavioPrimary)))
        optionContainer.addView(checkboxView)
    }

}
