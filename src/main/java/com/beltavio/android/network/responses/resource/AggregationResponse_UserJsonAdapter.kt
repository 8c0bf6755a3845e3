/*
 * Reads and writes AggregationResponse.User JSON, mapping "_id", "_type", "full_name" and
 * "profile_picture" to required strings and "followed" to an optional Boolean. fromJson matches
 * each key against options by position and skips keys it does not know. It checks the required
 * strings only after the closing brace, so keys may come in any order. The four strings share one
 * non-null string adapter, while "followed" goes through a null-tolerant Boolean adapter, so a
 * missing key or a JSON null both leave isFollowed null. toJson emits the five keys in the same
 * order as options.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationResponse_UserJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.User>() {
    /**
     * Positions in this list drive the when branches in fromJson: "full_name" matches as 2 and
     * "followed" as 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "_id",
        "_type",
        "full_name",
        "profile_picture",
        "followed"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    /**
     * nullSafe lets a JSON null read as null and a null Kotlin value be passed to toJson, which
     * the optional follow flag needs.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationResponse.User {
        var id: String? = null
        var type: String? = null
        var fullName: String? = null
        var profilePictureUrl: String? = null
        // Unlike the other locals, this one is never checked for presence; with no "followed" key
        // the User is built with isFollowed null.
        var isFollowing: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name must be consumed before its value can be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}"
                    )
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}"
                    )
                }
                2 -> {
                    fullName =  stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'fullName' was null at ${reader.path}"
                    )
                }
                3 -> {
                    profilePictureUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'profilePictureUrl' was null at ${reader.path}"
                    )
                }
                // No throw here: true, false and null are all accepted, and a later duplicate key
                // overwrites an earlier one.
                4 -> isFollowing = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The required strings are checked in the order written here, so when several are missing,
        // the error names the first of them, starting with id.
        return AggregationResponse.User(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            fullName = fullName ?: throw JsonDataException("Required property 'fullName' missing at ${reader.path}"),
            profilePictureUrl = profilePictureUrl ?: throw JsonDataException(
                "Required property 'profilePictureUrl' missing at ${reader.path}"
            ),
            isFollowed = isFollowing
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationResponse.User?) {
        // The parameter is nullable because JsonAdapter declares it so, but this adapter writes
        // only real Users.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("profile_picture")
        stringAdapter.toJson(writer, value.profilePictureUrl)
        writer.name("followed")
        nullableBooleanAdapter.toJson(writer, value.isFollowed)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AggregationResponse.User)"
    }
}
