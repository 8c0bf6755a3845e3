/*
 * Reads and writes PaymentUpgradeOrderResponse, whose only key is subscriptions, by handing the
 * array to a List<String> adapter built from a parameterized type. Any other key is skipped, and
 * the list is required when reading.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class PaymentUpgradeOrderResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentUpgradeOrderResponse>() {
  @JvmField
  val options: Options = Options.of("subscriptions")

  /**
   * The parameterized type is needed because List::class.java alone carries no element type, and
   * nonNull() makes a JSON null list an error.
   */
  @JvmField
  val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
      String::class.java)).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(${"PaymentUpgradeOrderResponse"})"

  public override fun fromJson(reader: JsonReader): PaymentUpgradeOrderResponse {
    var subscriptions: List<String>? = null

    // Expects a JSON object, so a top-level array or string makes beginObject throw.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> subscriptions = listOfStringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'subscriptions' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"subscriptions":[]} yields an empty list, which is accepted; only an absent or null key
    // fails.
    return PaymentUpgradeOrderResponse(
        subscriptions = subscriptions ?: throw JsonDataException(
            "Required property 'subscriptions' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: PaymentUpgradeOrderResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("subscriptions")
    listOfStringAdapter.toJson(writer, value.subscriptions)
    writer.endObject()
  }
}
