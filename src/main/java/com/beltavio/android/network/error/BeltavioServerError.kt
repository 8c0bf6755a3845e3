/*
 * Server error body with code and message; Moshi generates its JSON adapter and Parcelize makes it
 * parcelable.
 */
package com.beltavio.android.network.error

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class BeltavioServerError(
    val code: Int,
    val message: String
) : Parcelable
