/*
 * Holds one survey answer for a pet, sent as JSON with snake_case keys through its generated
 * adapter and passed between Android components as a Parcelable; only filterByPetId may be null.
 */
package com.beltavio.android.network.requests.survey

import android.annotation.SuppressLint
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@SuppressLint("ParcelCreator")
@Parcelize
data class AnswerSurveyRequest(
    @Json(name = "question_id") val questionId: String,
    @Json(name = "pet_id") val petId: String,
    @Json(name = "answer_id") val answerId: String,
    @Json(name = "locale") val locale: String,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "filter_by_pet_id")val filterByPetId: String?
) : Parcelable
