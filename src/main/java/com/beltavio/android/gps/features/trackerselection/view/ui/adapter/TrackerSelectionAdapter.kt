/*
 * Shows a list of trackers as rows, each with the tracker's hardware ID and drawable, and passes
 * the tapped tracker to a caller-supplied callback. The list and callback are fixed at
 * construction, so the row count is always the list size. Each bind fills a recycled ViewHolder
 * from the tracker at its position and attaches a fresh click listener.
 */
package com.beltavio.android.gps.features.trackerselection.view.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class TrackerSelectionAdapter(
        private val trackers: List<Tracker>,
        private val trackerClickAction: (Tracker) -> Unit) :
        RecyclerView.Adapter<TrackerSelectionAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return trackers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tracker is read through the holder's adapter position rather than the position
        // parameter.
        val tracker = trackers[holder.adapterPosition]

        holder.displayName.text = tracker.hardwareId
        holder.image.setImageResource(tracker.trackerRes)

        // The listener is replaced on each bind, so a recycled row reports its current tracker and
        // not one it showed earlier.
        holder.mainView.setOnClickListener {
            trackerClickAction(tracker)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trackerassignselection, parent, false))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainView: LinearLayout = view.findViewById(R.id.ll_trackerselection_main)
        val displayName: TextView = view.findViewById(R.id.tv_trackerselection_displayname)
        val image: ImageView = view.findViewById(R.id.iv_trackerselection_trackerimage)
    }

    /**
     * The id is carried for the callback but not displayed; trackerRes must be a drawable resource
     * ID.
     */
    data class Tracker(val id: Long, val hardwareId: String, @DrawableRes val trackerRes: Int)
}
