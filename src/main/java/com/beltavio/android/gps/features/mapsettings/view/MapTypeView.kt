/*
 * Custom RelativeLayout that shows one map type option as an image with a caption, both optionally
 * set from XML attributes. The constructor inflates the layout into itself and fills the image and
 * name from the styled attributes; callers then switch the highlight with enabledMapType and
 * disableMapType.
 */
package com.beltavio.android.gps.features.mapsettings.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R

class MapTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val enabledColor by lazy { ContextCompat.getColor(context, R.color.BeltavioPrimary) }

    val mapImageContainer: RelativeLayout
    val nameView: TextView

    init {
        // Passing this as root attaches the inflated children to this view and returns it, so the
        // lookups below search its own children.
        val mapTypeView = LayoutInflater.from(context).inflate(R.layout.view_maptype, this)
        mapImageContainer = mapTypeView.findViewById(R.id.rl_maptype_mapimagecontainer)
        nameView = mapTypeView.findViewById(R.id.tv_maptype_name)

        if (attrs != null) {
            val customAttrs =
                context.theme.obtainStyledAttributes(attrs, R.styleable.MapTypeView, 0, 0)

            customAttrs?.let {
                // Indexes 0 and 1 are the first two entries of the MapTypeView styleable; the
                // default 0 means that attribute was not given.
                val mapImageResource = it.getResourceId(0, 0)
                val mapImageView: ImageView = mapTypeView.findViewById(R.id.iv_maptype_mapimage)
                mapImageView.setImageResource(mapImageResource)

                val nameResource = it.getResourceId(1, 0)
                // Only a given name replaces the text set in the layout.
                if (nameResource != 0) nameView.setText(nameResource)
                it.recycle()
            }
        }
    }

    fun disableMapType() {
        mapImageContainer.background = null
        nameView.setTextColor(Color.BLACK)
    }

    fun enabledMapType() {
        mapImageContainer.setBackgroundColor(enabledColor)
        nameView.setTextColor(enabledColor)
    }
}
