package com.beltavio.android.commons.data.common

import java.util.Date
import java.util.concurrent.TimeUnit

class Birthday(val value: Long) {

    /**
     * Integer division drops the sub-second milliseconds.
     */
    val valueInS: Long = value / 1000

    val valueAsDate = Date(value)

    companion object {
        val maxDate: Long
            get() = System.currentTimeMillis()

        const val minDate: Long = -2208988800000

        fun fromSeconds(birthday: Long): Birthday {
            return Birthday(birthday * 1000)
        }

        /**
         * Creates a birthday instance from a date in the database format: Values are stored as seconds.
         */
        fun fromDatabaseInSeconds(birthday: Long): Birthday {
            // Validate if seconds can be translated to milliseconds
            val maxDateInS = (System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)) / 1000
            // Values outside the seconds range (before minDate, or more than one day past now) are
            // taken as milliseconds. Example: 1500000000 becomes 1500000000000 ms, while
            // 1500000000000 stays unchanged.
            return if (birthday < minDate / 1000 || birthday > maxDateInS) {
                // Stored birthday timestamp is invalid. Use milliseconds instead of seconds
                Birthday(birthday)
            } else {
                // Stored birthday timestamp is valid
                fromSeconds(birthday)
            }
        }
    }
}
