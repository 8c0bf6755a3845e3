/*
 * Converts connection timing metrics to and from a JSON object of two long values, time_background
 * and time_foreground, plus a connected flag. Both longs share one Moshi Long adapter and the flag
 * uses the Boolean adapter; each adapter refuses null. Unknown keys are skipped and a repeated key
 * keeps its last value. All three keys must appear, or fromJson throws after the object is closed.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_ConnectionTimeRequest_BleConnectionTimeMetricsJsonAdapter(moshi: Moshi) :
	JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics>() {

	@JvmField
	val options: JsonReader.Options = JsonReader.Options.of("time_background",
			"time_foreground",
			"connected")

	/**
	 * Long::class.java is the primitive long class, for which Moshi supplies its built-in number
	 * adapter. A JSON value that is not an integral number fails inside that adapter.
	 */
	@JvmField
	val longAdapter: JsonAdapter<Long> =
			moshi.adapter(Long::class.java)
					.nonNull()

	@JvmField
	val booleanAdapter: JsonAdapter<Boolean> =
			moshi.adapter(Boolean::class.java)
					.nonNull()

	override fun fromJson(reader: JsonReader):
			BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics {
		var timeBackground: Long? = null
		var timeForeground: Long? = null
		var isConnected: Boolean? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					timeBackground = longAdapter.fromJson(reader)
							 ?: throw JsonDataException("Non-null value 'timeBackground' was null at ${reader.path}")
				}
				1 -> {
					timeForeground = longAdapter.fromJson(reader)
							 ?: throw JsonDataException("Non-null value 'timeForeground' was null at ${reader.path}")
				}
				2 -> {
					// The JSON key is connected, while the Kotlin property and the error messages
					// use isConnected.
					isConnected = booleanAdapter.fromJson(reader)
							 ?: throw JsonDataException("Non-null value 'isConnected' was null at ${reader.path}")
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics(timeBackground =
						timeBackground ?: throw JsonDataException("Required property 'timeBackground' missing at ${reader.path}"),
														timeForeground =
						timeForeground ?: throw JsonDataException("Required property 'timeForeground' missing at ${reader.path}"),
														isConnected = isConnected
						?: throw JsonDataException("Required property 'isConnected' missing at ${reader.path}"))
	}

	override fun toJson(
		writer: JsonWriter,
		value: BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics?
	) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("time_background")
		longAdapter.toJson(writer, value.timeBackground)
		writer.name("time_foreground")
		longAdapter.toJson(writer, value.timeForeground)
		writer.name("connected")
		// The isConnected property is written back under the key connected, the same key fromJson
		// reads, so the output can be read back by fromJson.
		booleanAdapter.toJson(writer, value.isConnected)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics)"
	}
}
