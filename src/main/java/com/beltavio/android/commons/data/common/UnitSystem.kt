/*
 * Resolves a unit system name ignoring case, so "metric" and "Imperial" both match; null or
 * unknown names fall back to METRIC.
 */
package com.beltavio.android.commons.data.common

enum class UnitSystem(val representation: String) {

    IMPERIAL("IMPERIAL"), METRIC("METRIC");

    companion object {

        fun fromString(value: String?): UnitSystem {
            return values().find { v ->
                v.representation.equals(value, ignoreCase = true)
            } ?: (METRIC)
        }
    }
}
