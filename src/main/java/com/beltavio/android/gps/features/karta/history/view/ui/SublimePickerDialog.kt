/*
 * Shows a SublimePicker in an untitled dialog and reports the chosen date and time to a callback
 * as epoch milliseconds. newInstance puts the options in the fragment arguments and the callback
 * in a field; onViewCreated reads the options back, starts the picker and forwards its cancel or
 * set events. Recurrence choices are ignored.
 */
package com.beltavio.android.gps.features.karta.history.view.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.beltavio.android.gps.R
import java.util.Calendar

class SublimePickerDialog:DialogFragment() {
    companion object {
        const val KEY_OPTIONS = "key_options"
        /**
         * Only the options are kept in the arguments Bundle, so after the system recreates the
         * fragment the callback field is uninitialized.
         */
        fun newInstance(options: SublimeOptions, callback: (timestamp: Long) -> Unit): SublimePickerDialog {
            return SublimePickerDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_OPTIONS, options)
                }
                this.callback = callback
            }
        }
    }

    lateinit var sublimePicker: SublimePicker
    lateinit var callback: (timestamp: Long) -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This has to run before the dialog's content is set, since requesting a window feature
        // afterwards throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sublime_picker, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view handed in must be a SublimePicker, otherwise this cast throws
        // ClassCastException.
        sublimePicker = view as SublimePicker
        arguments?.getParcelable<SublimeOptions>(KEY_OPTIONS)?.let { options ->
            sublimePicker.initializePicker(options, object : SublimeListenerAdapter() {
                override fun onCancelled() {
                    dismiss()
                }

                override fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker, selectedDate: SelectedDate, hourOfDay: Int, minute: Int, recurrenceOption: SublimeRecurrencePicker.RecurrenceOption, recurrenceRule: String?) {
                    dismiss()
                    // The selected day's Calendar is changed in place: hour and minute are
                    // replaced while seconds and milliseconds stay, so picking 14 and 30 gives
                    // 14:30 on the first selected day. Nothing is sent if the callback was never
                    // set.
                    if (::callback.isInitialized) callback.invoke(
                        selectedDate.firstDate.apply {
                            set(Calendar.HOUR_OF_DAY, hourOfDay)
                            set(Calendar.MINUTE, minute)
                        }.timeInMillis
                    )
                }

            })
        } ?: throw IllegalArgumentException("Did you forget to pass options?")

    }
}
