/*
 * A bottom-bar tab item that inflates a layout holding a label, an icon, a ripple wrapper and a
 * badge, and switches between an active and an inactive look. Setting isActive restyles the label,
 * moves the icon's top margin and tints the icon, while setIcon reapplies the tint for the current
 * state so a new drawable matches. The init block must assign the child views and both colors
 * before its first setState(false) call, since setState reads them. Clicks reach clickAction
 * through the ripple wrapper rather than through this view itself.
 */
package com.beltavio.android.gps.features.navigation.view.ui.bottombar

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.balysv.materialripple.MaterialRippleLayout
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.setTextStyle

class BottomBarIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Margins are in dp and are converted to pixels in setState.
         */
        private const val MARGIN_TOP_ACTIVE = 6f
        private const val MARGIN_TOP_INACTIVE = 8f
        private const val TEXT_SIZE_ACTIVE = 14f
        private const val TEXT_SIZE_INACTIVE = 12f
    }

    private val textView: TextView

    private val iconView: ImageView

    private val rippleView: MaterialRippleLayout

    private val badgeView: BadgeView

    private val inactiveColor: Int

    private val activeColor: Int

    var isActive: Boolean = false
        set(value){
            // Restyling is skipped when the state is unchanged; setState works from its argument,
            // so writing the field afterwards is harmless.
            if(value != field){
                setState(value)
            }
            field = value
        }

    /**
     * Label, icon and badge as properties for BottomBarView; each setter goes through the matching
     * set function (renamed on the JVM, where those functions already hold the setter names).
     */
    var text: String
        get() = textView.text.toString()
        @JvmName("assignText") set(value) = setText(value)

    @DrawableRes
    var icon: Int = 0
        /**
         * The field keeps the last id assigned here; direct calls to setIcon do not update it.
         */
        @JvmName("assignIcon") set(value) {
            field = value
            setIcon(value)
        }

    /**
     * As with icon, calling setBadgeText directly leaves this stored value unchanged.
     */
    var badgeText: String = ""
        @JvmName("assignBadgeText") set(value) {
            field = value
            setBadgeText(value)
        }

    var clickAction: (() -> Unit)? = null
        set(value) {
            field = value
            with(rippleView) {
                // Each assignment replaces the ripple's listener; assigning null leaves a listener
                // in place that invokes nothing.
                setOnClickListener {
                    value?.invoke()
                }
            }
        }

    private fun setState(active: Boolean){

        val textAppearance: Int
        val color: Int
        var marginTop: Float

        with(active){
            textAppearance = when (active) {
                true -> R.style.Beltavio_TabBar_Font_Selected
                else -> R.style.Beltavio_TabBar_Font_Default
            }
            color = when (active) {
                true -> activeColor
                else -> inactiveColor
            }
            marginTop = when (active) {
                true -> MARGIN_TOP_ACTIVE
                else ->MARGIN_TOP_INACTIVE
            }

        }
            textView.setTextStyle(textAppearance)

            (iconView.layoutParams as MarginLayoutParams).let {
                // dp to px
                marginTop *= iconView.resources.displayMetrics.density
                it.setMargins(it.leftMargin, marginTop.toInt(), it.rightMargin, it.bottomMargin)
                // Assigning the params back makes the view lay itself out again with the new
                // margin.
                iconView.layoutParams = it
            }
        // mutate keeps the tint from spreading to other users of the same drawable; an icon with
        // no drawable is skipped.
        iconView.drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bottombaricon, this).apply {
            textView = findViewById(R.id.tv_bottombaricon_text)
            iconView = findViewById(R.id.iv_bottombaricon_icon)
            rippleView = findViewById(R.id.ripple_bottombaricon)
            badgeView = findViewById(R.id.badgeview_bottombaricon)
        }

        // Views created in code pass no attrs, so no attributes are read and the label and icon
        // stay empty.
        val attributes = attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.BottomBarIconView, 0, 0)
        }

        attributes?.run {
            setText(getResourceId(R.styleable.BottomBarIconView_biv_text, 0))
            iconView.setImageResource(getResourceId(R.styleable.BottomBarIconView_biv_icon, 0))
            // The TypedArray must be recycled once its values have been read.
            recycle()
        }

        inactiveColor = ContextCompat.getColor(context, R.color.BeltavioTabbarDisabled)
        activeColor = ContextCompat.getColor(context, R.color.BeltavioTabbarSelected)

        // This applies the inactive look, including the tint on any icon loaded from XML; because
        // isActive already holds false, a later isActive = false does nothing.
        setState(false)

        rippleView.apply {
            setRippleHover(true)
            setRippleRoundedCorners(2)
            setRippleDelayClick(false)
        }


    }


    fun hideBadge() {
        badgeView.visibility = View.GONE
    }

    fun setBadgeText(text: String) {
        // Setting any text also makes the badge visible again after hideBadge.
        badgeView.visibility = View.VISIBLE
        badgeView.setText(text)
    }

    fun setIcon(@DrawableRes res: Int) {
        iconView.setImageResource(res)
        // setImageResource swaps in a new drawable, so the tint applied to the old one has to be
        // applied again.
        val color = if(isActive) activeColor else inactiveColor
        iconView.drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setText(@StringRes res: Int) {
        val text = context.getString(res)
        setText(text)
    }
}
