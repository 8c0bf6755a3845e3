/*
 * Reads and writes PaymentCheckoutRequest as a JSON object, using one adapter per kind of field:
 * required strings, optional strings and an optional list of strings. fromJson collects each key
 * into a nullable local, skips unknown keys, then builds the request and throws JsonDataException
 * if a required key was absent. toJson writes all seven keys in a fixed order, and optional fields
 * are handed to null-safe adapters.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class PaymentCheckoutRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentCheckoutRequest>() {
    /**
     * The list order sets the indices 0 to 6 that the when in fromJson switches on, so reordering
     * these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("home_country", "tracker_id",
            "ip_address", "payment_plan", "voucher", "skin", "additional_services")

    /**
     * Used only for home_country, tracker_id and payment_plan, and a JSON null there ends in
     * JsonDataException.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    /**
     * Types.newParameterizedType gives Moshi the full List<String> type, which a plain class
     * literal would lose to erasure.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java)).nullSafe()

    override fun toString(): String = "GeneratedJsonAdapter(PaymentCheckoutRequest)"

    /**
     * Example: {"home_country":"DE","tracker_id":"t1","payment_plan":"p"} yields a request whose
     * ipAddress, voucher, skin and additionalServices are null. Without tracker_id it throws
     * "Required property 'trackerId' missing at $".
     */
    override fun fromJson(reader: JsonReader): PaymentCheckoutRequest {
        var homeCountry: String? = null
        var trackerId: String? = null
        var ipAddress: String? = null
        var paymentPlan: String? = null
        var voucher: String? = null
        var skin: String? = null
        var additionalServices: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> homeCountry = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'homeCountry' was null at ${reader.path}")
                1 -> trackerId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'trackerId' was null at ${reader.path}")
                // Optional keys accept a JSON null and also stay null when absent, so the two
                // cases cannot be told apart afterwards.
                2 -> ipAddress = nullableStringAdapter.fromJson(reader)
                3 -> paymentPlan = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'paymentPlan' was null at ${reader.path}")
                4 -> voucher = nullableStringAdapter.fromJson(reader)
                5 -> skin = nullableStringAdapter.fromJson(reader)
                6 -> additionalServices = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentCheckoutRequest(
                homeCountry = homeCountry ?: throw JsonDataException(
                        "Required property 'homeCountry' missing at ${reader.path}"),
                trackerId = trackerId ?: throw JsonDataException(
                        "Required property 'trackerId' missing at ${reader.path}"),
                ipAddress = ipAddress,
                paymentPlan = paymentPlan ?: throw JsonDataException(
                        "Required property 'paymentPlan' missing at ${reader.path}"),
                voucher = voucher,
                skin = skin,
                additionalServices = additionalServices
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentCheckoutRequest?) {
        // A null request is rejected, and nullable writing needs nullSafe() around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("home_country")
        stringAdapter.toJson(writer, value.homeCountry)
        writer.name("tracker_id")
        stringAdapter.toJson(writer, value.trackerId)
        writer.name("ip_address")
        // For a null optional field, the name is followed by a null value, and the writer's
        // serializeNulls setting decides whether the key appears in the output.
        nullableStringAdapter.toJson(writer, value.ipAddress)
        writer.name("payment_plan")
        stringAdapter.toJson(writer, value.paymentPlan)
        writer.name("voucher")
        nullableStringAdapter.toJson(writer, value.voucher)
        writer.name("skin")
        nullableStringAdapter.toJson(writer, value.skin)
        writer.name("additional_services")
        nullableListOfStringAdapter.toJson(writer, value.additionalServices)
        writer.endObject()
    }
}
