/*
 * Converts InAppPurchaseRequest.Receipt to and from a JSON object with the keys product_id,
 * purchase_token and purchase_packagename, which map to productionId, purchaseToken and userId.
 * fromJson gathers each key into a local, skips unknown keys, and only builds the Receipt after
 * the whole object is read, so a missing key can be reported. toJson always writes all three keys
 * in a fixed order. A JSON null or a missing key for any field ends with a JsonDataException.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class InAppPurchaseRequest_ReceiptJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InAppPurchaseRequest.Receipt>() {
    /**
     * selectName returns the position in this list, so the order must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id",
            "purchase_token", "purchase_packagename")

    /**
     * nonNull makes a JSON null fail instead of reaching the Receipt constructor, whose fields are
     * all required.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(InAppPurchaseRequest.Receipt)"

    override fun fromJson(reader: JsonReader):
            InAppPurchaseRequest.Receipt {
        // Locals start as null so that after the loop, null means the key never appeared.
        var productionId: String? = null
        var purchaseToken: String? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> productionId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'productionId' was null at ${reader.path}")
                1 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'purchaseToken' was null at ${reader.path}")
                2 -> userId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'userId' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"product_id":"a","purchase_token":"b"} fails here with "Required property
        // 'userId' missing", because purchase_packagename never appeared.
        return InAppPurchaseRequest.Receipt(
                productionId = productionId ?: throw JsonDataException(
                        "Required property 'productionId' missing at ${reader.path}"),
                purchaseToken = purchaseToken ?: throw JsonDataException(
                        "Required property 'purchaseToken' missing at ${reader.path}"),
                userId = userId ?: throw JsonDataException(
                        "Required property 'userId' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: InAppPurchaseRequest.Receipt?) {
        // A null Receipt is rejected, and a caller that needs nulls must wrap this adapter in
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        stringAdapter.toJson(writer, value.productionId)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value.purchaseToken)
        writer.name("purchase_packagename")
        stringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
