/*
 * Converts GraphUserResponse to and from JSON by hand, one key at a time, instead of by
 * reflection. Its fields are built once from the given Moshi instance and reused on every call.
 * fromJson gathers each known key into a local variable, skips unknown keys, and builds the object
 * only after the closing brace, when it can check for required keys. toJson writes all eight keys
 * in a fixed order.
 */
package com.beltavio.android.network.responses.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GraphUserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GraphUserResponse>() {
   /**
    * The index of each name here is the number matched in fromJson's when branches, so reordering
    * this list without also changing those branches would put values into the wrong fields.
    */
   val options: JsonReader.Options = JsonReader.Options.of("_id", "email", "profile_picture_id", "details", "demographics",
            "terms_accepted_at", "privacy_policy_accepted_at", "is_newsletter_subscribed")

   /**
    * The non-null adapters reject a JSON null for a required field instead of passing it on.
    */
   val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

   /**
    * The nullSafe adapters turn a JSON null into Kotlin null and write Kotlin null as JSON null.
    */
   val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

   val detailsAdapter: JsonAdapter<GraphUserResponse.Details> = moshi.adapter(GraphUserResponse.Details::class.java).nonNull()

   val demographicsAdapter: JsonAdapter<GraphUserResponse.Demographics> =
       moshi.adapter(GraphUserResponse.Demographics::class.java).nonNull()

   val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()

   val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java).nullSafe()

   /**
    * The locals start as null so a missing key can be told apart from a read value. If a key
    * repeats, the last value wins. Example:
    * {"_id":"a","email":"b","details":{"first_name":"x","last_name":"y"},"demographics":{},"extra":1}
    * parses with the three nullable top-level fields left null, and "extra" is skipped.
    */
   override fun fromJson(reader: JsonReader): GraphUserResponse {
        var id: String? = null
        var email: String? = null
        var profilePictureId: String? = null
        var details: GraphUserResponse.Details? = null
        var demographics: GraphUserResponse.Demographics? = null
        var termsAcceptedAt: Long? = null
        var privacyPolicyAcceptedAt: Long? = null
        var isNewsletterSubscribed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }
                1 -> {
                    email = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'email' was null at ${reader.path}")
                }
                2 -> {
                    profilePictureId = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    details = detailsAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'details' was null at ${reader.path}")
                }
                4 -> {
                    demographics = demographicsAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'demographics' was null at ${reader.path}")
                }
                5 -> {
                    termsAcceptedAt = nullableLongAdapter.fromJson(reader)
                }
                6 -> {
                    privacyPolicyAcceptedAt = nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    isNewsletterSubscribed = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with the reader's path, while absent
        // optional keys simply stay null.
        return GraphUserResponse(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            email = email ?: throw JsonDataException("Required property 'email' missing at ${reader.path}"),
            profilePictureId = profilePictureId,
            details = details ?: throw JsonDataException("Required property 'details' missing at ${reader.path}"),
            demographics = demographics ?: throw JsonDataException("Required property 'demographics' missing at ${reader.path}"),
            termsAcceptedAt = termsAcceptedAt,
            privacyPolicyAcceptedAt = privacyPolicyAcceptedAt,
            isNewsletterSubscribed = isNewsletterSubscribed
        )
    }

    /**
     * Passing null throws, as the message says, unless the adapter is wrapped with nullSafe().
     * Whether a key whose value is null shows up in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: GraphUserResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("profile_picture_id")
        nullableStringAdapter.toJson(writer, value.profilePictureId)
        writer.name("details")
        detailsAdapter.toJson(writer, value.details)
        writer.name("demographics")
        demographicsAdapter.toJson(writer, value.demographics)
        writer.name("terms_accepted_at")
        nullableLongAdapter.toJson(writer, value.termsAcceptedAt)
        writer.name("privacy_policy_accepted_at")
        nullableLongAdapter.toJson(writer, value.privacyPolicyAcceptedAt)
        writer.name("is_newsletter_subscribed")
        nullableBooleanAdapter.toJson(writer, value.isNewsletterSubscribed)
        writer.endObject()
    }

    /**
     * The 41 is only a starting capacity for the builder. The result is
     * "GeneratedJsonAdapter(GraphUserResponse)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter").append('(').append("GraphUserResponse").append(')')
    }
}
