/*
 * Shows one trait row with an icon, a title and a subtitle, and recolors it from a state and a
 * selected flag. The layout is inflated into the view itself at construction. Its child views and
 * six palette colors are looked up once, up front. setTrait then sets the content and applies a
 * background, one color shared by the icon and both texts, and the visibility and color of a
 * TriangleView.
 */
package com.beltavio.android.gps.features.states.common

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R

class TraitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as root attaches the inflated layout as children of this RelativeLayout.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.view_trackerinfotrait, this)

    private val iconView: ImageView = view.findViewById(R.id.iv_substate_icon)
    private val titleView: TextView = view.findViewById(R.id.tv_substate_title)
    private val subTitleView: TextView = view.findViewById(R.id.tv_substate_subtitle)
    private val mainView: RelativeLayout = view.findViewById(R.id.ll_substate_main)
    private val triangleView: TriangleView = view.findViewById(R.id.view_substate_triangle)

    private val okColor: Int = ContextCompat.getColor(context, R.color.BeltavioBackgroundLight)
    private val warningColor: Int = ContextCompat.getColor(context, R.color.BeltavioWarning)
    private val errorColor: Int = ContextCompat.getColor(context, R.color.BeltavioError)
    private val primaryColor: Int = ContextCompat.getColor(context, R.color.BeltavioPrimary)
    private val beltavioBlack: Int = ContextCompat.getColor(context, R.color.BeltavioBlack)
    private val beltavioWhite: Int = ContextCompat.getColor(context, R.color.BeltavioWhite)

    fun setTrait(
        title: String,
        subtitle: String,
        @DrawableRes
        icon: Int,
        state: State,
        isSelected: Boolean
    ) {
        iconView.setImageResource(icon)
        titleView.text = title
        subTitleView.text = subtitle

        // A selected row gets the state's color as its background, white icon and text, and a
        // visible triangle. An unselected row gets the light background, the state's color for
        // icon and text (black for OK), and a hidden triangle.
        fun applyColors(background: Int, iconAndText: Int, isHeadTriangleVisible: Boolean) {
            mainView.setBackgroundColor(background)
            // The tint is applied after setImageResource, so it lands on the new drawable.
            // mutate() keeps it from altering other uses of the same icon resource.
            iconView.drawable.mutate().setColorFilter(iconAndText, PorterDuff.Mode.SRC_IN)
            titleView.setTextColor(iconAndText)
            subTitleView.setTextColor(iconAndText)
            triangleView.visibility = if (isHeadTriangleVisible) View.VISIBLE else View.GONE
            // The triangle's color always matches the row background, even while it is hidden, so
            // a visible triangle has the same fill as the row.
            triangleView.color = background
        }

        // Example: WARNING with isSelected false gives the light background, warning-colored icon
        // and text, and no triangle. With isSelected true it gives a warning background, white
        // icon and text, and a warning-colored triangle.
        when (state) {
            State.WARNING -> applyColors(
                if (isSelected) warningColor else okColor,
                if (isSelected) beltavioWhite else warningColor,
                isSelected
            )
            State.ERROR -> applyColors(
                if (isSelected) errorColor else okColor,
                if (isSelected) beltavioWhite else errorColor,
                isSelected
            )
            State.OK -> applyColors(
                if (isSelected) primaryColor else okColor,
                if (isSelected) beltavioWhite else beltavioBlack,
                isSelected
            )
        }
    }

    enum class State {
        WARNING,
        ERROR,
        OK
    }
}
