// Stand-in for SublimePicker's SelectedDate (not served by the registries): a picked date, or a range
// of two.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private Calendar firstDate;
    private Calendar secondDate;

    public SelectedDate(Calendar date) {
        this(date, date);
    }

    public SelectedDate(Calendar startDate, Calendar endDate) {
        firstDate = startDate;
        secondDate = endDate;
    }

    public Calendar getFirstDate() {
        return firstDate;
    }

    public Calendar getSecondDate() {
        return secondDate;
    }
}
