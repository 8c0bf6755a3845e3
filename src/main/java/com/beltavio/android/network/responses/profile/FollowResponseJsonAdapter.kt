/*
 * Converts between a JSON object and FollowResponse using Moshi's streaming reader and writer. The
 * constructor builds one child adapter per value type. fromJson matches each key to its position
 * in options, hands the value to the matching child adapter, and holds the result in a local
 * variable until the object closes. FollowResponse is built only after that, so a missing key
 * fails at the end, while a JSON null fails as soon as it is read. toJson writes the same seven
 * keys in a fixed order and passes the nested Resources and PetInfo values to the adapters Moshi
 * supplies for them.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("NullableBooleanElvis", "DEPRECATION")
class FollowResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FollowResponse>() {

  /**
   * The order here matters. selectName returns a key's position in this list, and the when
   * branches in fromJson use those positions. For example, "rank" yields 1 and is read as an Int.
   * A new key needs a new branch with its index.
   */
  val options: JsonReader.Options = JsonReader.Options.of("user_id",
      "rank",
      "followed",
      "own_profile",
      "full_name",
      "resources",
      "trackable_objects")

  /**
   * The child adapters are wrapped with nonNull, so a JSON null is rejected instead of being
   * passed on as a Kotlin null.
   */
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
      .nonNull()
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)
      .nonNull()
  val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java)
      .nonNull()
  val resourcesAdapter: JsonAdapter<FollowResponse.Resources> =
      moshi.adapter(FollowResponse.Resources::class.java)
          .nonNull()
  /**
   * This adapter is built from a parameterized List<PetInfo> type, so Moshi reads each array
   * element with the adapter it resolves for PetInfo.
   */
  val listOfPetInfoAdapter: JsonAdapter<List<FollowResponse.PetInfo>> =
      moshi.adapter<List<FollowResponse.PetInfo>>(Types.newParameterizedType(List::class.java,
          FollowResponse.PetInfo::class.java))
          .nonNull()

  override fun fromJson(reader: JsonReader): FollowResponse {
    var id: String? = null
    var rank: Int? = null
    var isFollowed: Boolean? = null
    var isOwnProfile: Boolean? = null
    var fullName: String? = null
    var resources: FollowResponse.Resources? = null
    var trackableObjects: List<FollowResponse.PetInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // If a key appears twice, it is read twice, and the later value overwrites the earlier
          // one.
          id ?: throw JsonDataException("""Non-null value 'id' was null at ${reader.path}""")
        }
        1 -> {
          rank = intAdapter.fromJson(reader)
          rank ?: throw JsonDataException("""Non-null value 'rank' was null at ${reader.path}""")
        }
        2 -> {
          isFollowed = booleanAdapter.fromJson(reader)
          isFollowed
              ?: throw JsonDataException("""Non-null value 'isFollowed' was null at ${reader.path}""")
        }
        3 -> {
          isOwnProfile = booleanAdapter.fromJson(reader)
          isOwnProfile
              ?: throw JsonDataException("""Non-null value 'isOwnProfile' was null at ${reader.path}""")
        }
        4 -> {
          fullName = stringAdapter.fromJson(reader)
          fullName
              ?: throw JsonDataException("""Non-null value 'fullName' was null at ${reader.path}""")
        }
        5 -> {
          resources = resourcesAdapter.fromJson(reader)
          resources
              ?: throw JsonDataException("""Non-null value 'resources' was null at ${reader.path}""")
        }
        6 -> {
          trackableObjects = listOfPetInfoAdapter.fromJson(reader)
          trackableObjects
              ?: throw JsonDataException("""Non-null value 'trackableObjects' was null at ${reader.path}""")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each local variable is checked only after the whole object is consumed. A key that never
    // appeared leaves its local null and raises a "Required property" error. For example, a
    // payload without "rank" fails here, not inside the loop.
    return FollowResponse(
        id = id ?: throw JsonDataException("""Required property 'id' missing at ${reader.path}"""),
        rank = rank
            ?: throw JsonDataException("""Required property 'rank' missing at ${reader.path}"""),
        isFollowed = isFollowed
            ?: throw JsonDataException("""Required property 'isFollowed' missing at ${reader.path}"""),
        isOwnProfile = isOwnProfile
            ?: throw JsonDataException("""Required property 'isOwnProfile' missing at ${reader.path}"""),
        fullName = fullName
            ?: throw JsonDataException("""Required property 'fullName' missing at ${reader.path}"""),
        resources = resources
            ?: throw JsonDataException("""Required property 'resources' missing at ${reader.path}"""),
        trackableObjects = trackableObjects
            ?: throw JsonDataException("""Required property 'trackableObjects' missing at ${reader.path}""")
    )
  }

  /**
   * Writing a null FollowResponse throws NullPointerException. Callers that need to write null
   * must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: FollowResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is always written, in the same order as options. An empty trackableObjects
    // list is written as [].
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("followed")
    booleanAdapter.toJson(writer, value_.isFollowed)
    writer.name("own_profile")
    booleanAdapter.toJson(writer, value_.isOwnProfile)
    writer.name("full_name")
    stringAdapter.toJson(writer, value_.fullName)
    writer.name("resources")
    resourcesAdapter.toJson(writer, value_.resources)
    writer.name("trackable_objects")
    listOfPetInfoAdapter.toJson(writer, value_.trackableObjects)
    writer.endObject()
  }

  /**
   * The 47 only sets the builder's starting capacity. The result is a fixed label naming
   * FollowResponse.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("FollowResponse").append(')') }
}
