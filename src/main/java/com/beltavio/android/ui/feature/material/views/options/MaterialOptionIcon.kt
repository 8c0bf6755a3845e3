/*
 * Implements a circular toggle icon: a tap flips isChecked, whose setter recolors the background,
 * and then passes the new state to checkChangedAction. XML attributes supply the icon and both
 * colors, falling back to primary and gray.
 */
package com.beltavio.android.ui.feature.material.views.options

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.beltavio.android.ui.R

class MaterialOptionIcon @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    val view: View
    val enabledColor: Int
    val disabledColor: Int
    var checkChangedAction: ((Boolean) -> Unit)? = null
    /**
     * The declared initializer sets the backing field without running the setter, so the explicit
     * assignment in init applies the first tint.
     */
    var isChecked = false
        set(value) {
            field = value

            val color = when (value) {
                true -> enabledColor
                false -> disabledColor
            }
            // mutate gives this view its own drawable state, so tinting one icon does not recolor
            // others built from the same resource.
            view.background?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

    init {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.view_optionicon, this, true)
        view.setBackgroundResource(R.drawable.circle_primary)
        view.setOnClickListener {
            isChecked = !isChecked
            checkChangedAction?.invoke(isChecked)
        }

        val attributes = attributeSet?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.MaterialOptionIcon, 0, 0)
        }

        attributes?.let {
            val iconRes = it.getResourceId(R.styleable.MaterialOptionIcon_icon, 0)
            if (iconRes != 0) {
                val optionLeftIcon = view.findViewById<ImageView>(R.id.fab_optionicon_button)
                optionLeftIcon.setImageResource(iconRes)
            }
        }

        // When no attributes were passed, the null result falls back to the primary color
        // resource.
        enabledColor = ContextCompat.getColor(context, attributes?.getResourceId(R.styleable.MaterialOptionIcon_enabledColor, R.color.BeltavioPrimary)
                ?: R.color.BeltavioPrimary)
        disabledColor = ContextCompat.getColor(context, attributes?.getResourceId(R.styleable.MaterialOptionIcon_disabledColor, R.color.BeltavioGray)
                ?: R.color.BeltavioGray)

        // This assignment must follow both color assignments because the setter reads them; it
        // renders the unchecked, disabled-color state.
        isChecked = false

        attributes?.recycle()
    }

}
