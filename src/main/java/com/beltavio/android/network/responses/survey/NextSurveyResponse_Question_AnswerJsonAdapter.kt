/*
 * Converts one survey answer between JSON and Answer, mapping the JSON key id to answerId and
 * keeping text and percentage. fromJson accepts keys in any order, skips unknown keys and throws
 * JsonDataException if a key is absent or null. toJson writes id, text and percentage in that
 * order.
 */
package com.beltavio.android.network.responses.survey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NextSurveyResponse_Question_AnswerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NextSurveyResponse.Question.Answer>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "percentage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

    /**
     * Reads percentage with the adapter for primitive double, and nonNull turns a JSON null into
     * JsonDataException before the elvis check in fromJson is reached.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaPrimitiveType!!).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(NextSurveyResponse.Question.Answer)"

    override fun fromJson(reader: JsonReader): NextSurveyResponse.Question.Answer {
        var answerId: String? = null
        var text: String? = null
        var percentage: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Index 0 is the JSON key id, stored as answerId, which is why the error messages
                // name answerId.
                0 -> answerId = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'answerId' was null at ${reader.path}")
                1 -> text = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
                2 -> percentage = this.doubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'percentage' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"a1","text":"Yes","percentage":42.5} yields Answer("a1", "Yes",
        // 42.5), while dropping percentage throws "Required property 'percentage' missing".
        return NextSurveyResponse.Question.Answer(
            answerId = answerId ?: throw JsonDataException("Required property 'answerId' missing at ${reader.path}"),
            text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
            percentage = percentage ?: throw JsonDataException("Required property 'percentage' missing at ${reader.path}")
        )
    }

    /**
     * Throws on a null value rather than writing JSON null, so callers that may pass null must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: NextSurveyResponse.Question.Answer?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.answerId)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.name("percentage")
        this.doubleAdapter.toJson(writer, value.percentage)
        writer.endObject()
    }
}
