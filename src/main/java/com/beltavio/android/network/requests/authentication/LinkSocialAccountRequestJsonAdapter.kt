/*
 * Reads and writes LinkSocialAccountRequest as a JSON object with the string keys "grant_type" and
 * "platform_token". fromJson walks the object once, stores each known field in a nullable local
 * and skips unknown names. Only after endObject does it check that both fields were present.
 * toJson emits both keys in that fixed order.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkSocialAccountRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LinkSocialAccountRequest>() {
    /**
     * Index order matters: selectName returns 0 for grant_type and 1 for platform_token, matching
     * the when branches below, or -1 for an unlisted name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "platform_token")
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    override fun fromJson(reader: JsonReader): LinkSocialAccountRequest {
        var grantType: String? = null
        var platformToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here is rejected with JsonDataException rather than stored, and a
                // repeated key keeps its last value.
                0 -> grantType = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'grantType' was null at ${reader.path}")
                1 -> platformToken = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'platformToken' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required, so {"grant_type":"facebook"} alone fails on platformToken.
        return LinkSocialAccountRequest(
                grantType = grantType ?: throw JsonDataException("Required property 'grantType' missing at ${reader.path}"),
                platformToken = platformToken ?: throw JsonDataException("Required property 'platformToken' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: LinkSocialAccountRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grantType)
        writer.name("platform_token")
        stringAdapter.toJson(writer, value.platformToken)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("LinkSocialAccountRequest").append(')')
    }
}
