/*
 * Shows one database table as a scrollable grid of text cells and lets the user select, open or
 * delete a record. onCreateView resolves the table from the fragment argument. prepareData then
 * wires the toolbar, loads every record and calls createTable, which adds a header row of field
 * names followed by one row per record. Cells are kept only as GridLayout children in row-major
 * order, so getRowFromView and rowViews derive a row from child indexes, with row 0 being the
 * header. activeRow ties together the selection highlight, the toolbar's delete item and the
 * record removed from tableData.
 */
package com.beltavio.android.mirada.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout

import com.beltavio.android.mirada.R
import com.beltavio.android.mirada.data.DatabaseGraph
import com.beltavio.android.mirada.data.MiradaDatabase
import com.beltavio.android.mirada.data.id
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.mirada.ui.dialog.AlertDialogs
import com.beltavio.android.mirada.utils.FieldTypeConversion

class MiradaTableFragment : Fragment() {

    companion object {

        /** Argument key for the name of the table to show. */
        const val TABLE_KEY = "table_key"

        /**
         * Creates a new instance of this fragment.
         * @param table the name of the table to show
         */
        fun newInstance(table: String) = MiradaTableFragment().apply {
            arguments = bundleOf(TABLE_KEY to table)
        }
    }

    private lateinit var database: MiradaDatabase

    private lateinit var table: DatabaseGraph.Table

    /**
     * One map per record, keyed by field; list index i is shown in grid row i + 1, because row 0
     * holds the header.
     */
    private lateinit var tableData: List<Map<DatabaseGraph.Field, Any?>>

    private lateinit var dataScrollView: ScrollView

    private lateinit var gridLayout: GridLayout

    /** The selected row; 0 means no row is selected. */
    var activeRow: Int = 0

