/*
 * Converts the UpgradeInfo JSON object, an old-versus-new comparison of price, interval and type,
 * to and from its Kotlin class. fromJson keeps each of the eleven fields in a nullable local while
 * reading names in any order. After the loop it checks that price_new and valid_to_new were seen,
 * then constructs the object; the other nine fields may be absent or null. toJson writes all
 * eleven keys in the order of the options table, passing each value through the matching Float,
 * Int, String or Double delegate.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo

public class PaymentUpdateInfoResponse_UpgradeOption_UpgradeInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpgradeInfo>() {
  /**
   * The branch numbers 0 to 10 in fromJson follow this order, so this list and the when must
   * change together.
   */
  @JvmField
  val options: Options = Options.of("price_old", "price_new", "currency",
      "interval_days_old", "interval_days_new", "type_old", "type_new", "valid_to_new",
      "interval_old", "interval_new", "remaining_period_price_difference")

  @JvmField
  val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.java).nullSafe()

  /**
   * Only price_new uses the non-null Float adapter, while price_old and
   * remaining_period_price_difference share the nullable one.
   */
  @JvmField
  val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  @JvmField
  val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()

  /**
   * valid_to_new alone is read as Double, unlike the Float prices, and it must not be null.
   */
  @JvmField
  val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

  override fun toString(): String =
      "GeneratedJsonAdapter(${"PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo"})"

  public override fun fromJson(reader: JsonReader): UpgradeInfo {
    var priceOld: Float? = null
    var priceNew: Float? = null
    var currency: String? = null
    var intervalDaysOld: Int? = null
    var intervalDaysNew: Int? = null
    var typeOld: String? = null
    var typeNew: String? = null
    var validToNew: Double? = null
    var intervalOld: String? = null
    var intervalNew: String? = null
    var remainingPeriodPriceDifference: Float? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> priceOld = nullableFloatAdapter.fromJson(reader)
        // A price_new that is present but null is rejected here, while its absence is only
        // detected after the loop.
        1 -> priceNew = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'priceNew' was null at ${reader.path}")
        2 -> currency = nullableStringAdapter.fromJson(reader)
        3 -> intervalDaysOld = nullableIntAdapter.fromJson(reader)
        4 -> intervalDaysNew = nullableIntAdapter.fromJson(reader)
        5 -> typeOld = nullableStringAdapter.fromJson(reader)
        6 -> typeNew = nullableStringAdapter.fromJson(reader)
        7 -> validToNew = doubleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'validToNew' was null at ${reader.path}")
        8 -> intervalOld = nullableStringAdapter.fromJson(reader)
        9 -> intervalNew = nullableStringAdapter.fromJson(reader)
        10 -> remainingPeriodPriceDifference = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"price_new":9.5,"valid_to_new":1.0} gives priceNew 9.5f, validToNew 1.0 and
    // every other field null, and dropping either key throws JsonDataException naming the missing
    // property.
    return UpgradeInfo(
        priceOld = priceOld,
        priceNew = priceNew ?: throw JsonDataException(
            "Required property 'priceNew' missing at ${reader.path}"),
        currency = currency,
        intervalDaysOld = intervalDaysOld,
        intervalDaysNew = intervalDaysNew,
        typeOld = typeOld,
        typeNew = typeNew,
        validToNew = validToNew ?: throw JsonDataException(
            "Required property 'validToNew' missing at ${reader.path}"),
        intervalOld = intervalOld,
        intervalNew = intervalNew,
        remainingPeriodPriceDifference = remainingPeriodPriceDifference
    )
  }

  /**
   * Throws on a null UpgradeInfo instead of writing null. Null fields inside are passed to the
   * nullable delegates, and whether they appear in the output depends on the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: UpgradeInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("price_old")
    nullableFloatAdapter.toJson(writer, value.priceOld)
    writer.name("price_new")
    floatAdapter.toJson(writer, value.priceNew)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("interval_days_old")
    nullableIntAdapter.toJson(writer, value.intervalDaysOld)
    writer.name("interval_days_new")
    nullableIntAdapter.toJson(writer, value.intervalDaysNew)
    writer.name("type_old")
    nullableStringAdapter.toJson(writer, value.typeOld)
    writer.name("type_new")
    nullableStringAdapter.toJson(writer, value.typeNew)
    writer.name("valid_to_new")
    doubleAdapter.toJson(writer, value.validToNew)
    writer.name("interval_old")
    nullableStringAdapter.toJson(writer, value.intervalOld)
    writer.name("interval_new")
    nullableStringAdapter.toJson(writer, value.intervalNew)
    writer.name("remaining_period_price_difference")
    nullableFloatAdapter.toJson(writer, value.remainingPeriodPriceDifference)
    writer.endObject()
  }
}
