package com.beltavio.android.mirada.ui.activity

import com.beltavio.android.mirada.data.DatabaseGraph

/**
 * Moves between the database browser's screens: overview, table, entry.
 */
interface MiradaNavigation {

    fun onUpTableClicked()

    fun onUpEntryClicked(table: String)

    fun onTableClicked(table: String)

    fun onEntryClicked(table: String, id: Long)

    fun onTableClicked(table: DatabaseGraph.Table)

    fun onEntryClicked(table: DatabaseGraph.Table, id: Long)
}
