/*
 * Turns a JSON comment object into CommentResponse and back, with six required keys: a nested
 * "user" object, four strings and a numeric "created_at". fromJson dispatches each key by its
 * position in options, hands the nested object to the UserInfo adapter taken from Moshi, and skips
 * unknown keys. Presence of every field is checked only after endObject, so keys may arrive in any
 * order, but none may be missing or JSON null. toJson writes all six keys in the order of options.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommentResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentResponse>() {
    /**
     * Indices 0 to 5 follow this list, with "user" as 0 and "created_at" as 5; reordering it would
     * send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user",
        "profile_picture",
        "message",
        "pivot_id",
        "full_name",
        "created_at"
    )
    /**
     * The nested adapter is looked up from Moshi once, at construction, so UserInfo is parsed by
     * whatever adapter Moshi holds for that type; nonNull rejects "user": null.
     */
    private val userInfoAdapter: JsonAdapter<CommentResponse.UserInfo> =
        moshi.adapter(CommentResponse.UserInfo::class.java).nonNull()
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

    override fun fromJson(reader: JsonReader): CommentResponse {
        var user: CommentResponse.UserInfo? = null
        var profilePicture: String? = null
        var message: String? = null
        var pivotId: String? = null
        var fullName: String? = null
        // A boxed Long lets null mean the key was not seen yet, kept apart from a real value of 0.
        var createdAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The nested object is read entirely by userInfoAdapter, which leaves the reader
                // at the next key of the comment.
                0 -> {
                    user = userInfoAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'user' was null at ${reader.path}"
                    )
                }
                1 -> {
                    profilePicture = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'profilePicture' was null at ${reader.path}"
                    )
                }
                2 -> {
                    message = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'message' was null at ${reader.path}"
                    )
                }
                3 -> {
                    pivotId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'pivotId' was null at ${reader.path}"
                    )
                }
                4 -> {
                    fullName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'fullName' was null at ${reader.path}"
                    )
                }
                5 -> {
                    createdAt =
                        longAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'createdAt' was null at ${reader.path}"
                        )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue skips the whole value, including nested objects or arrays, so
                    // unknown keys of any shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each value is checked just before it is passed; the first absent one, in the order
        // written here, decides which field the error names.
        return CommentResponse(
            user = user ?: throw JsonDataException("Required property 'user' missing at ${reader.path}"),
            profilePicture = profilePicture ?: throw JsonDataException(
                "Required property 'profilePicture' missing at ${reader.path}"
            ),
            message = message ?: throw JsonDataException("Required property 'message' missing at ${reader.path}"),
            pivotId = pivotId ?: throw JsonDataException("Required property 'pivotId' missing at ${reader.path}"),
            fullName = fullName ?: throw JsonDataException("Required property 'fullName' missing at ${reader.path}"),
            createdAt = createdAt ?: throw JsonDataException(
                "Required property 'createdAt' missing at ${reader.path}"
            )
        )
    }

    /**
     * Writing needs a non-null CommentResponse; wrap the adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: CommentResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        // The nested UserInfo is written through the same adapter used for reading, so its key
        // names match what fromJson expects.
        userInfoAdapter.toJson(writer, value.user)
        writer.name("profile_picture")
        stringAdapter.toJson(writer, value.profilePicture)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("pivot_id")
        stringAdapter.toJson(writer, value.pivotId)
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }

    /**
     * Names the type this adapter handles, which is what shows when the adapter itself is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(CommentResponse)"
    }
}
