/*
 * Maps text, compared ignoring case, to a rectangle or circle geofence shape; otherwise the result
 * is null.
 */
package com.beltavio.android.commons.data.models.tracker

enum class GeofenceShape(val representation: String) {
    RECTANGLE("RECTANGLE"), CIRCLE("CIRCLE");

    companion object {
        fun fromString(representation: String?) =
            values().firstOrNull { it.representation.equals(representation, ignoreCase = true) }
    }
}
