/*
 * Lists one row per table with its record count, and passes a tap on a row to the navigation
 * callback. onCreateViewHolder inflates item_overview and keeps its three views in the holder, and
 * onBindViewHolder fills them from the TableInfo at that position.
 */
package com.beltavio.android.mirada.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.mirada.R
import com.beltavio.android.mirada.data.DatabaseGraph
import com.beltavio.android.mirada.ui.activity.MiradaNavigation

class TableOverviewAdapter(
        val tableInfo: List<TableInfo>,
        val navigation: MiradaNavigation
) : RecyclerView.Adapter<TableOverviewAdapter.TableOverviewViewHolder>() {

    /**
     * Pairs a table with the record count shown in its row.
     */
    data class TableInfo(val table: DatabaseGraph.Table, val recordCount: Int)

    class TableOverviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val records: TextView = itemView.findViewById(R.id.tv_overview_records)
        val table: TextView = itemView.findViewById(R.id.tv_overview_table)
        val root: RelativeLayout = itemView.findViewById(R.id.rl_overview_root)
    }

    override fun getItemCount(): Int {
        return tableInfo.size
    }

    override fun onBindViewHolder(holder: TableOverviewViewHolder, position: Int) {
        val info = tableInfo[position]
        // Only a count of exactly one is singular: 1 gives "1 Record", while 0 gives "0 Records".
        holder.records.text = "${info.recordCount} Record${if (info.recordCount != 1) "s" else ""}"
        holder.table.text = info.table.name
        // Replaces the listener from the row's previous binding, so a recycled row opens the table
        // now bound to it.
        holder.root.setOnClickListener {
            navigation.onTableClicked(info.table)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableOverviewViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_overview, parent, false)
        return TableOverviewViewHolder(itemView)
    }
}
