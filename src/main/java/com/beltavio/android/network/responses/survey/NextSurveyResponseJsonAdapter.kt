/*
 * Turns a JSON object into a NextSurveyResponse and back, passing the nested question object to
 * the Question adapter that Moshi supplies. Reading accepts a missing or null question and ignores
 * every other key, while writing always names the question key.
 */
package com.beltavio.android.network.responses.survey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NextSurveyResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NextSurveyResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("question")

    private val nullableQuestionAdapter: JsonAdapter<NextSurveyResponse.Question?> =
            moshi.adapter<NextSurveyResponse.Question?>(NextSurveyResponse.Question::class.java).nullSafe()

    override fun toString(): String = "GeneratedJsonAdapter(NextSurveyResponse)"

    override fun fromJson(reader: JsonReader): NextSurveyResponse {
        var question: NextSurveyResponse.Question? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for the question key and -1 for any other key, and a repeated
            // question key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> question = this.nullableQuestionAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NextSurveyResponse(
            question = question
        )
    }

    override fun toJson(writer: JsonWriter, value: NextSurveyResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether a null question reaches the output depends on the writer's serializeNulls
        // setting.
        writer.name("question")
        this.nullableQuestionAdapter.toJson(writer, value.question)
        writer.endObject()
    }
}
