/*
 * Shows markers as rows with a formatted distance and the POI name, plus a pair of arrows where
 * one is hidden according to the adapter's Mode. The mode is passed to each holder when it is
 * created, so the arrow is hidden once per holder. Binding then only fills in text and restores
 * the inactive background and normal typeface.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.ConversionUtils

import obfuscated.inflateLayout

class PoiDistanceAdapter(val mode: Mode) : PoiBaseAdapter() {

    override fun getItemCount() = markers.size

    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
        (baseViewHolder as ViewHolder).run {
            val marker = markers[adapterPosition]
            distance.text = ConversionUtils.getDistanceString(marker.distance)
            name.text = marker.poi.name
            // Background and typeface are set again on every bind, so a reused holder shows the
            // inactive styling whatever it displayed before.
            view.setBackgroundResource(R.drawable.bg_arview_roundedcorners_inactive)
            listOf<TextView>(distance, name).forEach {
                it.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateLayout(parent, "parent", R.layout.item_petdistance, parent, false)
        return ViewHolder(view, mode)
    }

    class ViewHolder(val view: View, mode: Mode) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_petdistance_name)
        val distance: TextView = view.findViewById(R.id.tv_petdistance_distance)
        private val leftArrow: ImageView = view.findViewById(R.id.iv_petdistance_left)
        private val rightArrow: ImageView = view.findViewById(R.id.iv_petdistance_right)

        /**
         * LEFT hides the left arrow and RIGHT hides the right one, so each row keeps only the
         * opposite arrow. This runs once, when the holder is created.
         */
        init {
            when (mode) {
                Mode.LEFT -> leftArrow.visibility = View.GONE
                Mode.RIGHT -> rightArrow.visibility = View.GONE
            }
        }
    }

    enum class Mode {
        LEFT, RIGHT
    }
}
