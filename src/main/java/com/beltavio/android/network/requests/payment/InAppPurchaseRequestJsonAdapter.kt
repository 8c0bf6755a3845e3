/*
 * Reads and writes InAppPurchaseRequest as a JSON object with the keys id, store, item_id and
 * receipt. fromJson fills nullable locals as the keys arrive, in any order. After endObject it
 * requires id, store and receipt, while item_id may be absent or null. toJson writes the four keys
 * in a fixed order. Receipt is read and written by the adapter that Moshi supplies for that class.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InAppPurchaseRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InAppPurchaseRequest>() {
  /**
   * selectName returns indices 0 to 3 in this order, and -1 for an unknown key.
   */
  val options: JsonReader.Options = JsonReader.Options.of("id", "store", "item_id", "receipt")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * nullSafe lets item_id read and write JSON null, unlike the non-null string adapter used for id
   * and store.
   */
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  val receiptAdapter: JsonAdapter<InAppPurchaseRequest.Receipt> =
      moshi.adapter(InAppPurchaseRequest.Receipt::class.java).nonNull()

  override fun fromJson(reader: JsonReader): InAppPurchaseRequest {
    var id: String? = null
    var store: String? = null
    var itemId: String? = null
    var receipt: InAppPurchaseRequest.Receipt? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")

        1 -> store = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'store' was null at ${reader.path}")

        // There is no check here, so a null or absent item_id just leaves itemId null.
        2 -> itemId = nullableStringAdapter.fromJson(reader)
        3 -> receipt = receiptAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'receipt' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only once the object is closed, so the reported path is where
    // reading stopped, not where the key was expected.
    return InAppPurchaseRequest(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        store = store ?: throw JsonDataException("Required property 'store' missing at ${reader.path}"),
        itemId = itemId,
        receipt = receipt ?: throw JsonDataException("Required property 'receipt' missing at ${reader.path}")
    )
  }

  /**
   * A null request fails outright, so writing a JSON null needs nullSafe() on this adapter.
   */
  override fun toJson(writer: JsonWriter, value: InAppPurchaseRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("store")
    stringAdapter.toJson(writer, value.store)
    writer.name("item_id")
    nullableStringAdapter.toJson(writer, value.itemId)
    writer.name("receipt")
    receiptAdapter.toJson(writer, value.receipt)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(InAppPurchaseRequest)"
}
