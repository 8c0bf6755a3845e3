/*
 * Converts PaymentMobileCompleteRequest to and from a JSON object with the keys "reference" and
 * "purchase_data". Both keys are required and must be non-null strings. fromJson reads the keys in
 * any order into local nullable variables, skips unknown keys, and builds the request only after
 * the object closes. toJson writes both keys in a fixed order, and both directions share one
 * string adapter built in the constructor.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaymentMobileCompleteRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentMobileCompleteRequest>() {
    /**
     * selectName returns an index into this list, so branch 0 is "reference" and branch 1 is
     * "purchase_data". Reordering this list without also changing the when branches would swap the
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reference",
        "purchase_data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): PaymentMobileCompleteRequest {
        reader.beginObject()
        var reference: String? = null
        var purchaseData: String? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so {"reference":"a","reference":"b"}
            // yields "b".
            when (reader.selectName(options)) {
                0 -> reference = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'reference' was null at ${reader.path}")
                1 -> purchaseData = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'purchaseData' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed, which leaves the reader positioned
                    // on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object is read, and the message
        // uses the property name purchaseData rather than the JSON key purchase_data.
        return PaymentMobileCompleteRequest(
            reference = reference ?: throw JsonDataException("Required property 'reference' missing at ${reader.path}"),
            purchaseData = purchaseData ?: throw JsonDataException("Required property 'purchaseData' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentMobileCompleteRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reference")
        stringAdapter.toJson(writer, value.reference)
        writer.name("purchase_data")
        stringAdapter.toJson(writer, value.purchaseData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PaymentMobileCompleteRequest)"
}
