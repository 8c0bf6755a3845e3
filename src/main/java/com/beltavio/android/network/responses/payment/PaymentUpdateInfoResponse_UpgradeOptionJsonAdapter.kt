/*
 * Reads and writes the UpgradeOption JSON object with Moshi's streaming reader and writer.
 * fromJson reads the object's names in a single pass and matches each one against the options
 * table by index. It hands each value to a per-type delegate adapter and builds UpgradeOption only
 * after endObject. toJson writes the same three keys in a fixed order. The delegate adapters are
 * taken once from the supplied Moshi in the constructor and reused on every call.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse.UpgradeOption
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo

public class PaymentUpdateInfoResponse_UpgradeOptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpgradeOption>() {
  @JvmField
  val options: Options = Options.of("upgrade_type", "upgrade_info", "redirect_url")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableUpgradeInfoAdapter: JsonAdapter<UpgradeInfo?> =
      moshi.adapter(UpgradeInfo::class.java).nullSafe()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(${"PaymentUpdateInfoResponse.UpgradeOption"})"

  public override fun fromJson(reader: JsonReader): UpgradeOption {
    var upgradeType: String? = null
    var upgradeInfo: UpgradeInfo? = null
    var redirectUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A later duplicate key overwrites an earlier one, and an explicit null is rejected
        // because upgradeType is required.
        0 -> upgradeType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'upgradeType' was null at ${reader.path}")
        1 -> upgradeInfo = nullableUpgradeInfoAdapter.fromJson(reader)
        2 -> redirectUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader on the next name, even when
          // the unknown value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent upgrade_info or redirect_url stay null, so {"upgrade_type":"x"} yields
    // UpgradeOption("x", null, null), while a missing upgrade_type throws instead.
    return UpgradeOption(
        upgradeType = upgradeType ?: throw JsonDataException(
            "Required property 'upgradeType' missing at ${reader.path}"),
        upgradeInfo = upgradeInfo,
        redirectUrl = redirectUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpgradeOption?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("upgrade_type")
    stringAdapter.toJson(writer, value.upgradeType)
    writer.name("upgrade_info")
    nullableUpgradeInfoAdapter.toJson(writer, value.upgradeInfo)
    writer.name("redirect_url")
    nullableStringAdapter.toJson(writer, value.redirectUrl)
    writer.endObject()
  }
}