    /** The Mirada Toolbar. */
    private lateinit var toolbar: Toolbar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_table, container, false)
        database = (activity as MiradaActivity).miradaDbData.miradaDatabase
        // The table name comes from the argument that newInstance puts in the bundle.
        table = database.graph.getTableByName(arguments?.get(TABLE_KEY) as String)
        prepareData(view)
        return view
    }

    private fun createTable() {
        activity?.let { context ->
            gridLayout = GridLayout(context)
            // One extra row holds the header of field names.
            gridLayout.rowCount = tableData.count() + 1
            gridLayout.columnCount = table.fields.size
            gridLayout.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            gridLayout.alignmentMode = GridLayout.ALIGN_BOUNDS

            // This background shows through the 1-pixel margins around each data cell, drawing the
            // lines between cells.
            gridLayout.setBackgroundColor(
                ContextCompat.getColor(
                    dataScrollView.context,
                    R.color.colorPrimary
                )
            )

            // GridLayout places children left to right and wraps after columnCount, so these
            // header cells fill row 0.
            table.fields.forEach {
                val textview = TextView(context)
                textview.setBackgroundColor(ContextCompat.getColor(context, R.color.table_background_color))

                val layoutParams = GridLayout.LayoutParams().apply {
                    setGravity(Gravity.FILL_HORIZONTAL)
                }
                textview.layoutParams = layoutParams
                textview.setPadding(20, 5, 20, 5)
                textview.text = it.name
                textview.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                gridLayout.addView(textview)
            }


            // Each record adds one cell per map entry, so a record fills exactly one grid row only
            // when its map has one entry per field.
            tableData.forEach { map ->
                map.entries.forEach {
                    val textview = TextView(context)
                    textview.setBackgroundColor(
                        ContextCompat.getColor(
                        dataScrollView.context,
                        android.R.color.white
                    ))

                    textview.setTextColor(Color.BLACK)

                    var textContent = FieldTypeConversion.toString(it.key.fieldType, it.value)
                    // Text of 50 or more characters is cut to its first 50 and then gets "..."
                    // appended.
                    if (textContent.count() >= 50) {
                        textContent = textContent.take(50)
                        textContent += "..."
                    }
                    textview.text = textContent
                    val layoutParams = GridLayout.LayoutParams().apply {
                        setGravity(Gravity.FILL_HORIZONTAL)
                        setMargins(1, 1, 1, 1)
                    }
                    textview.layoutParams = layoutParams
                    textview.setPadding(20, 5, 20, 5)
                    // The row is computed when the click happens rather than captured here, since
                    // deleting a row shifts the child indexes of every row below it.
                    textview.setOnClickListener {
                        onRowClicked(getRowFromView(textview), map.id.toInt())
                    }
                    gridLayout.addView(textview)
                }
            }
            dataScrollView.addView(gridLayout)
        }
    }

    /** Returns the grid row that contains the given cell, or -1 if none does. */
    fun getRowFromView(view: View): Int {
        // Child i belongs to row r when fields.size * r <= i < fields.size * (r + 1). With 3
        // fields, child 7 falls in 6 until 9, giving row 2, which is the second record.
        val views = (0 until gridLayout.childCount).map { gridLayout.getChildAt(it) }
        val viewIndex = views.indexOf(view)
        return (0..table.getRecordCount()).map {
            (table.fields.size * it) until (table.fields.size * (it + 1))
        }.indexOfFirst {
            it.contains(viewIndex)
        }
    }

    /**
     * A first click on a row highlights it and shows the delete item. A second click on the same
     * row opens the record through the activity's navigation and sets activeRow back to 0.
     */
    fun onRowClicked(row: Int, mediaId: Int) {
        (activity as? MiradaActivity)?.let { mirada ->
            if (activeRow == row) {
                mirada.navigation.onEntryClicked(table, mediaId.toLong())
                activeRow = 0
            } else {
                // Restores colors only when a row is selected, since row 0 is the header and must
                // keep its own colors.
                if (activeRow != 0) {
                    rowViews(activeRow).forEach {
                        it.setBackgroundColor(ContextCompat.getColor(mirada, android.R.color.white))
                        it.setTextColor(Color.BLACK)
                    }
                }
                rowViews(row).forEach {
                    it.setBackgroundColor(ContextCompat.getColor(mirada, R.color.colorPrimary))
                    it.setTextColor(ContextCompat.getColor(mirada, android.R.color.white))
                }

                activeRow = row
                toolbar.menu.findItem(R.id.mi_table_delete).isVisible = true
            }
        }
    }

    private fun prepareData(view: View) {
        dataScrollView = view.findViewById(R.id.hsv_table_data)

        toolbar = view.findViewById(R.id.tb_table)

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {
                (activity as MiradaActivity).navigation.onUpTableClicked()
            }
            title = table.name
        }

        toolbar.inflateMenu(R.menu.menu_table)
        // The delete item stays hidden until a row is selected in onRowClicked.
        toolbar.menu.findItem(R.id.mi_table_delete).isVisible = false
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.mi_table_delete) {
                AlertDialogs.showDeleteDialog(dataScrollView.context) {
                    // Grid row activeRow maps to tableData index activeRow - 1 because of the
                    // header row.
                    table.delete(tableData[activeRow - 1].id)
                    tableData = tableData.filterIndexed { index, _ -> index != activeRow - 1 }
                    toolbar.menu.findItem(R.id.mi_table_delete).isVisible = false
                    // Removing this row's cells moves later cells up one grid row, which keeps
                    // them in step with the shortened tableData.
                    rowViews(activeRow).forEach {
                        gridLayout.removeView(it)
                    }
                    activeRow = 0
                }
            }
            // Returning false reports the menu click as not consumed.
            return@setOnMenuItemClickListener false
        }

        // Records must be loaded before createTable, which sizes the grid from tableData.
        tableData = table.queryAll()
        createTable()
    }

    /**
     * Returns the cells of the given grid row, with the header as row 0. This relies on every
     * earlier row holding exactly fields.size children.
     */
    fun rowViews(row: Int): List<TextView> {
        val rowViewsRange = (table.fields.size * row) until (table.fields.size * (row + 1))
        return rowViewsRange.map { gridLayout.getChildAt(it) as TextView }
    }
}
