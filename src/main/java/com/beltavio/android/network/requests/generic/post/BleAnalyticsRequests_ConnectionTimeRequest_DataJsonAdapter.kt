/*
 * Converts the Data body of a connection-time analytics request to and from JSON. It mirrors the
 * connect Data adapter, but the metrics sit under ble_connectiontime_metrics and are typed as
 * connection-time metrics. Four nested adapters come from Moshi at construction, and each refuses
 * null. fromJson reads keys in any order, ignores unlisted ones, and lets a repeated key overwrite
 * the earlier one; it builds Data only once all four keys have been seen. toJson writes
 * application, metrics, mobile and device in that order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_ConnectionTimeRequest_DataJsonAdapter(moshi: Moshi) :
	JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest.Data>() {

	/**
	 * The position of each name here is its branch number below: "application" is 0 and "device"
	 * is 3. selectName answers -1 for any other key.
	 */
	@JvmField
	val options: JsonReader.Options = JsonReader.Options.of("application",
			"ble_connectiontime_metrics",
			"mobile",
			"device")

	@JvmField
	val applicationAdapter: JsonAdapter<BleAnalyticsRequests.Application> =
			moshi.adapter(BleAnalyticsRequests.Application::class.java)
					.nonNull()

	@JvmField
	val bleConnectionTimeMetricsAdapter: JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics> =
			moshi.adapter(BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics::class.java)
					.nonNull()

	@JvmField
	val mobileAdapter: JsonAdapter<BleAnalyticsRequests.Mobile> =
			moshi.adapter(BleAnalyticsRequests.Mobile::class.java)
					.nonNull()

	@JvmField
	val deviceAdapter: JsonAdapter<BleAnalyticsRequests.Device> =
			moshi.adapter(BleAnalyticsRequests.Device::class.java)
					.nonNull()

	override fun fromJson(reader: JsonReader): BleAnalyticsRequests.ConnectionTimeRequest.Data {
		var application: BleAnalyticsRequests.Application? = null
		var _bleConnectionTimeMetricsAdapter:
				BleAnalyticsRequests.ConnectionTimeRequest.BleConnectionTimeMetrics? = null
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
					// The local holds the parsed metrics object. Its error texts say
					// connectionMetrics, the constructor parameter it feeds, not the JSON key.
					_bleConnectionTimeMetricsAdapter =
							bleConnectionTimeMetricsAdapter.fromJson(reader)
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
					// skipValue also discards a whole nested object or array, so an unknown key of
					// any shape leaves the reader on the next name.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Checks run in argument order, so if application and device are both missing, the error
		// names application.
		return BleAnalyticsRequests.ConnectionTimeRequest.Data(application =
						application ?: throw JsonDataException("Required property 'application' missing at ${reader.path}"),
														connectionMetrics =
						_bleConnectionTimeMetricsAdapter
								?: throw JsonDataException("Required property 'connectionMetrics' missing at ${reader.path}"),
														mobile =
						mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
														device =
						device ?: throw JsonDataException("Required property 'device' missing at ${reader.path}"))
	}

	override fun toJson(
		writer: JsonWriter,
		value: BleAnalyticsRequests.ConnectionTimeRequest.Data?
	) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("application")
		applicationAdapter.toJson(writer, value.application)
		writer.name("ble_connectiontime_metrics")
		bleConnectionTimeMetricsAdapter.toJson(writer, value.connectionMetrics)
		writer.name("mobile")
		mobileAdapter.toJson(writer, value.mobile)
		writer.name("device")
		deviceAdapter.toJson(writer, value.device)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectionTimeRequest.Data)"
	}
}
