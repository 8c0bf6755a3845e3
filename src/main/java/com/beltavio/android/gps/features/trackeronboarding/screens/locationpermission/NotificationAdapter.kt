/*
 * Renders rows of an icon, a title and an optional description from resource ids, using a list
 * that is given once at construction. Binding resolves the strings against the row's context and
 * tints each icon with the BeltavioPrimary colour, as the coverage reminder rows do.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.locationpermission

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

class NotificationAdapter(private val entries: List<Entry>) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * description may be null for a row that has no second line.
     */
    data class Entry(
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val description: Int?
    )

    override fun getItemCount(): Int = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[holder.adapterPosition]
        val context = holder.itemView.context

        holder.iconView.apply {
            setImageResource(entry.icon)
            drawable?.setColorFilter(ContextCompat.getColor(context, R.color.BeltavioPrimary), PorterDuff.Mode.SRC_IN)
        }
        holder.titleView.text = context.getString(entry.title)
        // A null description binds an empty string, which clears any text left from an earlier row
        // when the holder is reused; the view itself stays visible.
        holder.descriptionView.text = entry.description?.let(context::getString).orEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_notification_icon)
        val titleView: TextView = view.findViewById(R.id.tv_notification_title)
        val descriptionView: TextView = view.findViewById(R.id.tv_notification_description)
    }
}
