/*
 * Reads and writes AcceptTermsRequest as a JSON object with one optional field,
 * subscribe_to_newsletter. Reading walks every name in the object, keeps the value for the known
 * name and skips any other pair. Writing always opens the object, names the field and hands its
 * value, null or not, to the writer.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AcceptTermsRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AcceptTermsRequest>() {
  /**
   * selectName returns 0 for this single name and -1 for any other, which is why the when below
   * has only those two branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subscribe_to_newsletter")

  /**
   * nullSafe lets a JSON null read back as a Kotlin null here instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): AcceptTermsRequest {
    var subscribeToNewsletter: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last one wins.
        0 -> subscribeToNewsletter = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} reaches here with the field still null and yields a request with no
    // choice, not an error.
    return AcceptTermsRequest(
        subscribeToNewsletter = subscribeToNewsletter
    )
  }

  override fun toJson(writer: JsonWriter, value: AcceptTermsRequest?) {
    // Only the field inside may be null; a null request itself cannot be written.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscribe_to_newsletter")
    nullableStringAdapter.toJson(writer, value.subscribeToNewsletter)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AcceptTermsRequest)"
}
