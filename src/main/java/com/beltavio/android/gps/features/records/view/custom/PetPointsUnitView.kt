/*
 * A compound view that inflates a layout holding a points label and a paw icon into itself. Its
 * two properties push each new value straight into those child views when set.
 */
package com.beltavio.android.gps.features.records.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.beltavio.android.gps.R
import kotlin.jvm.JvmOverloads

@SuppressLint("SetTextI18n")
class PetPointsUnitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_petpointsunit, this)
    private val petPointsView = view.findViewById<TextView>(R.id.tv_petpointsunit_petpoints)
    private val pawIcon = view.findViewById<ImageView>(R.id.iv_petpointsunit_paw)

    var petPoints: Int? = null
        set(value) {
            field = value
            // A null value shows the "no data" string instead of a number.
            petPointsView.text = value?.toString() ?: context.getString(R.string.activitymonitoring_no_data)
        }

    @ColorInt var tintColor: Int? = null
        set(value) {
            field = value
            // A null tint keeps whatever colors are already applied; it does not reset them.
            if (value == null) return

            petPointsView.setTextColor(value)
            // mutate() keeps the color filter on this icon's drawable and off other drawables that
            // share the same resource state.
            pawIcon.drawable?.mutate()?.setColorFilter(value, PorterDuff.Mode.SRC_IN)
        }
}
