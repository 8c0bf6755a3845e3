/*
 * Parcelable activity levels chosen from a numeric value.
 */
package com.beltavio.android.gps.features.activity.stats.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ActivityClassification : Parcelable {
    LAZY,
    DYNAMIC,
    ACTIVE;

    companion object {
        /**
         * Thresholds are inclusive: 30 gives LAZY, 45 or 60 gives ACTIVE, and 61 gives DYNAMIC.
         */
        fun fromValue(value: Double) = when {
            value <= 30 -> LAZY
            value <= 60 -> ACTIVE
            else -> DYNAMIC
        }
    }
}
