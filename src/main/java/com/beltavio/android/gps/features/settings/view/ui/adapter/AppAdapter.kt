/*
 * Shows app entries as clickable rows in a RecyclerView: each row is inflated from item_approw,
 * gets the entry's icon and text in its RowNavigationLayout, and a tap passes that entry to the
 * callback given at construction.
 */
package com.beltavio.android.gps.features.settings.view.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.features.settings.Settings

class AppAdapter(private val onClickAction: (Settings.View.AppView) -> Unit) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {

    var appList: List<Settings.View.AppView> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows at once, so hand in a whole new list to update the
            // screen.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = appList[holder.adapterPosition]
        holder.rowLayout.setImageViewLeft(app.icon)
        holder.rowLayout.setTvTitle(app.text)
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // reports the entry it now shows.
        holder.rowLayout.setOnClickListener { onClickAction(app) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_approw, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowLayout: RowNavigationLayout = view.findViewById(R.id.view_approw_row)
    }
}
