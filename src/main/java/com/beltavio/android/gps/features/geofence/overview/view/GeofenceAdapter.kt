/*
 * Shows a list of section headers and geofence rows in a RecyclerView. Assigning items diffs the
 * new list against the old one and sends only the changes to the view. getItemViewType maps each
 * Item subclass to a ViewType id. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back to that subclass to fill it. Tapping a geofence row
 * passes its id to geofenceClickAction.
 */
package com.beltavio.android.gps.features.geofence.overview.view

import android.graphics.PorterDuff
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.DataClassDiff
import kotlinx.android.parcel.Parcelize

class GeofenceAdapter(
    val geofenceClickAction: (geofenceId: Long) -> Unit
) : RecyclerView.Adapter<GeofenceAdapter.ViewHolder>() {

    sealed class Item : Parcelable {

        @Parcelize
        data class Header(val title: String) : Item()

        @Parcelize
        data class Geofence(
            val id: Long,
            val name: String?,
            val address: String?,
            val isChevronVisible: Boolean,
            @DrawableRes val geofenceIcon: Int,
            @ColorInt val geofenceIconTint: Int,
            val wifiBadgeIcon: Int?
        ) : Item()
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class Header(view: View) : ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_row_safezoneheader_title)
        }

        class Geofence(view: View) : ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_row_safezone_name)
            val address: TextView = view.findViewById(R.id.tv_row_safezone_address)
            val icon: ImageView = view.findViewById(R.id.iv_row_safezone_icon)
            val chevron: ImageView = view.findViewById(R.id.iv_row_safezone_chevron)
            val wifiBadge: ImageView = view.findViewById(R.id.iv_row_safezone_badge)
        }
    }

    /**
     * Each id here must have a branch in onCreateViewHolder, or creating its holder throws.
     */
    enum class ViewType(val id: Int) {
        GEOFENCE(0),
        HEADER(1)
    }

    var items: List<Item> = emptyList()
        set(value) {
            val result = DiffUtil.calculateDiff(
                DataClassDiff(oldList = field, newList = value) {
                    when (it) {
                        is Item.Geofence -> it.id
                        is Item.Header -> it
                    }
                }
            )
            // The new list is stored before dispatching, because the change notifications can make
            // the RecyclerView read getItemCount and bind rows at once.
            field = value
            result.dispatchUpdatesTo(this)
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Geofence -> ViewType.GEOFENCE.id
            is Item.Header -> ViewType.HEADER.id
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[holder.adapterPosition]
        when (item) {
            is Item.Geofence -> {
                // This cast holds because getItemViewType and onCreateViewHolder pair Geofence
                // items with Geofence holders. A mismatch would throw ClassCastException.
                holder as ViewHolder.Geofence
                with(holder.chevron) {
                    if (item.isChevronVisible) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                holder.name.text = item.name
                holder.address.text = item.address
                holder.icon.setImageResource(item.geofenceIcon)
                // The safe call skips tinting when the icon view has no drawable.
                holder.icon.drawable?.setColorFilter(item.geofenceIconTint, PorterDuff.Mode.SRC_IN)
                // Holders are recycled, so the listener is set again on every bind to capture this
                // row's id.
                holder.itemView.setOnClickListener { geofenceClickAction(item.id) }

                // The badge is cleared when there is none, so a reused holder does not keep an
                // earlier row's badge.
                if (item.wifiBadgeIcon == null) {
                    holder.wifiBadge.setImageDrawable(null)
                } else {
                    holder.wifiBadge.setImageResource(item.wifiBadgeIcon)
                }
            }
            is Item.Header -> {
                holder as ViewHolder.Header
                holder.title.text = item.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        fun inflate(@LayoutRes layoutId: Int, viewFactory: (View) -> ViewHolder): ViewHolder {
            // attachToRoot is false because the RecyclerView adds the view itself, while parent
            // still supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return viewFactory(view)
        }

        return when (viewType) {
            ViewType.GEOFENCE.id -> inflate(R.layout.item_geofence, ViewHolder::Geofence)
            ViewType.HEADER.id -> inflate(R.layout.item_geofenceheader, ViewHolder::Header)
            else -> throw IllegalArgumentException("unsupported view type")
        }
    }
}
