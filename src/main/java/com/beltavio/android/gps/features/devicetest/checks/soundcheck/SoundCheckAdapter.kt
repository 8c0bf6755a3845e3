/*
 * Shows a fixed list of icon-and-label options, each running its own callback when its row is
 * tapped. The list is given once at construction. onCreateViewHolder inflates item_soundcheck, and
 * the ViewHolder finds its two views once, so binding only sets resources and a click listener.
 */
package com.beltavio.android.gps.features.devicetest.checks.soundcheck

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.beltavio.android.gps.R
import obfuscated.inflateLayout

class SoundCheckAdapter(
    val item: List<Item>
) : RecyclerView.Adapter<SoundCheckAdapter.ViewHolder>() {

    class Item(
        @StringRes val textRes: Int,
        @DrawableRes val iconRes: Int,
        val clickAction: () -> Unit
    )

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_soundcheck_icon)
        val textView: TextView = view.findViewById(R.id.tv_soundcheck_text)
    }

    override fun getItemCount() = item.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The local item shadows the list property. The click lambda captures this item, so each
        // rebind replaces the listener with one for the row now shown.
        val item = item[holder.adapterPosition]
        holder.iconView.setImageResource(item.iconRes)
        holder.textView.setText(item.textRes)
        holder.view.setOnClickListener { item.clickAction() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        inflateLayout(parent, "parent", R.layout.item_soundcheck, parent, false)
    )
}
