/*
 * Builds and shows three AlertDialogs from any Context: a delete confirmation, a one-field editor,
 * and a read-only timestamp view. Lambdas passed in run only from the confirming button. Each
 * dialog is shown at once and nothing is kept.
 */
package com.beltavio.android.mirada.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.mirada.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AlertDialogs {
    fun showDeleteDialog(context: Context, confirmAction: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage("Do you want to delete the entry?")
                .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        confirmAction()
                    }
                })
                .setNegativeButton(android.R.string.no, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .show()
    }

    fun showEditDialog(context: Context, name: String, value: String, valueChangeAction: (String) -> Unit) {
        // Inflated with no parent because setView places it inside the dialog.
        val editView = LayoutInflater.from(context).inflate(R.layout.dialog_editfield, null, false)
        // Find EditText
        val text = editView.findViewById<EditText>(R.id.et_editfield_value)
        text.setText(value)
        // Create dialog
        AlertDialog.Builder(context)
                .setView(editView)
                .setTitle("Edit $name")
                .setPositiveButton("Save", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val newValue = text.text.toString()
                        // The callback fires only on a real change, so saving "abc" unchanged does
                        // nothing.
                        if (value != newValue) {
                            valueChangeAction(text.text.toString())
                        }
                    }
                })
                .setNegativeButton("Close", DialogInterface.OnClickListener { _, _ -> })
                .create()
                .show()
    }

    fun showTimeDialog(context: Context, key: String, value: String) {
        // Create dialog
        AlertDialog.Builder(context)
                .setTitle("Show $key")
                .setMessage(SimpleDateFormat("EEE, dd. MMM yyyy, HH:mm:ss", Locale.US).format(Date(value.toDouble().toLong() * 1000)))
                .setPositiveButton("Close", DialogInterface.OnClickListener { _, _ -> })
                .create()
                .show()
    }
}
