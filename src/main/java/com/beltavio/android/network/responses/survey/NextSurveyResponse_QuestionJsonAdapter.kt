/*
 * Reads and writes the question object of a survey reply, which has four required keys: id, text,
 * pet_id and answers. Strings go through a String adapter. The answer list goes through a
 * List<Answer> adapter that Moshi resolves to the Answer adapter. Both adapters are wrapped with
 * nonNull. fromJson collects the values in nullable locals while it reads keys in any order, then
 * builds the Question only if every key was seen. toJson writes the same four keys back in a fixed
 * order.
 */
package com.beltavio.android.network.responses.survey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NextSurveyResponse_QuestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NextSurveyResponse.Question>() {
    /**
     * The indices of these names match the when branches in fromJson, so reordering the names
     * means reordering the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "pet_id", "answers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

    /**
     * nonNull makes a JSON null for the list fail with JsonDataException instead of returning
     * null.
     */
    private val listOfAnswerAdapter: JsonAdapter<List<NextSurveyResponse.Question.Answer>> =
            moshi.adapter<List<NextSurveyResponse.Question.Answer>>(Types.newParameterizedType(List::class.java, NextSurveyResponse.Question.Answer::class.java)).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(NextSurveyResponse.Question)"

    override fun fromJson(reader: JsonReader): NextSurveyResponse.Question {
        var id: String? = null
        var text: String? = null
        var petId: String? = null
        var answers: List<NextSurveyResponse.Question.Answer>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // For example, {"id":"q1","text":"t","pet_id":"p","answers":[],"x":1} fills all
                // four locals and skips x, and a repeated key keeps its last value.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> text = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
                2 -> petId = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'petId' was null at ${reader.path}")
                3 -> answers = this.listOfAnswerAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'answers' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the missing one is reported with the
        // path of the already closed object.
        return NextSurveyResponse.Question(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
            petId = petId ?: throw JsonDataException("Required property 'petId' missing at ${reader.path}"),
            answers = answers ?: throw JsonDataException("Required property 'answers' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: NextSurveyResponse.Question?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.name("pet_id")
        this.stringAdapter.toJson(writer, value.petId)
        writer.name("answers")
        this.listOfAnswerAdapter.toJson(writer, value.answers)
        writer.endObject()
    }
}
