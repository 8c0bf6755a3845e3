/*
 * Holds the JSON success flag of an email check as the non-null isValid.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailValidationResponse(
        @Json(name = "success")
        val isValid: Boolean
)
