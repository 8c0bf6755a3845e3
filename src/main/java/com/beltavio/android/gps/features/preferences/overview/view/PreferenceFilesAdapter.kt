/*
 * RecyclerView adapter that shows title rows and clickable preference rows. getItemViewType maps
 * each sealed Item to a ViewType id. onCreateViewHolder inflates the layout and holder for that
 * id, and onBindViewHolder fills the holder from its item. Setting items replaces the whole list
 * and redraws every row.
 */
package com.beltavio.android.gps.features.preferences.overview.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class PreferenceFilesAdapter(
        val onPreferenceClickAction: (String) -> Unit

) : RecyclerView.Adapter<PreferenceFilesAdapter.ViewHolder>() {

    var items: List<Item> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * Because Item is sealed, this when needs no else branch, and a new Item subtype will not
     * compile until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.Title -> ViewType.TITLE.id
        is Item.Preference -> ViewType.PREFERENCE.id
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.Title -> {
                // The cast holds because the holder was created for this position's view type.
                val item = items[holder.adapterPosition] as Item.Title
                holder.title.text = item.text
            }
            is ViewHolder.Preference -> {
                val item = items[holder.adapterPosition] as Item.Preference
                // A file named settings with 3 keys shows as settings (3). The text is joined in
                // code rather than taken from string resources, which is why the SetTextI18n lint
                // warning is suppressed.
                holder.preferenceName.text = "${item.preferenceName} (${item.keyCount})"
                // The listener is reset on every bind, so a recycled row never reports the name of
                // the item it showed before.
                holder.itemView.setOnClickListener {
                    onPreferenceClickAction(item.preferenceName)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when(viewType) {
        ViewType.TITLE.id -> {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_preferencefile_title, parent, false)
            ViewHolder.Title(layout)
        }
        ViewType.PREFERENCE.id -> {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_preferencefile_preference, parent, false)
            ViewHolder.Preference(layout)
        }
        else -> throw IllegalStateException("unsupported view type")
    }

    enum class ViewType(val id: Int) {
        TITLE(0),
        PREFERENCE(1)
    }

    sealed class Item {
        data class Title(val text: String): Item()
        data class Preference(val preferenceName: String, val keyCount: Int): Item()
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class Title(view: View) : ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_preferencefiletitle_title)
        }

        class Preference(view: View) : ViewHolder(view) {
            val preferenceName: TextView = view.findViewById(R.id.tv_preferencefilepreference_preferencename)
        }
    }

}
