/*
 * Provides a base row layout for option controls: construction inflates a shared layout into this
 * RelativeLayout, then reads optional XML attributes to show and tint a left and right icon and to
 * set the label text and color. Subclasses put their own control into optionContainer from their
 * init blocks, which run after this one, so the container is assigned by then.
 */
package com.beltavio.android.ui.feature.material.views.options

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.beltavio.android.ui.R

abstract class MaterialOption @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    val optionContainer : RelativeLayout

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its inflated children.
        val view = inflater.inflate(R.layout.material_option, this, true)

        optionContainer = view.findViewById(R.id.rv_option_rightcontainer)

        // Without XML attributes, as in instances built in code, icons and label keep their layout
        // defaults.
        attributeSet?.let {
            val attributes = context.theme.obtainStyledAttributes(it, R.styleable.MaterialOption, 0, 0)
            attributes?.let { attr ->
                val optionLeftIcon = view.findViewById<ImageView>(R.id.iv_option_lefticon)
                val iconRes = attr.getResourceId(R.styleable.MaterialOption_optionIconRes, 0)
                // A resource ID of 0 means the attribute was not set, so the left icon is made
                // visible only when one is given.
                if (iconRes != 0) {
                    optionLeftIcon.visibility = View.VISIBLE
                    optionLeftIcon.setImageResource(iconRes)
                }

                val iconTint = attr.getResourceId(R.styleable.MaterialOption_optionIconTint, 0)
                if (iconTint != 0) {
                    // SRC_IN paints the tint wherever the icon has pixels, keeping its shape and
                    // alpha.
                    optionLeftIcon.setColorFilter(ContextCompat.getColor(context, iconTint), PorterDuff.Mode.SRC_IN)
                }

                val optionRightIcon = view.findViewById<ImageView>(R.id.iv_option_rightIcon)
                val rigtIconRes = attr.getResourceId(R.styleable.MaterialOption_rightOptionIconRes, 0)
                if (rigtIconRes != 0) {
                    optionRightIcon.visibility = View.VISIBLE
                    optionRightIcon.setImageResource(rigtIconRes)
                }
                val rightIconTint = attr.getResourceId(R.styleable.MaterialOption_rightOptionIconTint, 0)
                if (rightIconTint != 0) {
                    optionRightIcon.setColorFilter(ContextCompat.getColor(context, rightIconTint), PorterDuff.Mode.SRC_IN)
                }


                val optionName = view.findViewById<TextView>(R.id.tv_option_name)
                val nameRes = attr.getResourceId(R.styleable.MaterialOption_optionNameRes, 0)
                if (nameRes != 0) {
                    optionName.setText(nameRes)
                }

                // The text color uses -1 rather than 0 as its unset marker, and it is read as a
                // color resource ID, not a raw color.
                val textColor = attr.getResourceId(R.styleable.MaterialOption_optionNameTextColor, -1)
                if (textColor != -1) {
                    optionName.setTextColor(ContextCompat.getColor(context, textColor))
                }
            }
            // This call must follow every read above, because recycling releases the TypedArray.
            attributes.recycle()
        }
    }

}
