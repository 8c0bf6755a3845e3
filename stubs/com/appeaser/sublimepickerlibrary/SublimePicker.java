// Stand-in for SublimePicker (not served by the registries): the platform date and time pickers with
// Cancel and OK buttons; OK reports the picked date and time to the listener.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends ScrollView {
    private final LinearLayout content;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private SublimeListenerAdapter listener;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * This stub shows only the platform date and time pickers and never reads canPickDateRange,
     * the end date or the recurrence flag, unlike SublimePicker.
     */
    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        this.listener = listener;
        content.removeAllViews();
        Calendar start = options.getStartDate();
        datePicker = new DatePicker(getContext());
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        if (options.getMinDate() != Long.MIN_VALUE) datePicker.setMinDate(options.getMinDate());
        if (options.getMaxDate() != Long.MIN_VALUE) datePicker.setMaxDate(options.getMaxDate());
        datePicker.setVisibility(options.isDatePickerActive() ? VISIBLE : GONE);
        content.addView(datePicker);
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(options.is24HourView());
        timePicker.setHour(options.getHourOfDay());
        timePicker.setMinute(options.getMinute());
        timePicker.setVisibility(options.isTimePickerActive() ? VISIBLE : GONE);
        content.addView(timePicker);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this::onOk);
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);
    }

    private void onOk(View view) {
        Calendar date = Calendar.getInstance();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // Always reports a single day with DOES_NOT_REPEAT and a null rule, where SublimePicker
        // can report a date range and a chosen recurrence.
        listener.onDateTimeRecurrenceSet(this, new SelectedDate(date), timePicker.getHour(), timePicker.getMinute(),
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
    }
}
