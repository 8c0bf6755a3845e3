/*
 * Converts AppStartupAnalyticsRequest.User to and from a JSON object with three string keys:
 * country, language and locale. fromJson accepts the keys in any order, skips unknown ones and
 * builds User only after all three have been seen. toJson writes them back in that same order.
 * Every value goes through one String adapter that rejects null.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequest_UserJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartupAnalyticsRequest.User>() {
    /**
     * Each name's index here is its branch number in the when in fromJson, from 0 for country to 2
     * for locale.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("country",
            "language",
            "locale")

    /**
     * Because of nonNull(), a JSON null for country, language or locale makes parsing fail instead
     * of being kept.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest.User {
        var _reader: JsonReader = reader
        var country: String? = null
        var language: String? = null
        var locale: String? = null
        _reader.beginObject()
        // If a key is duplicated, its last value is kept.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> country = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'country' was null at ${_reader.path}")
                1 -> language = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'language' was null at ${_reader.path}")
                2 -> locale = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'locale' was null at ${_reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // selectName does not consume an unmatched name, so the name is skipped first
                    // and then its value.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Only the presence of each key is checked here. For example,
        // {"country":"DE","language":"de"} reaches this point with locale null and throws.
        return AppStartupAnalyticsRequest.User(
                country = country ?:
                        throw JsonDataException("Required property 'country' missing at ${_reader.path}"),
                language = language ?:
                        throw JsonDataException("Required property 'language' missing at ${_reader.path}"),
                locale = locale ?:
                        throw JsonDataException("Required property 'locale' missing at ${_reader.path}")
                )
        }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest.User?) {
        // A null User is refused instead of being written as JSON null, so nullable uses need
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("locale")
        stringAdapter.toJson(writer, value.locale)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest.User)"
}
