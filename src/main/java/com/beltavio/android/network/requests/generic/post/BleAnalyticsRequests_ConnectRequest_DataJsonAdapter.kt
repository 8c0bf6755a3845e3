/*
 * Converts the Data body of a BLE connect analytics request to and from a JSON object with four
 * required keys. Each key is handed to a nested adapter that Moshi supplies at construction.
 * fromJson walks the object once, keeps the last value seen for each key, skips unknown keys, and
 * only checks for missing keys after endObject. toJson writes all four keys in a fixed order. The
 * options table and the numbered when branches must stay in the same order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_ConnectRequest_DataJsonAdapter(moshi: Moshi) :
	JsonAdapter<BleAnalyticsRequests.ConnectRequest.Data>() {

	/**
	 * selectName returns the index of the matched name in this table: "mobile" gives 2 and an
	 * unlisted key gives -1. Reordering these strings therefore changes which branch receives each
	 * value.
	 */
	@JvmField
	val options: JsonReader.Options = JsonReader.Options.of("application",
			"ble_connection_metrics",
			"mobile",
			"device")

	/**
	 * Each nested adapter is wrapped in nonNull, so a JSON null is refused while reading or
	 * writing. The elvis throws below give the locals their non-null Kotlin types.
	 */
	@JvmField
	val applicationAdapter: JsonAdapter<BleAnalyticsRequests.Application> =
			moshi.adapter(BleAnalyticsRequests.Application::class.java)
					.nonNull()

	@JvmField
	val bleConnectionMetricAdapter: JsonAdapter<BleAnalyticsRequests.ConnectRequest.BleConnectionMetric> =
			moshi.adapter(BleAnalyticsRequests.ConnectRequest.BleConnectionMetric::class.java)
					.nonNull()

	@JvmField
	val mobileAdapter: JsonAdapter<BleAnalyticsRequests.Mobile> =
			moshi.adapter(BleAnalyticsRequests.Mobile::class.java)
					.nonNull()

	@JvmField
	val deviceAdapter: JsonAdapter<BleAnalyticsRequests.Device> =
			moshi.adapter(BleAnalyticsRequests.Device::class.java)
					.nonNull()

	override fun fromJson(reader: JsonReader): BleAnalyticsRequests.ConnectRequest.Data {
		var application: BleAnalyticsRequests.Application? = null
		var _bleConnectionMetricAdapter: BleAnalyticsRequests.ConnectRequest.BleConnectionMetric? =
				null
		var mobile: BleAnalyticsRequests.Mobile? = null
		var device: BleAnalyticsRequests.Device? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					application = applicationAdapter.fromJson(reader)
									?: throw JsonDataException("Non-null value 'application' was null at ${reader.path}")
				}
				1 -> {
					// The JSON key is ble_connection_metrics, but the error texts name the
					// constructor parameter connectionMetrics. A repeated key simply overwrites
					// the earlier value.
					_bleConnectionMetricAdapter = bleConnectionMetricAdapter.fromJson(reader)
									?: throw JsonDataException("Non-null value 'connectionMetrics' was null at ${reader.path}")
				}
				2 -> {
					mobile = mobileAdapter.fromJson(reader)
							 ?: throw JsonDataException("Non-null value 'mobile' was null at ${reader.path}")
				}
				3 -> {
					device = deviceAdapter.fromJson(reader)
							 ?: throw JsonDataException("Non-null value 'device' was null at ${reader.path}")
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key absent from the input leaves its local null, so construction throws a
		// JsonDataException. It names the first missing property in argument order.
		return BleAnalyticsRequests.ConnectRequest.Data(application = application
						?: throw JsonDataException("Required property 'application' missing at ${reader.path}"),
														connectionMetrics = _bleConnectionMetricAdapter
						?: throw JsonDataException("Required property 'connectionMetrics' missing at ${reader.path}"),
														mobile = mobile
						?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
														device = device
						?: throw JsonDataException("Required property 'device' missing at ${reader.path}"))
	}

	override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.ConnectRequest.Data?) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("application")
		applicationAdapter.toJson(writer, value.application)
		writer.name("ble_connection_metrics")
		bleConnectionMetricAdapter.toJson(writer, value.connectionMetrics)
		writer.name("mobile")
		mobileAdapter.toJson(writer, value.mobile)
		writer.name("device")
		deviceAdapter.toJson(writer, value.device)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectRequest.Data)"
	}
}
