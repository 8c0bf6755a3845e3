/*
 * Reads and writes LoginFacebookRequest as a JSON object with the string keys grant_type,
 * platform_token and locale. fromJson collects known keys into nullable locals and skips the
 * others. It then builds the request from platformToken alone, so the constructor supplies the
 * defaults, and overlays any grant type or locale the JSON held. toJson always writes all three
 * keys.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginFacebookRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginFacebookRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "platform_token", "locale")
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    override fun fromJson(reader: JsonReader): LoginFacebookRequest {
        var grantType: String? = null
        var platformToken: String? = null
        var locale: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected with JsonDataException even for the defaulted fields;
                // only an absent key falls back to the default.
                0 -> grantType = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'grantType' was null at ${reader.path}")
                1 -> platformToken = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'platformToken' was null at ${reader.path}")
                // Index 2 maps to locale because the order follows the options list, and -1 means
                // an unlisted name.
                2 -> locale = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'locale' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing optional properties keep the constructor defaults.
        val result = LoginFacebookRequest(
                platformToken = platformToken ?: throw JsonDataException("Required property 'platformToken' missing at ${reader.path}")
        )
        // For example, {"platform_token":"t"} gives grantType "facebook" and the default locale,
        // while {"platform_token":"t","locale":"fr_FR"} keeps "fr_FR". The default locale is still
        // read in both cases because the constructor runs first.
        return result.copy(
                grantType = grantType ?: result.grantType,
                locale = locale ?: result.locale
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginFacebookRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grantType)
        writer.name("platform_token")
        stringAdapter.toJson(writer, value.platformToken)
        writer.name("locale")
        stringAdapter.toJson(writer, value.locale)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("LoginFacebookRequest").append(')')
    }
}
