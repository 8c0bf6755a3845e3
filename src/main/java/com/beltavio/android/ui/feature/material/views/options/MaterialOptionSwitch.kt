/*
 * Adds a SwitchCompat to the shared option row's right container and tints its thumb and track by
 * checked state.
 */
package com.beltavio.android.ui.feature.material.views.options

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.beltavio.android.ui.R

class MaterialOptionSwitch @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialOption(context, attributeSet, defStyleAttr) {

    val switchView = SwitchCompat(context)

    init {
        // The negative attribute matches any state that is not checked. ColorStateList takes the
        // first matching entry, so index 0 is unchecked and index 1 checked.
        val thumbStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val primaryColor = ContextCompat.getColor(context, R.color.BeltavioPrimary)
        val thumbColors = intArrayOf(ContextCompat.getColor(context, R.color.material_grey_300), primaryColor)
        // checked track: primary color at about 30% opacity
        val trackColors = intArrayOf(ContextCompat.getColor(context, R.color.material_grey_500), ColorUtils.setAlphaComponent(primaryColor, 77))

        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.thumbDrawable), ColorStateList(thumbStates, thumbColors))
        // The track reuses the thumb's state list, so its colors follow the same order: grey 500
        // when off, translucent primary when on.
        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.trackDrawable), ColorStateList(thumbStates, trackColors))
        optionContainer.addView(switchView)
    }

}
