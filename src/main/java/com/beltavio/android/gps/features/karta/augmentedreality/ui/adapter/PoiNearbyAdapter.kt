/*
 * Shows nearby markers by name only, using the nearby row layout and background. Tapping any row
 * opens a dialog with a fixed warning message. The distance view is found in the layout but only
 * gets the typeface reset; it is given no text.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R

import obfuscated.inflateLayout

class PoiNearbyAdapter : PoiBaseAdapter() {

    override fun getItemCount() = markers.size

    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
        (baseViewHolder as ViewHolder).run {
            val marker = markers[adapterPosition]
            name.text = marker.poi.name
            view.setBackgroundResource(R.drawable.bg_arview_roundedcorners_nearby_inactive)
            listOf<TextView>(distance, name).forEach {
                it.setTypeface(null, Typeface.NORMAL)
            }
            // A new listener replaces the old one on each bind. The OK button passes a null
            // listener, so pressing it only dismisses the dialog.
            view.setOnClickListener {
                AlertDialog.Builder(view.context)
                    .setMessage(R.string.arview_nearbywarning)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateLayout(parent, "parent", R.layout.item_petdistance_nearby, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_petdistance_name)
        val distance: TextView = view.findViewById(R.id.tv_petdistance_distance)
    }
}
