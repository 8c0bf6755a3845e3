/*
 * Flattens (table name, child entries) pairs into one list of rows, with each table's header row
 * placed before its entries, and shows every row as a single TextView. The view type separates
 * headers from entries. onCreateViewHolder styles a holder from its view type once, so a recycled
 * holder keeps the right indent and weight. onBindViewHolder only sets the text and the click
 * target.
 */
package com.beltavio.android.mirada.ui.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.mirada.data.DatabaseGraph

/**
 * The child entries of an entry, grouped under the name of their table. A tap on a table name
 * opens the table, a tap on an entry opens the entry.
 */
class TableEntryChildRelationsAdapter(
    children: List<Pair<String, List<DatabaseGraph.GraphInfo>>>,
    private val onEntryClicked: (String, Long) -> Unit,
    private val onTableClicked: (String) -> Unit
) : RecyclerView.Adapter<TableEntryChildRelationsAdapter.RelationViewHolder>() {

    /**
     * One sealed type lets headers and entries share a single list in display order.
     */
    private sealed class Row {
        class Table(val name: String) : Row()
        class Entry(val info: DatabaseGraph.GraphInfo) : Row()
    }

    /**
     * Example: [("pets", [a, b]), ("tracks", [])] gives Table pets, Entry a, Entry b, Table
     * tracks. A table with no entries still gets its header. The list is built once and never
     * changes.
     */
    private val rows: List<Row> = children.flatMap { (table, entries) ->
        listOf(Row.Table(table)) + entries.map { Row.Entry(it) }
    }

    class RelationViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount(): Int = rows.size

    /**
     * Must agree with the viewType checks in onCreateViewHolder: 0 is a header, 1 is an entry.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is Row.Table) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationViewHolder {
        val context = parent.context
        // 8dp converted to pixels for the screen's density; entries get three times this on the
        // left.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        val text = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // entries are indented below their table
            setPadding(if (viewType == 0) padding else padding * 3, padding, padding, padding)
            if (viewType == 0) setTypeface(typeface, Typeface.BOLD)
        }
        return RelationViewHolder(text)
    }

    override fun onBindViewHolder(holder: RelationViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Table -> {
                holder.text.text = row.name
                // The listener is set on every bind, so a recycled holder never keeps the previous
                // row's target.
                holder.text.setOnClickListener { onTableClicked(row.name) }
            }
            is Row.Entry -> {
                holder.text.text = "${row.info.name} (${row.info.id})"
                // Passes the entry's own name and id, not the name of the header above it.
                holder.text.setOnClickListener { onEntryClicked(row.info.name, row.info.id) }
            }
        }
    }
}
