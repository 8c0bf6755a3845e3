/*
 * Lists Wi-Fi networks in a RecyclerView, one row per network showing its SSID and a signal icon.
 * Tapping a row passes that network's SSID to the callback given at construction. Setting items
 * diffs the old list against the new one, with ssid as the key, and sends only the changes to the
 * adapter.
 */
package com.beltavio.android.gps.features.geofence.createwififence.view

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.DataClassDiff

class WifiAdapter(val wifiClickAction: (String) -> Unit) : RecyclerView.Adapter<WifiAdapter.WifiViewHolder>() {

    var items: List<Wifi> = emptyList()
        set(value) {
            // The diff must be computed before field is replaced, because it needs the old list.
            val diff = DiffUtil.calculateDiff(DataClassDiff(field, value, WifiAdapter.Wifi::ssid))
            field = value
            // Updates are dispatched only after field holds the new list, so getItemCount and
            // onBindViewHolder already read it.
            diff.dispatchUpdatesTo(this)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        return WifiViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false))
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        val wifi = items[holder.adapterPosition]
        holder.itemView.setOnClickListener {
            wifiClickAction(wifi.ssid)
        }
        holder.ssid.text = wifi.ssid
        // The thresholds are strict: 71 shows the three-bar icon, 70 the two-bar icon, and 40 or
        // lower the one-bar icon.
        holder.signalStrength.setImageResource(when {
            wifi.signalStrength > 70 -> R.drawable.ic_wifi_3_white_24dp
            wifi.signalStrength > 40 -> R.drawable.ic_wifi_2_white_24dp
            else -> R.drawable.ic_wifi_1_white_24dp
        })
        // mutate stops this black SRC_IN tint from changing other drawables loaded from the same
        // resource.
        holder.signalStrength.drawable?.mutate()?.setColorFilter(0xff000000.toInt(), PorterDuff.Mode.SRC_IN)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class WifiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ssid: TextView = view.findViewById(R.id.tv_wifi_ssid)
        val signalStrength: ImageView = view.findViewById(R.id.iv_wifi_icon)
    }

    class Wifi(val ssid: String, val signalStrength: Int)
}
