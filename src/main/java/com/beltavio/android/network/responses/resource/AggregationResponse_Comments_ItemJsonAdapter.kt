/*
 * Reads and writes one comment entry, AggregationResponse.Comments.Item, from a JSON object with
 * seven keys, each of them required and non-null. fromJson reads each key into a nullable local as
 * it arrives, in any order. Only after the closing brace does it check that each key was seen, so
 * a missing key is reported by name. toJson writes the same snake_case names that fromJson accepts
 * and hands the nested user object to the UserInfo adapter supplied by Moshi.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationResponse_Comments_ItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.Comments.Item>() {
    /**
     * The index order in this table matches the when branches in fromJson: 0 for pivot_id through
     * 6 for full_name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pivot_id", "user", "profile_picture",
        "message", "language", "created_at", "full_name")

    /**
     * One string adapter is shared by the five text fields, and nonNull turns a JSON null in any
     * of them into a JsonDataException instead of a null value.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val userInfoAdapter: JsonAdapter<AggregationResponse.Comments.Item.UserInfo> =
        moshi.adapter(AggregationResponse.Comments.Item.UserInfo::class.java).nonNull()
    /**
     * created_at is read as a Long, so a number that is not a whole value within Long range makes
     * the read fail.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AggregationResponse.Comments.Item {
        var pivotId: String? = null
        var user: AggregationResponse.Comments.Item.UserInfo? = null
        var profilePicture: String? = null
        var message: String? = null
        var language: String? = null
        var createdAt: Long? = null
        var fullName: String? = null
        reader.beginObject()
        // A repeated key overwrites the value read earlier for it.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pivotId = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'pivotId' was null at ${reader.path}")
                }

                1 -> {
                    user = userInfoAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'user' was null at ${reader.path}")
                }

                2 -> {
                    profilePicture = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'profilePicture' was null at ${reader.path}")
                }

                3 -> {
                    message = stringAdapter.fromJson(reader)
                     ?: throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
                }

                4 -> {
                    language = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'language' was null at ${reader.path}")
                }

                5 -> {
                    createdAt = longAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'createdAt' was null at ${reader.path}")
                }

                6 -> {
                    fullName = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'fullName' was null at ${reader.path}")
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with any nested objects or arrays under them,
                    // so they never reach the Item.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: throw runs in argument order, so when several keys are missing the error names
        // the first one in this list, pivotId before user and so on; for example, an object with
        // only message and language fails on pivotId.
        return AggregationResponse.Comments.Item(
            pivotId = pivotId ?: throw
                    JsonDataException("Required property 'pivotId' missing at ${reader.path}"),
            user = user ?: throw JsonDataException("Required property 'user' missing at ${reader.path}"),
            profilePicture = profilePicture ?: throw
                    JsonDataException("Required property 'profilePicture' missing at ${reader.path}"),
            message = message ?: throw
                    JsonDataException("Required property 'message' missing at ${reader.path}"),
            language = language ?: throw
                    JsonDataException("Required property 'language' missing at ${reader.path}"),
            createdAt = createdAt ?: throw
                    JsonDataException("Required property 'createdAt' missing at ${reader.path}"),
            fullName = fullName ?: throw
                    JsonDataException("Required property 'fullName' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationResponse.Comments.Item?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pivot_id")
        stringAdapter.toJson(writer, value.pivotId)
        writer.name("user")
        userInfoAdapter.toJson(writer, value.user)
        writer.name("profile_picture")
        stringAdapter.toJson(writer, value.profilePicture)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Comments.Item)"
}
