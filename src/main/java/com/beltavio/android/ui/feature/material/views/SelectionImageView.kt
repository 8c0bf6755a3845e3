/*
 * Shows an icon drawn over a background image, each recoloured on demand. The constructor inflates
 * view_selectionimage into this layout and keeps both image views. setIcon then swaps the icon
 * drawable and tints the icon and the background with SRC_IN colour filters.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.beltavio.android.ui.R

class SelectionImageView : RelativeLayout {

    private val backgroundView: ImageView
    private val iconView: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Passing this as the root attaches the inflated children to this layout, so both image
        // views can be looked up from the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_selectionimage, this)

        backgroundView = view.findViewById(R.id.iv_selectionimage_background)
        iconView = view.findViewById(R.id.iv_selectionimage_icon)
    }

    fun setIcon(
        @DrawableRes icon: Int,
        @ColorRes tint: Int? = null,
        @ColorRes backgroundColor: Int = R.color.BeltavioPrimary
    ) {
        iconView.setImageResource(icon)
        // The tint runs after setImageResource because it filters the newly set drawable. mutate()
        // keeps the filter off other users of the same drawable resource.
        tint?.let { iconView.drawable?.mutate()?.setColorFilter(ContextCompat.getColor(context, tint), PorterDuff.Mode.SRC_IN) }
        // The background is recoloured on every call and falls back to BeltavioPrimary. If the
        // background view has no drawable, nothing is tinted.
        backgroundView.drawable?.mutate()?.setColorFilter(ContextCompat.getColor(context, backgroundColor), PorterDuff.Mode.SRC_IN)
    }
}
