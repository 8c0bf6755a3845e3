/*
 * Maps text, ignoring case, to a location sensor; CELL matches "CELL_LOCATE", and null or unknown
 * text yields null.
 */
package com.beltavio.android.commons.data.models.tracker

enum class LocationSensor(val representation: String) {
    GPS("GPS"), CELL("CELL_LOCATE"), PHONE("PHONE"), WIFI("WIFI");

    companion object {
        @JvmStatic
        fun from(representation: String?) =
            values().firstOrNull { it.representation.equals(representation, ignoreCase = true) }
    }
}
