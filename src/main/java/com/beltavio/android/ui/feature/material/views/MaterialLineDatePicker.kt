/*
 * Turns the single-line field into a read-only date display that opens a platform date dialog when
 * the base class invokes onInternalValueClickedListener. setDate must be called to wire that
 * click, and it fixes the starting date, the allowed range and a calendar that remembers the last
 * picked date. Picked dates are written into the field in the default locale's long format and
 * reported as epoch milliseconds through dateChangeAction.
 */
package com.beltavio.android.ui.feature.material.views

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.DatePicker
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MaterialLineDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSingleLineClickableBase(context, attrs, defStyleAttr) {
    var dateChangeAction: ((Long) -> Unit)? = null

    init {
        // TYPE_NULL and no focus keep the keyboard away, while leaving the field enabled lets
        // clicks still arrive.
        valueEditView.inputType = InputType.TYPE_NULL
        valueEditView.isEnabled = true
        valueEditView.isFocusable = false
    }

    fun setDate(initialDate: Long, maxDate: Long = System.currentTimeMillis(), minDate: Long? = null) {
        // An initial date of 0 means none: the dialog opens on today and the field text is left
        // unchanged.
        val initialDateCalendar: Calendar = if (initialDate == 0L) {
            Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        } else {
            Calendar.getInstance().apply {
                timeInMillis = initialDate
                valueEditView.setText(DATE_FORMAT.format(time))
            }
        }

        // Builds a fresh dialog on every click; by default the maximum is the current moment,
        // which blocks future dates, and no minimum is set.
        val day = {
            val dialog =
                DatePickerDialog(
                    context,
                    OnDateSetListener { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                        val calendar = Calendar.getInstance()
                        // The calendar starts at the current moment, so the reported millis carry
                        // the picked date with the present time of day.
                        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                        calendar[Calendar.MONTH] = month
                        calendar[Calendar.YEAR] = year
                        val dateInMillis = calendar.timeInMillis
                        // Stored back so the next dialog opened from this setDate call starts on
                        // the date just picked.
                        initialDateCalendar.timeInMillis = dateInMillis
                        valueEditView.setText(DATE_FORMAT.format(Date(dateInMillis)))
                        dateChangeAction?.invoke(dateInMillis)
                    },
                    initialDateCalendar[Calendar.YEAR],
                    initialDateCalendar[Calendar.MONTH],
                    initialDateCalendar[Calendar.DAY_OF_MONTH]
                )

            dialog.datePicker.maxDate = maxDate

            minDate?.let { dialog.datePicker.minDate = it }
            dialog.show()
        }

        // Replaces any listener from an earlier setDate call, so the most recent date and limits
        // take effect.
        onInternalValueClickedListener = {
            day.invoke()
        }
    }

    override fun setIsReadOnly(isReadOnly: Boolean) {
        listOf(valueTextInputLayout, valueEditView).forEach { it.isEnabled = !isReadOnly }
    }

    companion object {
        /**
         * Shared by every instance and fixed to the default locale when the class loads.
         */
        val DATE_FORMAT: DateFormat =
            DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
    }
}
