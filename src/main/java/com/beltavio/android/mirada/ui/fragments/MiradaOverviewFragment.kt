/*
 * Builds the overview screen listing a database's tables inside a MiradaActivity host.
 * onCreateView inflates the layout, takes the database from the host and then calls prepareData,
 * which sets up the toolbar and fills the table list. The host also supplies the share action and
 * the navigation object passed to the adapter.
 */
package com.beltavio.android.mirada.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.mirada.R
import com.beltavio.android.mirada.data.MiradaDatabase
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.mirada.ui.adapter.TableOverviewAdapter
import com.beltavio.android.mirada.ui.adapter.TableOverviewAdapter.TableInfo

class MiradaOverviewFragment : Fragment() {

    /**
     * Assigned in onCreateView before prepareData runs; reading it earlier throws an
     * uninitialized-property error.
     */
    lateinit var database: MiradaDatabase

    lateinit var toolbar: Toolbar
    lateinit var tablesRecyclerView: RecyclerView

    /**
     * Needs database to be set already; a host that is not a MiradaActivity makes the casts below
     * fail.
     */
    private fun prepareData(view: View) {
        toolbar = view.findViewById(R.id.tb_overview)
        toolbar.title = "Mirada Viewer"
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener { activity?.finish() }
        toolbar.inflateMenu(R.menu.menu_overview)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.mit_entry_share -> {
                    (activity as MiradaActivity).shareDatabase()
                    true
                }
                else -> false
            }
        }
        tablesRecyclerView = view.findViewById(R.id.rv_overview_tables)

        val nonEmptyTableList = emptyList<TableInfo>().toMutableList()
        val emptyTableList = emptyList<TableInfo>().toMutableList()
        // toSortedMap orders tables by map key, so keys "users" and "accounts" are listed as
        // accounts, then users; each record count is read once here.
        val tableInfoList = database.graph.getTableMap()
            .toSortedMap()
            .map { TableInfo(it.value, it.value.getRecordCount()) }
        tableInfoList.forEach { tableInfo ->
            if (tableInfo.recordCount == 0) {
                emptyTableList.add(tableInfo)
            } else {
                nonEmptyTableList.add(tableInfo)
            }
        }
        // Only tables that contain records are listed
        val navigation = (activity as MiradaActivity).navigation
        tablesRecyclerView.adapter = TableOverviewAdapter(nonEmptyTableList, navigation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_overview, container, false)
        // Must come before prepareData, which reads database.
        database = (activity as MiradaActivity).miradaDbData.miradaDatabase
        prepareData(view)
        return view
    }

    companion object {

        fun newInstance() =
            MiradaOverviewFragment()
    }
}
