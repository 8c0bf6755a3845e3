/*
 * A RelativeLayout that inflates one fixed layout into itself and shows a circle-menu entry: an
 * image, a name, a battery fill, an error badge and a pause or share indicator. The constructor
 * looks up every child view once, so the setters only change those cached views and can be called
 * in any order after construction. The view never reads menuItemId; it is only a slot for callers.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.BatteryLayoutView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.util.into

import de.hdodenhof.circleimageview.CircleImageView

class FloatingCircleMenuIconWithInfos @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val circleImageView: CircleImageView
    private val textView: TextView
    private val errorImageView: ImageView
    private val batteryView: BatteryLayoutView
    private val indicatorView: RelativeLayout
    private val indicatorIcon: ImageView

    /**
     * Nothing in this class reads this value; a caller can use it to map the view back to its menu
     * item.
     */
    var menuItemId: Any? = null

    init {
        // Passing this as the root attaches the layout to this view, so each findViewById below
        // searches its own children.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_floatingcirclemenuiconwithinfos, this)
        circleImageView = view.findViewById(R.id.iv_floatingcirclemenuiconwithinfos_image)
        textView = view.findViewById(R.id.tv_floatingcirclemenuiconwithinfos_text)
        errorImageView = view.findViewById(R.id.iv_floatingcirclemenuiconwithinfos_error)
        batteryView = view.findViewById(R.id.battery_floatingcirclemenuiconwithinfos)
        indicatorView = view.findViewById(R.id.view_floatingcirclemenuiconwithinfos_share)
        indicatorIcon = view.findViewById(R.id.iv_shareicon_icon)
    }

    fun hideIndicator() {
        indicatorView.visibility = View.GONE
    }

    fun setBatteryLevel(batteryLevel: Float) {
        batteryView.setFillPercentage(batteryLevel)
    }

    fun setErrorIconType(errorType: MenuSelection.ErrorType) {
        // Any error type other than the two listed hides the badge and returns a null colour, so
        // the earlier tint stays; it cannot be seen while the badge is hidden.
        val (visibility, colorId) = when (errorType) {
            MenuSelection.ErrorType.CRITICAL -> View.VISIBLE to R.color.BeltavioError
            MenuSelection.ErrorType.WARNING -> View.VISIBLE to R.color.BeltavioWarning
            else -> View.GONE to null
        }
        errorImageView.visibility = visibility
        // The tint is only set when the badge is shown, so it always matches the current severity.
        colorId?.let {
            errorImageView.setColorFilter(
                ContextCompat.getColor(
                    errorImageView.context,
                    it
                )
            )
        }
    }

    fun setImage(image: MenuSelection.Image) {
        // The into extension chooses how to load the image from its subtype, such as a file, a
        // vector or a resource.
        image.into(circleImageView)
    }

    fun setName(name: String) {
        textView.text = name
    }

    fun showIndicator(indicator: MenuSelection.Indicator) {
        // This when has no else branch, so every new Indicator value needs a branch here or the
        // code will not compile.
        indicatorIcon.setImageResource(
            when (indicator) {
                MenuSelection.Indicator.PAUSE -> R.drawable.ic_pause_white_24dp
                MenuSelection.Indicator.SHARE -> R.drawable.ic_device_share_24dp
            }
        )
        // The indicator stays visible until hideIndicator is called.
        indicatorView.visibility = View.VISIBLE
    }
}
