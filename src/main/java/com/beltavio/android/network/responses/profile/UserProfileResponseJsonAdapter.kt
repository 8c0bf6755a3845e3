/*
 * Converts between the JSON form of a user profile and UserProfileResponse in both directions. The
 * child adapters come from the Moshi instance once, at construction. fromJson walks one JSON
 * object, matches each key against the options table and keeps each decoded value in a nullable
 * local. It builds the response only after the object closes and all ten locals are set. toJson
 * writes the same ten keys back in a fixed order, so the JSON names used for reading and writing
 * must be kept in step by hand.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.network.responses.profile.UserProfileResponse.Resources
import com.beltavio.android.network.responses.profile.UserProfileResponse.TrackableObjects

/**
 * Moshi adapter generated from [UserProfileResponse]
 */
class UserProfileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserProfileResponse>() {

    /**
     * Key table for selectName, where each index is the branch number in fromJson: "own_profile"
     * is index 3 and fills isOwnProfile. Reordering or inserting a name shifts every later branch.
     */
    private val options = JsonReader.Options.of(
        "_id", "rank", "followed", "own_profile", "likes",
        "full_name", "followers", "following", "resources", "trackable_objects"
    )

    /**
     * Adapters are looked up once and reused across calls, and nonNull() makes a JSON null for any
     * of these keys fail with JsonDataException instead of yielding null.
     */
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    private val intAdapter = moshi.adapter(Int::class.java).nonNull()
    private val booleanAdapter = moshi.adapter(Boolean::class.java).nonNull()
    private val resourcesAdapter = moshi.adapter(Resources::class.java).nonNull()
    /**
     * List<TrackableObjects> needs a parameterized Type because a plain class token cannot carry
     * the element type. The element adapter is whatever this moshi instance resolves for
     * TrackableObjects.
     */
    private val listOfTrackableObjectsAdapter =
        moshi.adapter<List<TrackableObjects>>(
            Types.newParameterizedType(
                List::class.java,
                TrackableObjects::class.java
            )
        )
            .nonNull()

    override fun fromJson(reader: JsonReader): UserProfileResponse {

        reader.beginObject()

        // Each local starts as null, meaning the key has not been seen yet, which is how a missing
        // key is told apart from a present one after the loop.
        var id: String? = null
        var rank: Int? = null
        var isFollowed: Boolean? = null
        var isOwnProfile: Boolean? = null
        var likes: Int? = null
        var fullName: String? = null
        var followers: Int? = null
        var following: Int? = null
        var resources: Resources? = null
        var trackableObjects: List<TrackableObjects>? = null

        // Keys are read in whatever order they arrive, and if a key appears twice the later value
        // replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}"
                    )
                }
                1 -> {
                    rank = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'rank' was null at ${reader.path}"
                    )
                }
                2 -> {
                    isFollowed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isFollowed' was null at ${reader.path}"
                    )
                }
                3 -> {
                    isOwnProfile = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isOwnProfile' was null at ${reader.path}"
                    )
                }
                4 -> {
                    likes = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'likes' was null at ${reader.path}"
                    )
                }
                5 -> {
                    fullName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'fullName' was null at ${reader.path}"
                    )
                }
                6 -> {
                    followers = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'followers' was null at ${reader.path}"
                    )
                }
                7 -> {
                    following = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'following' was null at ${reader.path}"
                    )
                }
                8 -> {
                    resources = resourcesAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'resources' was null at ${reader.path}"
                    )
                }
                9 -> {
                    trackableObjects =
                        listOfTrackableObjectsAdapter.fromJson(reader)
                            ?: throw JsonDataException(
                                "Non-null value 'trackableObjects' was null at ${reader.path}"
                            )
                }
                -1 -> {
                    // selectName returns -1 without consuming an unrecognised name, so the name
                    // and then its value must both be skipped to keep the reader aligned. For
                    // example, {"_id":"a","bio":{...}} passes over the whole nested bio object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the checks so the reader is past the closing brace. Any local
        // still null then throws, so an object lacking "likes" fails even if every other key is
        // present.
        reader.endObject()
        return UserProfileResponse(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            rank = rank ?: throw JsonDataException("Required property 'rank' missing at ${reader.path}"),
            isFollowed = isFollowed ?: throw JsonDataException(
                "Required property 'isFollowed' missing at ${reader.path}"
            ),
            isOwnProfile = isOwnProfile
                ?: throw JsonDataException(
                    "Required property 'isOwnProfile' missing at ${reader.path}"
                ),
            likes = likes ?: throw JsonDataException("Required property 'likes' missing at ${reader.path}"),
            fullName = fullName ?: throw JsonDataException("Required property 'fullName' missing at ${reader.path}"),
            followers = followers ?: throw JsonDataException("Required property 'followers' missing at ${reader.path}"),
            following = following ?: throw JsonDataException("Required property 'following' missing at ${reader.path}"),
            resources = resources ?: throw JsonDataException(
                "Required property 'resources' missing at ${reader.path}"
            ),
            trackableObjects = trackableObjects ?: throw JsonDataException(
                "Required property 'trackableObjects' missing at ${reader.path}"
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: UserProfileResponse?) {
        if (value == null) {
            // Null is rejected here, so callers wanting a JSON null must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, always in the options order.
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("rank")
        intAdapter.toJson(writer, value.rank)
        writer.name("followed")
        booleanAdapter.toJson(writer, value.isFollowed)
        writer.name("own_profile")
        booleanAdapter.toJson(writer, value.isOwnProfile)
        writer.name("likes")
        intAdapter.toJson(writer, value.likes)
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("followers")
        intAdapter.toJson(writer, value.followers)
        writer.name("following")
        intAdapter.toJson(writer, value.following)
        writer.name("resources")
        resourcesAdapter.toJson(writer, value.resources)
        writer.name("trackable_objects")
        listOfTrackableObjectsAdapter.toJson(writer, value.trackableObjects)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserProfileResponse)"
    }
}
