/*
 * Shows BLE debug log lines in a RecyclerView, each tinted by its kind. Callers append entries
 * through addMessage or wipe them through clearData. Both change the backing list and then have
 * RecyclerView rebind every row. onBindViewHolder reads the entry at the bound position and picks
 * its background colour through getColorForType.
 */
package com.beltavio.android.gps.features.ble.debug.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import java.util.LinkedList

class BleLogAdapter(private val context: Context) : RecyclerView.Adapter<BleLogAdapter.ViewHolder>() {

    /**
     * Entries are kept in arrival order: index 0 is the oldest, and getItemCount reports the size.
     */
    private val messages = LinkedList<Log>()

    data class Log(val type: Type, val message: String) {
        enum class Type {
            ERROR, MESSAGE, DATA
        }
    }

    fun addMessage(message: Log) {
        messages.add(message)
        // This is a full refresh rather than an insert notification, so every visible row is
        // rebound after each append.
        notifyDataSetChanged()
    }

    fun clearData() {
        messages.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        holder.messageView.text = message.message
        // The resource id from getColorForType is turned into a colour int using the adapter's own
        // context.
        holder.messageView.setBackgroundColor(ContextCompat.getColor(context, getColorForType(message.type)))
    }

    @ColorRes
    private fun getColorForType(type: Log.Type) = when (type) {
        Log.Type.ERROR -> android.R.color.holo_red_dark
        Log.Type.MESSAGE -> R.color.BeltavioDefault
        Log.Type.DATA -> android.R.color.holo_green_dark
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_blelogmessage, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var messageView: TextView = view.findViewById(R.id.tv_blelogmessage_message)
    }
}
