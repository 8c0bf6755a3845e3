/*
 * A round menu button that inflates its own layout into itself. It can show a menu item's image
 * and show or hide a small overlay indicator. The indicator's icon is picked from the indicator
 * kind each time it is shown. Hiding only changes visibility, so a later show with a different
 * kind swaps the icon.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.util.into
import de.hdodenhof.circleimageview.CircleImageView

class FloatingCircleMenuIcon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val imageView: CircleImageView
    private val indicatorView: RelativeLayout
    private val indicatorIcon: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_floatingcirclemenuicon, this)

        imageView = view.findViewById(R.id.iv_floatingcirclemenuicon_image) as CircleImageView
        indicatorView = view.findViewById(R.id.view_floatingcirclemenuicon_share) as RelativeLayout
        indicatorIcon = view.findViewById(R.id.iv_shareicon_icon) as ImageView
    }

    /**
     * Uses the infix into helper with the image on the left and the circular image view as the
     * target.
     */
    fun setImage(image: MenuSelection.Image) = image into imageView

    fun showIndicator(indicator: MenuSelection.Indicator) {
        indicatorIcon.setImageResource(when(indicator) {
            MenuSelection.Indicator.PAUSE -> R.drawable.ic_pause_white_24dp
            MenuSelection.Indicator.SHARE -> R.drawable.ic_device_share_24dp
        })
        // The icon is set before the indicator is made visible.
        indicatorView.visibility = View.VISIBLE
    }

    fun hideIndicator() {
        // GONE, rather than INVISIBLE, means the indicator takes no layout space while hidden.
        indicatorView.visibility = View.GONE
    }
}
