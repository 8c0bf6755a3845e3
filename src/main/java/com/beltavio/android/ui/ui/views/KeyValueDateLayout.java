/*
 * Shows a key label beside a tappable value that opens either a date picker or a time picker; the
 * XML flags choose the mode once. The chosen moment lives in mCalendar, updateLabel renders it
 * into the value text, and changes reach a ValueChangedListener as Unix seconds. setValue also
 * takes seconds, with zero meaning nothing is set. Date values are read back by parsing the
 * displayed text, so getDateValue depends on the label's format.
 */
package com.beltavio.android.ui.ui.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.R;
import com.beltavio.android.utils.converter.TimeConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KeyValueDateLayout extends RelativeLayout {
    /**
     * Replaced with a fresh Calendar on every setValue. Both pickers read their starting fields
     * from it and write the chosen fields back.
     */
    public Calendar mCalendar;
    public Context mContext;

    /**
     * Medium-length date format in the device locale. It writes the label and also parses the
     * label back in getDateValue, so the two must stay the same format.
     */
    public final DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    public DateFormat timeformatter;

    public TextView mTvValue;
    /**
     * Stops a second date picker from opening while one is showing. It is cleared when a date is
     * set or the picker is cancelled.
     */
    public boolean mPickerIsVisible;
    public PickerType mPickerType = PickerType.DATE_PICKER;


    public ValueChangedListener mListener = null;

    public KeyValueDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeyValueDateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Time mode is chosen only when isTimePicker is true and isDatePicker is false. Both true, or
     * neither, keeps date mode.
     */
    private void init(Context context, AttributeSet attrs) {
        timeformatter = TimeConverter.getTimeFormatter(context);
        String keyText = null;
        boolean isDatePicker = false;
        boolean isTimePicker = false;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueDateLayout);

        try {
            keyText = typedArray.getString(R.styleable.KeyValueDateLayout_text_key);
            isDatePicker = typedArray.getBoolean(R.styleable.KeyValueDateLayout_isDatePicker, false);
            isTimePicker = typedArray.getBoolean(R.styleable.KeyValueDateLayout_isTimePicker, false);

            if (!isDatePicker && isTimePicker) {
                mPickerType = PickerType.TIME_PICKER;
            }

        } finally {
            typedArray.recycle();
        }

        // Starts with timestamp 0, so the value shows the "not set" text until setValue is called.
        init(context, keyText, 0);
    }

    private void init(Context context, String keyText, long timestamp) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_petdetail_keyvalue_date, this, true);

        TextView tvKey = v.findViewById(R.id.tv_keyvalue_date_key);
        tvKey.setText(keyText);
        mTvValue = v.findViewById(R.id.tv_keyvalue_date_value);

        mContext = context;

        setValue(timestamp);
    }

    public Calendar getDate() {
        return mCalendar;
    }

    /**
     * Parses the label, not the calendar. If parsing fails, for example on the "not set" text or a
     * time-format label, it logs and returns 0. The medium date format holds no time of day, so
     * the result is local midnight of the shown day, in seconds.
     */
    public long getDateValue() {
        Date d = null;
        try {
            d = sdf.parse(mTvValue.getText().toString());
        } catch (ParseException e) {
            SLog.w("Date value could not be parsed.");
            return 0;
        }
        return d.getTime() / 1000;
    }

    public String getValue() {
        return mTvValue.getText().toString();
    }

    @Override
    public void setClickable(boolean val) {
        mTvValue.setClickable(val);
    }

    public void setOnValueChangedListener(ValueChangedListener listener) {
        mListener = listener;
        // The new listener is called straight away with the current value, so it must not be null.
        mListener.onValueChanged(getDateValue());
    }

    public final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mPickerIsVisible = false;
            // Only year, month and day change here; the time fields from setValue stay in the
            // calendar. The reported value comes from re-parsing the label, so it is the start of
            // that day.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel();

            if (mListener != null) {
                mListener.onValueChanged(getDateValue());
            }
        }

    };

    /**
     * Takes seconds. For example, 1,700,000,000 becomes setTimeInMillis(1,700,000,000,000).
     */
    public void setValue(long timestamp) {
        switch (mPickerType) {
            case DATE_PICKER:
                setupEditForDate(timestamp);
                break;
            case TIME_PICKER:
                setupForTime(timestamp);
                break;
        }
    }

    public void setupEditForDate(long timestamp) {
        mCalendar = Calendar.getInstance();

        if (timestamp != 0) {
            mCalendar.setTimeInMillis(timestamp * 1000);
            updateLabel();
        } else {
            mTvValue.setText(getContext().getString(R.string.keyvaluedate_nodateset));
        }

        SLog.i("time-" + mCalendar.toString());


        // Each call sets a new click listener, replacing the one from any earlier setValue.
        mTvValue.setOnClickListener((v) -> showDatePicker());
    }

    private void setupForTime(long timestamp) {
        mCalendar = Calendar.getInstance();

        if (timestamp != 0) {
            mCalendar.setTimeInMillis(timestamp * 1000);
            updateLabel();
        } else {
            mTvValue.setText(getContext().getString(R.string.keyvaluedate_notimeset));
        }

        mTvValue.setOnClickListener((v) -> showTimePicker());
    }

    /**
     * A 24-hour picker seeded from the calendar. The reported value is calendar millis divided by
     * 1000, so it keeps the date part along with the new hour and minute.
     */
    private void showTimePicker() {

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(mContext,
                (timePicker, selectedHour, selectedMinute) -> {
                    mCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mCalendar.set(Calendar.MINUTE, selectedMinute);

                    updateLabel();

                    if (mListener != null) {
                        mListener.onValueChanged(mCalendar.getTimeInMillis() / 1000);
                    }
                }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    private void showDatePicker() {
        if (!mPickerIsVisible) {
            mPickerIsVisible = true;
            DatePickerDialog dp = new DatePickerDialog(mContext, date,
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Capping the picker at the current time blocks future dates.
            dp.getDatePicker().setMaxDate(System.currentTimeMillis());

            dp.setOnCancelListener((dialogInterface) -> {
                SLog.i("cancelelld");
                mPickerIsVisible = false;
            });
            dp.show();
        }
    }

    /**
     * Formats mCalendar with the formatter for the current picker type, and does nothing until the
     * value view exists.
     */
    private void updateLabel() {

        if (mTvValue == null) return;

        switch (mPickerType) {
            case DATE_PICKER:
                mTvValue.setText(sdf.format(mCalendar.getTime()));
                break;
            case TIME_PICKER:
                mTvValue.setText(timeformatter.format(mCalendar.getTime()));
                break;
        }
    }

    public enum PickerType {
        DATE_PICKER,
        TIME_PICKER
    }

    public interface ValueChangedListener {
        void onValueChanged(long value);
    }
}
