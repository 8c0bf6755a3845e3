// Stand-in for SublimePicker's recurrence options (not served by the registries); this stand-in picks no
// recurrence, so it always reports DOES_NOT_REPEAT.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {
    public enum RecurrenceOption {
        DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM
    }
}
