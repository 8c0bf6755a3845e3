package com.beltavio.android.gps.features.subscriptions.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class SubscriptionPropertiesAdapter : RecyclerView.Adapter<SubscriptionPropertiesAdapter.ViewHolder>() {

    var properties: List<Property> = listOf()
        set(value) {
            field = value

            // Replacing the list redraws every row, with no diffing, so assign a new list rather
            // than mutating the old one.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = properties.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val property = properties[holder.adapterPosition]

        holder.value.text = property.value
        holder.key.text = property.key
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscriptionproperties, parent, false))
    }

    data class Property(val key: String, val value: String)

    /**
     * Looks up both text views once per holder so binding does not search the layout again.
     */
    internal class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val value: TextView = view.findViewById(R.id.tv_subscriptionproperties_value)
        val key: TextView = view.findViewById(R.id.tv_subscriptionproperties_key)
    }
}
