/*
 * Parcelable enum naming the period that activity statistics are grouped by.
 */
package com.beltavio.android.gps.features.activity.stats.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ActivityAggregate : Parcelable {
    DAY,
    MONTH,
    WEEK
}
