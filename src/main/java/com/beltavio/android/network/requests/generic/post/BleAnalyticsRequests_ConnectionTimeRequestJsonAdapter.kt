/*
 * Maps a connection-time analytics request to a JSON object holding a mobile_id string and a
 * nested data object, delegating the nested part to the Data adapter that Moshi supplies. Reading
 * tolerates extra keys but requires both known keys to be present and non-null. Writing emits them
 * in the fixed order mobile_id, then data.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_ConnectionTimeRequestJsonAdapter(moshi: Moshi) :
	JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest>() {

	@JvmField
	val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "data")

	@JvmField
	val stringAdapter: JsonAdapter<String> =
			moshi.adapter(String::class.java)
					.nonNull()

	@JvmField
	val dataAdapter: JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest.Data> =
			moshi.adapter(BleAnalyticsRequests.ConnectionTimeRequest.Data::class.java)
					.nonNull()

	override fun fromJson(reader: JsonReader): BleAnalyticsRequests.ConnectionTimeRequest {
		var mobileId: String? = null
		var data: BleAnalyticsRequests.ConnectionTimeRequest.Data? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					mobileId = stringAdapter.fromJson(reader)
							   ?: throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
				}
				1 -> {
					// dataAdapter consumes the whole nested object, so on return the reader sits
					// on the next key of this object.
					data = dataAdapter.fromJson(reader)
						   ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")

				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// mobileId is checked first, so an input missing both keys reports mobileId.
		return BleAnalyticsRequests.ConnectionTimeRequest(mobileId = mobileId
						?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
														  data = data
						?: throw JsonDataException("Required property 'data' missing at ${reader.path}"))
	}

	override fun toJson(
		writer: JsonWriter,
		value: BleAnalyticsRequests.ConnectionTimeRequest?
	) {
		// A null request is rejected with NullPointerException rather than written as JSON null.
		// The message points callers to nullSafe() for nullable values.
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("mobile_id")
		stringAdapter.toJson(writer, value.mobileId)
		writer.name("data")
		dataAdapter.toJson(writer, value.data)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectionTimeRequest)"
	}
}
