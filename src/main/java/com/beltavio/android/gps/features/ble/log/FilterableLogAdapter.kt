/*
 * Shows, in a RecyclerView, the log entries whose tag is in the current filter set. Every added
 * entry is kept in logSet. filteredLogSet holds the visible subset, and item positions come from
 * its insertion order. Changing filters rebuilds that subset and dispatches a DiffUtil result.
 * addLog sends a single insert notice, while addLogs and clearLog redraw everything.
 */
package com.beltavio.android.gps.features.ble.log

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.utils.image.ColorGenerator
import java.text.SimpleDateFormat
import java.util.Locale

class FilterableLogAdapter<T> : RecyclerView.Adapter<FilterableLogAdapter.ViewHolder>() {
    /**
     * mutableSetOf keeps insertion order and drops entries equal in timestamp, tag and message.
     */
    private val logSet = mutableSetOf<Log<T>>()
    private val colorCreator = ColorGenerator.MATERIAL
    private val filteredLogSet = mutableSetOf<Log<T>>()

    /**
     * Starts empty, so no entry is shown until filters are assigned.
     */
    var filters: Set<T> = emptySet<T>()
        set(value) {
            field = value
            // Built from logSet, so the visible entries keep the order in which they were added.
            val newSet = logSet.asSequence().filter { value.contains(it.tag) }.toSet()
            val diffResult = DiffUtil.calculateDiff(LogDiffCallback(newSet, filteredLogSet))
            // The shown set has to match the diff before the updates are dispatched
            filteredLogSet.clear()
            filteredLogSet.addAll(newSet)
            diffResult.dispatchUpdatesTo(this)
        }

    fun addLog(log: Log<T>) {
        logSet.add(log)
        if (filters.contains(log.tag)) {
            // An equal entry is already shown, so there is no notice and no duplicate row.
            if (!filteredLogSet.add(log)) return
            // New set elements go to the end; with 3 rows shown, the new row is at position 3.
            notifyItemInserted(filteredLogSet.size - 1)
        }
    }

    fun addLogs(logs: List<Log<T>>) {
        logSet.addAll(logs)
        logs
            .filter { filters.contains(it.tag) }
            .forEach { filteredLogSet.add(it) }
        // Entries may land anywhere among the shown rows in one batch, so the whole list is
        // redrawn.
        notifyDataSetChanged()
    }

    fun clearLog() {
        logSet.clear()
        filteredLogSet.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filteredLogSet.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // elementAt walks the set from its start, so each bind costs time linear in the number of
        // shown rows.
        val log = filteredLogSet.elementAt(holder.adapterPosition)
        holder.mainView.setBackgroundColor(colorCreator.getColor(log.tag.toString()))
        holder.messageView.text = log.message
        holder.headerView.text = formatter.format(log.timestamp) + " | " + log.tag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filterablelog, parent, false)
        return ViewHolder(view)
    }

    private class LogDiffCallback<T>(private val newList: Set<Log<T>>, private val oldList: Set<Log<T>>) : DiffUtil.Callback() {
        /**
         * Data-class equality compares all three fields, so an edited entry counts as a removal
         * plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = newList.elementAt(newItemPosition) == oldList.elementAt(oldItemPosition)

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = newList.elementAt(newItemPosition) == oldList.elementAt(oldItemPosition)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val messageView: TextView = view.findViewById(R.id.tv_filterableblelog_message)
        val headerView: TextView = view.findViewById(R.id.tv_filterableblelog_header)
        val mainView: LinearLayout = view.findViewById(R.id.ll_filterablelog_main)
    }

    data class Log<T>(val timestamp: Long, val tag: T, val message: String)

    companion object {
        /**
         * Shows only the time of day, for example 13:05:09.042; the date is not shown.
         */
        private val formatter: SimpleDateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    }
}
