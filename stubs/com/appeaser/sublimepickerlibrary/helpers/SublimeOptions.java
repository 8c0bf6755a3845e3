// Stand-in for SublimePicker's options (not served by the registries): which pickers show, the starting
// date and time, and the allowed date range. Parcelable, so it travels in fragment arguments.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {
    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    /**
     * Nothing in this stub reads this flag, so no recurrence picker ever shows, unlike
     * SublimePicker.
     */
    public static final int ACTIVATE_RECURRENCE_PICKER = 0x04;

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private boolean canPickDateRange;
    private long startDate = -1;
    private long endDate = -1;
    private long minDate = Long.MIN_VALUE;
    private long maxDate = Long.MIN_VALUE;
    private int hourOfDay = -1;
    private int minute = -1;
    private boolean is24HourView;

    public SublimeOptions() {
    }

    /**
     * This stub keeps any flag value, even none, while SublimePicker's setDisplayOptions throws
     * IllegalArgumentException for an invalid set.
     */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        this.canPickDateRange = canPickDateRange;
        return this;
    }

    public SublimeOptions setDateParams(SelectedDate date) {
        startDate = date.getFirstDate().getTimeInMillis();
        endDate = date.getSecondDate().getTimeInMillis();
        return this;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
        return this;
    }

    public SublimeOptions setDateRange(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        return this;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    public boolean canPickDateRange() {
        return canPickDateRange;
    }

    /** The starting date, today when none was set. */
    public Calendar getStartDate() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != -1) calendar.setTimeInMillis(startDate);
        return calendar;
    }

    public long getMinDate() {
        return minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }

    /** The starting hour, the current one when none was set. */
    public int getHourOfDay() {
        return hourOfDay != -1 ? hourOfDay : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return minute != -1 ? minute : Calendar.getInstance().get(Calendar.MINUTE);
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    protected SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        canPickDateRange = in.readByte() != 0;
        startDate = in.readLong();
        endDate = in.readLong();
        minDate = in.readLong();
        maxDate = in.readLong();
        hourOfDay = in.readInt();
        minute = in.readInt();
        is24HourView = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeByte((byte) (canPickDateRange ? 1 : 0));
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeLong(minDate);
        dest.writeLong(maxDate);
        dest.writeInt(hourOfDay);
        dest.writeInt(minute);
        dest.writeByte((byte) (is24HourView ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
