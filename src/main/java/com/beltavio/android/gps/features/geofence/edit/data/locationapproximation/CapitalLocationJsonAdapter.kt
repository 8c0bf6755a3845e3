/*
 * Converts CapitalLocation to and from a JSON object with the keys code, country, longitude and
 * latitude. Reading walks the object once and keeps each matched value in a nullable local. The
 * object is built only after the loop, so a missing key throws a JsonDataException naming that
 * property, while unknown keys are skipped. Writing emits the four keys in a fixed order and
 * refuses a null value.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CapitalLocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CapitalLocation>() {
  /**
   * The position of each name here is the index selectName returns, so in fromJson 0 is code and 3
   * is latitude.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "country", "longitude",
      "latitude")

  /**
   * Wrapped with nonNull so that a JSON null for any field is rejected rather than stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): CapitalLocation {
    var countryCode: String? = null
    var country: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> countryCode = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'countryCode' was null at ${reader.path}")
        1 -> country = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'country' was null at ${reader.path}")
        2 -> longitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'longitude' was null at ${reader.path}")
        3 -> latitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'latitude' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked only here, so key order in the input does not matter; for
    // {"code":"FR","country":"France","longitude":2.35} the latitude check throws.
    return CapitalLocation(
        countryCode = countryCode ?: throw JsonDataException(
            "Required property 'countryCode' missing at ${reader.path}"),
        country = country ?: throw JsonDataException(
            "Required property 'country' missing at ${reader.path}"),
        longitude = longitude ?: throw JsonDataException(
            "Required property 'longitude' missing at ${reader.path}"),
        latitude = latitude ?: throw JsonDataException(
            "Required property 'latitude' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: CapitalLocation?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.countryCode)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value.longitude)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value.latitude)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CapitalLocation").append(')') }
}
