package com.beltavio.android.mirada.ui.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.mirada.ui.dialog.AlertDialogs
import com.beltavio.android.mirada.ui.dialog.ImageViewDialog
import com.beltavio.android.mirada.ui.dialog.JsonViewDialog
import com.beltavio.android.mirada.ui.dialog.TextViewDialog

/**
 * The columns of one entry, name above value. A tap opens what fits the value: an edit dialog for
 * text and numbers, the date of a timestamp, the image, the file's text or the formatted JSON.
 * Edited values go to editAction(column name, new value).
 */
class EntryPropertyViewAdapter(
    private val activity: FragmentActivity,
    properties: List<PropertyInfo>,
    private val editAction: (String, String) -> Unit
) : RecyclerView.Adapter<EntryPropertyViewAdapter.PropertyViewHolder>() {

    enum class View { TEXT, INTEGER, REAL, BLOB, TIME, IMAGE, FILE, JSON }

    data class PropertyInfo(val view: View, val name: String, val value: String)

    private val properties = properties.toMutableList()

    class PropertyViewHolder(val root: LinearLayout, val name: TextView, val value: TextView) :
        RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int = properties.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val context = parent.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        val name = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val value = TextView(context)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            addView(name)
            addView(value)
        }
        return PropertyViewHolder(root, name, value)
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val property = properties[position]
        holder.name.text = property.name
        holder.value.text = property.value
        // The merged list binds this holder through RecyclingMergeAdapter, so only its layout
        // position is known: its adapter position stays NO_POSITION.
        holder.root.setOnClickListener { open(holder.layoutPosition) }
    }

    private fun open(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val property = properties[position]
        val fragmentManager = activity.supportFragmentManager
        when (property.view) {
            View.TEXT, View.INTEGER, View.REAL ->
                AlertDialogs.showEditDialog(activity, property.name, property.value) { newValue ->
                    editAction(property.name, newValue)
                    properties[position] = property.copy(value = newValue)
                    notifyItemChanged(position)
                }
            View.TIME -> AlertDialogs.showTimeDialog(activity, property.name, property.value)
            View.IMAGE -> ImageViewDialog.newInstance(property.value).show(fragmentManager, null)
            View.FILE -> TextViewDialog.newInstance(property.value).show(fragmentManager, null)
            View.JSON -> JsonViewDialog.newInstance(property.value).show(fragmentManager, null)
            // binary values are shown, not edited
            View.BLOB -> Unit
        }
    }
}
