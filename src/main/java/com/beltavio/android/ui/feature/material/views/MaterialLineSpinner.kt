/*
 * Turns the base single-line field into a pick-from-list control. setValues shows a starting value
 * and installs a click handler that opens a dialog listing the given strings. Choosing one updates
 * the field and reports the choice through spinnerChangeAction.
 */
package com.beltavio.android.ui.feature.material.views

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter

class MaterialLineSpinner : MaterialSingleLineClickableBase {
    var spinnerChangeAction : ((String) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // With no input type and no focus, the field cannot be typed into, so its value changes
        // only through the dialog.
        valueEditView.inputType = InputType.TYPE_NULL
        valueEditView.isEnabled = true
        valueEditView.isFocusable = false
    }

    /**
     * Read-only disables both the layout and the edit view.
     */
    override fun setIsReadOnly(isReadOnly: Boolean) {
        listOf<View>(valueTextInputLayout, valueEditView).forEach {
            it.isEnabled = !isReadOnly
        }
    }

    fun setValues(initialValue: String, values: List<String>) {
        this.valueEditView.setText(initialValue)
        onInternalValueClickedListener = {
            val adapter = ArrayAdapter(
                context,
                com.beltavio.android.ui.R.layout.simple_spinner_dropdown_item_with_margins, values
            )

            AlertDialog.Builder(context)
                .setTitle(key)
                .setAdapter(adapter) { _, which ->
                    spinnerChangeAction?.invoke(values[which])
                    // The callback runs before this line, so during the callback the field still
                    // shows the previous value.
                    valueEditView.setText(values[which])
                }
                .show()
        }
    }
}
