/*
 * Converts between a JSON object and UserResponse.Details using Moshi. fromJson reads each key of
 * one object into a local nullable variable, then builds Details once the object is closed, and
 * throws JsonDataException if any of the five required strings is absent. toJson writes all seven
 * keys in a fixed order. The three inner adapters come from the Moshi passed to the constructor,
 * are created once, and are reused on every call.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class UserResponse_DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<UserResponse.Details>() {
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson rely on
     * that index: "_id" gives 0, "gender" gives 6, and any other key gives -1. Reordering this
     * list without also changing the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "_id",
            "_version",
            "_type",
            "first_name",
            "last_name",
            "birthday",
            "gender"
    )

    /**
     * Because of nonNull, a JSON null under any of the five required keys raises JsonDataException
     * instead of producing a Kotlin null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java).nonNull()

    /**
     * Because of nullSafe, a JSON null for birthday reads as a Kotlin null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.java).nullSafe()

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java).nullSafe()

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, since each branch
     * simply assigns. A key missing from the input leaves its local null, which is accepted for
     * birthday and gender and rejected for the rest. For example,
     * {"_id":"a","_version":"1","_type":"u","first_name":"A"} fails with "Required property
     * 'lastName' missing".
     */
    override fun fromJson(reader: JsonReader): UserResponse.Details {
        var remoteId: String? = null
        var version: String? = null
        var type: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var birthday: Long? = null
        var gender: String? = null

        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> remoteId = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'remoteId' was null at ${reader.path}"
                    )
                    1 -> version = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'version' was null at ${reader.path}"
                    )
                    2 -> type = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}"
                    )
                    3 -> firstName = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'firstName' was null at ${reader.path}"
                    )
                    4 -> lastName = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'lastName' was null at ${reader.path}"
                    )
                    5 -> birthday = nullableLongAdapter.fromJson(this)
                    6 -> gender = nullableStringAdapter.fromJson(this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        // The required fields are checked left to right as the arguments are evaluated, so only
        // the first missing one is reported.
        return UserResponse.Details(
                remoteId = remoteId ?: throw JsonDataException("Required property 'remoteId' missing at ${reader.path}"),
                version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                firstName = firstName ?: throw JsonDataException("Required property 'firstName' missing at ${reader.path}"),
                lastName = lastName ?: throw JsonDataException("Required property 'lastName' missing at ${reader.path}"),
                birthday = birthday,
                gender = gender
        )
    }

    /**
     * A null Details is rejected here, so writing a null requires wrapping this adapter with
     * nullSafe(). birthday and gender go through the nullSafe adapters, and whether a null key
     * shows up in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: UserResponse.Details?) {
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
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("birthday")
        nullableLongAdapter.toJson(writer, value.birthday)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, here
     * GeneratedJsonAdapter(UserResponse.Details).
     */
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("UserResponse.Details").append(')')
        }
    }
}
