/*
 * Maps text, compared ignoring case, to one of five geofence icons; null or unmatched text yields
 * null.
 */
package com.beltavio.android.commons.data.models.tracker

enum class GeofenceIcon(val representation: String) {
    WORK("WORK"), HOME("HOME"), BELTAVIO("BELTAVIO"), BONE("BONE"), PAW("PAW");

    companion object {
        fun fromString(representation: String?) =
            values().firstOrNull { it.representation.equals(representation, ignoreCase = true) }
    }


}
