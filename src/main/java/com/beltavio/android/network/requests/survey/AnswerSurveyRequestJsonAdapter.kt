/*
 * Reads and writes AnswerSurveyRequest as a JSON object in which five string fields are required
 * and non-null, while filter_by_pet_id may be null or absent. fromJson collects the fields into
 * locals in any key order, skips unknown keys and then builds the object. toJson writes every key
 * in a fixed order.
 */
package com.beltavio.android.network.requests.survey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AnswerSurveyRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnswerSurveyRequest>() {
  /**
   * selectName returns the position in this list, so index 5 means filter_by_pet_id; reordering
   * the list without changing the when branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question_id",
      "pet_id",
      "answer_id",
      "locale",
      "app_version",
      "filter_by_pet_id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  /**
   * Unlike stringAdapter, this one accepts a JSON null, so filter_by_pet_id can be null both when
   * reading and when writing.
   */
  private val nullableStringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(AnswerSurveyRequest)"

  /**
   * A key repeated in the input overwrites its earlier value, because each branch simply reassigns
   * its local.
   */
  override fun fromJson(reader: JsonReader): AnswerSurveyRequest {
    var questionId: String? = null
    var petId: String? = null
    var answerId: String? = null
    var locale: String? = null
    var appVersion: String? = null
    var filterByPetId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> questionId =
            stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'questionId' was null at ${reader.path}")
        1 -> petId =
            stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'petId' was null at ${reader.path}")
        2 -> answerId =
            stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'answerId' was null at ${reader.path}")
        3 -> locale =
            stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'locale' was null at ${reader.path}")
        4 -> appVersion =
            stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'appVersion' was null at ${reader.path}")
        // An absent key and an explicit null both leave filterByPetId null, so the two cases are
        // not told apart here.
        5 -> filterByPetId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object is read; for example,
    // {"question_id":"q"} fails on petId, the first missing field in this order.
    return AnswerSurveyRequest(
        questionId = questionId
            ?: throw JsonDataException("Required property 'questionId' missing at ${reader.path}"),
        petId = petId
            ?: throw JsonDataException("Required property 'petId' missing at ${reader.path}"),
        answerId = answerId
            ?: throw JsonDataException("Required property 'answerId' missing at ${reader.path}"),
        locale = locale
            ?: throw JsonDataException("Required property 'locale' missing at ${reader.path}"),
        appVersion = appVersion
            ?: throw JsonDataException("Required property 'appVersion' missing at ${reader.path}"),
        filterByPetId = filterByPetId
    )
  }

  /**
   * Throws on a null request; filterByPetId is passed through the null-safe adapter even when it
   * is null, rather than its key being skipped.
   */
  override fun toJson(writer: JsonWriter, value: AnswerSurveyRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question_id")
    stringAdapter.toJson(writer, value.questionId)
    writer.name("pet_id")
    stringAdapter.toJson(writer, value.petId)
    writer.name("answer_id")
    stringAdapter.toJson(writer, value.answerId)
    writer.name("locale")
    stringAdapter.toJson(writer, value.locale)
    writer.name("app_version")
    stringAdapter.toJson(writer, value.appVersion)
    writer.name("filter_by_pet_id")
    nullableStringAdapter.toJson(writer, value.filterByPetId)
    writer.endObject()
  }
}
