/*
 * Reads and writes PaymentUpdateInfoResponse for Moshi, treating upgrade_options as the only known
 * key. The list itself goes to a List<UpgradeOption> adapter taken from the Moshi instance. Both
 * directions reject null: a missing or null list raises JsonDataException, and writing null raises
 * NullPointerException.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PaymentUpdateInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentUpdateInfoResponse>() {
    /**
     * selectName returns 0 for upgrade_options and -1 for any other key.
     */
    val options: JsonReader.Options = JsonReader.Options.of("upgrade_options")
    /**
     * nonNull() makes this adapter throw on a JSON null rather than return null.
     */
    val listOfUpgradeOptionAdapter: JsonAdapter<List<PaymentUpdateInfoResponse.UpgradeOption>> =
        moshi.adapter<List<PaymentUpdateInfoResponse.UpgradeOption>>(Types.newParameterizedType(List::class.java,
            PaymentUpdateInfoResponse.UpgradeOption::class.java)).nonNull()

    override fun fromJson(reader: JsonReader): PaymentUpdateInfoResponse {
        // Stays null until the key is read; if the key repeats, the last value wins.
        var _upgradeOptions: List<PaymentUpdateInfoResponse.UpgradeOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _upgradeOptions = listOfUpgradeOptionAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'upgradeOptions' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value lets extra server fields pass without
                    // failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs only after the whole object has been consumed.
        return PaymentUpdateInfoResponse(
            upgradeOptions = _upgradeOptions ?: throw JsonDataException("Required property 'upgradeOptions' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: PaymentUpdateInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("upgrade_options")
        // Each element is written by the UpgradeOption adapter obtained from Moshi.
        listOfUpgradeOptionAdapter.toJson(writer, value.upgradeOptions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PaymentUpdateInfoResponse)"
}
