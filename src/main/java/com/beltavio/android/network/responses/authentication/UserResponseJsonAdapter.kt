/*
 * Converts UserResponse to and from JSON with Moshi's streaming JsonReader and JsonWriter. The
 * constructor takes one delegate adapter per value type from the supplied Moshi, and both
 * directions reuse them. fromJson reads keys in any order, matching each against options by index
 * into a local variable, and checks required properties only after the whole object is consumed;
 * toJson writes all ten keys in one fixed order. The position of each name in options must equal
 * its branch number in fromJson.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Built per Moshi instance; every delegate adapter, including the nested Details and Settings
 * ones, is looked up eagerly at construction rather than on first use.
 */
class UserResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserResponse>() {
    /**
     * selectName returns the index of the matched name in this list, so reordering it without
     * renumbering the branches in fromJson would store values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "_id",
            "_version",
            "_type",
            "email",
            "activated_at",
            "profile_picture_id",
            "membership_type",
            "role",
            "details",
            "settings")

    /**
     * nonNull makes a JSON null fail instead of reaching a non-null String property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
            .nonNull()

    /**
     * nullSafe passes a JSON null through as Kotlin null, as activated_at allows.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java)
            .nullSafe()

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)
            .nullSafe()

    /**
     * A List of String as Types.newParameterizedType describes it, used for the role array.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java,
            String::class.java)).nonNull()

    private val detailsAdapter: JsonAdapter<UserResponse.Details> =
            moshi.adapter(UserResponse.Details::class.java).nonNull()

    private val settingsAdapter: JsonAdapter<UserResponse.Settings> =
            moshi.adapter(UserResponse.Settings::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(UserResponse)"

    override fun fromJson(reader: JsonReader): UserResponse {
        // Every local starts null, meaning its key has not been seen yet; a repeated key simply
        // overwrites the earlier value.
        var remoteId: String? = null
        var version: String? = null
        var type: String? = null
        var email: String? = null
        var activatedAt: Long? = null
        var profilePictureId: String? = null
        var membershipType: String? = null
        var roles: List<String>? = null
        var details: UserResponse.Details? = null
        var settings: UserResponse.Settings? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a matched name and returns its index in options, or returns -1
            // without consuming an unknown name.
            when (reader.selectName(options)) {
                0 -> remoteId =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'remoteId' was null at ${reader.path}")
                1 -> version =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'version' was null at ${reader.path}")
                2 -> type =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'type' was null at ${reader.path}")
                3 -> email =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'email' was null at ${reader.path}")
                // For the two optional fields a missing key and an explicit null both end up as
                // null.
                4 -> activatedAt = nullableLongAdapter.fromJson(reader)
                5 -> profilePictureId = nullableStringAdapter.fromJson(reader)
                6 -> membershipType =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'membershipType' was null at ${reader.path}")
                7 -> roles =
                        listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'roles' was null at ${reader.path}")
                8 -> details =
                        detailsAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'details' was null at ${reader.path}")
                9 -> settings =
                        settingsAdapter.fromJson(reader) ?: throw JsonDataException(
                                "Non-null value 'settings' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value must be skipped too, or the next selectName would land on
                    // that value instead of a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties are checked in argument order, so the first missing one is reported:
        // for {"_id":"a"} the error names version at the reader's current path.
        return UserResponse(
                remoteId = remoteId ?: throw JsonDataException(
                        "Required property 'remoteId' missing at ${reader.path}"),
                version = version ?: throw JsonDataException(
                        "Required property 'version' missing at ${reader.path}"),
                type = type ?: throw JsonDataException(
                        "Required property 'type' missing at ${reader.path}"),
                email = email ?: throw JsonDataException(
                        "Required property 'email' missing at ${reader.path}"),
                activatedAt = activatedAt,
                profilePictureId = profilePictureId,
                membershipType =
                        membershipType ?: throw JsonDataException(
                                "Required property 'membershipType' missing at ${reader.path}"),
                roles = roles ?: throw JsonDataException(
                        "Required property 'roles' missing at ${reader.path}"),
                details = details ?: throw JsonDataException(
                        "Required property 'details' missing at ${reader.path}"),
                settings = settings ?: throw JsonDataException(
                        "Required property 'settings' missing at ${reader.path}")
                )
    }

    /**
     * A null UserResponse is rejected; callers wanting null output need the nullSafe wrapper named
     * in the message.
     */
    override fun toJson(writer: JsonWriter, value: UserResponse?) {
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
        stringAdapter.toJson(writer, value.email)
        writer.name("activated_at")
        // Null optional values go through the nullSafe adapters, which hand the writer a null
        // value.
        nullableLongAdapter.toJson(writer, value.activatedAt)
        writer.name("profile_picture_id")
        nullableStringAdapter.toJson(writer, value.profilePictureId)
        writer.name("membership_type")
        stringAdapter.toJson(writer, value.membershipType)
        // The JSON key is role, singular, while the property is roles, matching the name in
        // options.
        writer.name("role")
        listOfStringAdapter.toJson(writer, value.roles)
        writer.name("details")
        detailsAdapter.toJson(writer, value.details)
        writer.name("settings")
        settingsAdapter.toJson(writer, value.settings)
        writer.endObject()
    }
}
