/*
 * Shows the given menu selections as a list in a dialog with a titled toolbar. The toolbar's
 * navigation button closes the dialog, and tapping a row closes it and then passes that selection
 * to onSelection.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection

class CircleMenuDialog(
    context: Context,
    private val menuItems: List<MenuSelection<*>>,
    private val title: String,
    private val onSelection: (MenuSelection<*>) -> Unit
) : AlertDialog(context) {

    /**
     * Both views are looked up lazily because they exist only after setContentView runs in
     * onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.tb_circlemenudialog) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_circlemenudialog_items) }

    /**
     * Null until onCreate has attached the adapter.
     */
    val adapter get() = recyclerView.adapter as? CircleMenuDialogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_circlemenudialog)

        toolbar.title = title
        toolbar.setNavigationOnClickListener { dismiss() }

        recyclerView.adapter = CircleMenuDialogAdapter(menuItems) {
            // Dismisses first, so the dialog is already closing when the callback runs.
            dismiss()
            onSelection(it)
        }
    }
}
