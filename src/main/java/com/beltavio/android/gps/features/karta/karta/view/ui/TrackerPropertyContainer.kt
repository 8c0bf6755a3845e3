/*
 * Inflates its layout into this RelativeLayout and wraps three child TrackerPropertyViews in
 * controls for speed, altitude and compass distance, formatted with UnitFormatter. Property
 * initializers run after the init block because they are declared after it, so findViewById finds
 * the inflated children. CompassControl adds compass states: the error and nearby states reset
 * rotation to zero and swap the icon, and updateCompass shows a distance and rotates the icon.
 */
package com.beltavio.android.gps.features.karta.karta.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.formatter.UnitFormatter

class TrackerPropertyContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_trackerpropertycontainer, this, true)
    }

    val speedControl: TrackerPropertyView.Control<Float> =
        TrackerPropertyView.Control(
                view = this.findViewById<TrackerPropertyView>(R.id.tpv_container_speed),
                stringMapping = UnitFormatter::getSpeedString,
                errorStringProducer = { " - " }
        )

    val altitudeControl: TrackerPropertyView.Control<Int> =
        TrackerPropertyView.Control(
                view = this.findViewById<TrackerPropertyView>(R.id.tpv_container_altitude),
                stringMapping = { UnitFormatter.getDistanceString(it.toDouble()) },
                errorStringProducer = { "-" }
        )

    val compassControl: CompassControl =
        CompassControl(this.findViewById<TrackerPropertyView>(R.id.tpv_container_compass))

    class CompassControl(
            view: TrackerPropertyView
    ) : TrackerPropertyView.Control<Double>(
            view = view,
            stringMapping = UnitFormatter::getDistanceString,
            errorStringProducer = { "-" }
    ), TrackerPropertyView.PropertyControl<Double> {

        override fun showError() {
            super.showError()
            // Resetting the rotation stops the grey compass icon from pointing in a stale
            // direction after an error.
            view.setRotation(0f)
            view.image = R.drawable.ic_compass_grey_24dp
        }

        fun showNearby() {
            view.image = R.drawable.ic_pin_white_24dp
            view.setRotation(0f)
            // The text is set directly, bypassing the distance formatting, and the nearby string
            // resource is lowercased before display.
            view.setText(view.context.getString(R.string.tracker_nearby).lowercase())
        }

        fun updateCompass(distanceBetween: Double, rotation: Float) {
            setValue(distanceBetween)
            // The icon is set again on each update so the compass replaces the pin left by
            // showNearby.
            view.image = R.drawable.ic_compass_grey_24dp
            view.setRotation(rotation)
        }

    }
}
