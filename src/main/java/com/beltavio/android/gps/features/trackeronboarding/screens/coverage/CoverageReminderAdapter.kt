/*
 * Turns a fixed list of icon-and-text resource pairs into RecyclerView rows, inflating one item
 * layout per holder and filling it in on bind. Each row's icon is tinted with the BeltavioPrimary
 * colour so that icons drawn in different colours look alike.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.coverage

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class CoverageReminderAdapter(private val entries: List<Entry>) :
    RecyclerView.Adapter<CoverageReminderAdapter.ViewHolder>() {

    /**
     * Both fields are resource ids, which are resolved against the row's context only at bind
     * time.
     */
    data class Entry(
        @DrawableRes val icon: Int,
        @StringRes val text: Int
    )

    override fun getItemCount(): Int = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[holder.adapterPosition]
        val context = holder.itemView.context

        holder.iconView.apply {
            setImageResource(entry.icon)
            // SRC_IN keeps the drawable's shape from its alpha but replaces its colour, and the
            // null check covers an ImageView that is left without a drawable.
            drawable?.setColorFilter(ContextCompat.getColor(context, R.color.BeltavioPrimary), PorterDuff.Mode.SRC_IN)
        }
        holder.textView.text = context.getString(entry.text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coveragereminder, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_coveragereminder_icon)
        val textView: TextView = view.findViewById(R.id.tv_coveragereminder_text)
    }
}
