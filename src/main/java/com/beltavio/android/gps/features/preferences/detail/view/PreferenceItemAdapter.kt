/*
 * Shows typed preference entries in a RecyclerView, one row per entry with a type label, key,
 * value and edit and delete icons. Assigning `items` diffs the old list against the new one and
 * dispatches only the changes. Binding fills a row's text views and wires both icons to the
 * constructor callbacks, passing the row's key.
 */
package com.beltavio.android.gps.features.preferences.detail.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.DataClassDiff

class PreferenceItemAdapter(
    val preferenceEditClickAction: (String) -> Unit,
    val preferenceDeleteClickAction: (String) -> Unit
) : RecyclerView.Adapter<PreferenceItemAdapter.ViewHolder>() {

    var items: List<Preference> = listOf()
        set(value) {
            // Items are matched by key when computing the diff
            val result = DiffUtil.calculateDiff(
                DataClassDiff(field, value, Preference::key)
            )
            // The new list must be stored before dispatching, because the dispatched notifications
            // make the RecyclerView call getItemCount and onBindViewHolder, which read `items`.
            field = value
            result.dispatchUpdatesTo(this)
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[holder.adapterPosition]
        // This `when` has no else branch, so adding a Type constant will not compile until it gets
        // a label here.
        holder.type.text = when (item.type) {
            Preference.Type.LONG -> "long"
            Preference.Type.FLOAT -> "float"
            Preference.Type.STRING -> "string"
            Preference.Type.INT -> "int"
            Preference.Type.BOOLEAN -> "boolean"
        }
        holder.key.text = item.key
        holder.value.text = item.value
        // Listeners are set again on every bind, so a recycled holder reports the key of the item
        // it now shows, not the one it showed before.
        holder.editIcon.setOnClickListener {
            preferenceEditClickAction(item.key)
        }
        holder.deleteIcon.setOnClickListener {
            preferenceDeleteClickAction(item.key)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preferenceitem, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each row's views are looked up once, when the row is inflated, and are then reused on every
     * bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.tv_preferencedetails_type)
        val key: TextView = view.findViewById(R.id.tv_preferencedetails_key)
        val value: TextView = view.findViewById(R.id.tv_preferencedetails_value)
        val editIcon: ImageView = view.findViewById(R.id.iv_preferencedetails_edit)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_preferencedetails_delete)
    }

    data class Preference(
        val key: String,
        val type: Type,
        val value: String
    ) {

        enum class Type {
            LONG,
            FLOAT,
            STRING,
            INT,
            BOOLEAN
        }
    }
}
