/*
 * Holds the reply that carries the next survey question: an optional Question with an id, text,
 * pet id and answers, each answer with an id, text and percentage. @Json maps each JSON key to its
 * field, and Parcelize lets the whole tree be passed in an Intent or Bundle.
 */
package com.beltavio.android.network.responses.survey

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * question is null both when the key is absent and when its JSON value is null.
 */
@JsonClass(generateAdapter = true)
@SuppressLint("ParcelCreator")
@Parcelize
data class NextSurveyResponse(
        @Json(name = "question")
        val question: Question?
) : Parcelable {
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Question(
            @Json(name = "id")
            val id: String,
            @Json(name = "text")
            val text: String,
            @Json(name = "pet_id")
            val petId: String,
            @Json(name = "answers")
            val answers: List<Answer>
    ) : Parcelable {
        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Answer(
                @Json(name = "id")
                val answerId: String,
                @Json(name = "text")
                val text: String,
                @Json(name = "percentage")
                val percentage: Double
        ) : Parcelable
    }
}
