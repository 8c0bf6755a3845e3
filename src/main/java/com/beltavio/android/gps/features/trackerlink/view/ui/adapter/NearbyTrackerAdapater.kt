/*
 * Shows nearby trackers as RecyclerView rows, each with a name, a type, an icon and an activate
 * control that passes that row's Tracker to onClickAction. Assigning trackerList diffs the old
 * list against the new one through TrackerDiff and sends only the resulting row changes to the
 * adapter. Rows are matched by name and redrawn when any data-class field differs.
 */
package com.beltavio.android.gps.features.trackerlink.view.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R

class NearbyTrackerAdapater(
  private val onClickAction: (Tracker) -> Unit
): RecyclerView.Adapter<NearbyTrackerAdapater.ViewHolder>() {
  var trackerList: List<Tracker> = emptyList()
    set(value) {
      // The diff needs the previous list, so it runs before field is replaced. Dispatching only
      // afterwards means binds triggered by the update read the new list. calculateDiff runs
      // synchronously on the calling thread.
      val diffResult = DiffUtil.calculateDiff(TrackerDiff(field, value))
      field = value
      diffResult.dispatchUpdatesTo(this)
    }

  override fun getItemCount(): Int = trackerList.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = trackerList[position]
    holder.nameView.text = item.name
    holder.iconView.setImageResource(item.iconRes)
    // The listener is set again on every bind, so a recycled holder reports the item now shown,
    // not an earlier one.
    holder.activateView.setOnClickListener {
      onClickAction(item)
    }
    holder.trackerTypeView.text = item.type
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nearbytracker, parent, false)
    return ViewHolder(view)
  }

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(R.id.tv_nearbytracker_name)
    val trackerTypeView: TextView = view.findViewById(R.id.tv_nearbytracker_type)
    val iconView: ImageView = view.findViewById(R.id.iv_nearbytracker_icon)
    val activateView: TextView = view.findViewById(R.id.tv_nearbytracker_activate)
  }

  class TrackerDiff(
    val oldList: List<Tracker>,
    val newList: List<Tracker>
  ): DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      // Data-class equality compares name, type and iconRes, so a change in any of them redraws
      // the row.
      return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      // Name is the identity key, so a tracker whose type or icon changes is updated in place
      // rather than removed and reinserted.
      return oldList[oldItemPosition].name == newList[newItemPosition].name
    }

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size
  }

  data class Tracker (
    val name: String,
    val type: String,
    @DrawableRes val iconRes: Int
  )
}
