/*
 * Converts between a JSON object and UserResponse.Settings using Moshi. fromJson scans the
 * object's keys into local nullable variables and, after endObject, builds Settings, requiring
 * _id, _version and _type while allowing email to be missing or null. toJson writes the same four
 * keys back in a fixed order. The adapters are resolved once from the constructor's Moshi and
 * shared by both directions.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class UserResponse_SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<UserResponse.Settings>() {
    /**
     * The positions in this list are the indices the when in fromJson matches: "_id" is 0 and
     * "email" is 3, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "_id",
            "_version",
            "_type",
            "email"
    )

    /**
     * Used for the three required keys, where nonNull turns a JSON null into JsonDataException.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java).nonNull()

    /**
     * Used only for email, so a JSON null there becomes a Kotlin null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): UserResponse.Settings {
        var remoteId: String? = null
        var version: String? = null
        var type: String? = null
        var email: String? = null

        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    // When a key repeats, the last value wins, because each branch simply
                    // reassigns its local.
                    0 -> remoteId = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'remoteId' was null at ${reader.path}"
                    )
                    1 -> version = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'version' was null at ${reader.path}"
                    )
                    2 -> type = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}"
                    )
                    3 -> email = nullableStringAdapter.fromJson(this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        // An input such as {"_id":"a","_type":"u"} fails here with "Required property 'version'
        // missing", while an absent email just leaves it null.
        return UserResponse.Settings(
                remoteId = remoteId ?: throw JsonDataException("Required property 'remoteId' missing at ${reader.path}"),
                version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                email = email
        )
    }

    /**
     * Non-null input is required; the caller must wrap this adapter with nullSafe() to emit null.
     */
    override fun toJson(writer: JsonWriter, value: UserResponse.Settings?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.remoteId)
        writer.name("_version")
        stringAdapter.toJson(writer, value.version)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("UserResponse.Settings").append(')')
        }
    }
}
