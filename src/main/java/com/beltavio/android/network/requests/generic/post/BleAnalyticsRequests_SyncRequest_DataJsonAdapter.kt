/*
 * Converts the sync-request Data payload to and from a JSON object holding four nested objects,
 * delegating each one to its own Moshi adapter obtained once in the constructor. Reading matches
 * each key against a fixed table of names, keeps the four values in locals and builds Data only
 * after the object is closed, so all four keys are required. Writing emits the same four keys in a
 * fixed order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("RemoveRedundantQualifierName")
internal class BleAnalyticsRequests_SyncRequest_DataJsonAdapter(moshi: Moshi) : JsonAdapter<BleAnalyticsRequests.SyncRequest.Data>() {
    /**
     * Index order matters: selectName returns 0 for "application", 1 for "ble_sync_metrics", 2 for
     * "mobile" and 3 for "device", and the branches in fromJson depend on that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("application", "ble_sync_metrics", "mobile", "device")

    /**
     * nonNull() makes a JSON null fail inside the delegate, so the elvis throws in fromJson act as
     * a second check.
     */
    private val applicationAdapter: JsonAdapter<BleAnalyticsRequests.Application> = moshi.adapter<BleAnalyticsRequests.Application>(BleAnalyticsRequests.Application::class.java).nonNull()

    private val bleSyncMetricsAdapter: JsonAdapter<BleAnalyticsRequests.SyncRequest.BleSyncMetrics> = moshi.adapter<BleAnalyticsRequests.SyncRequest.BleSyncMetrics>(BleAnalyticsRequests.SyncRequest.BleSyncMetrics::class.java).nonNull()

    private val mobileAdapter: JsonAdapter<BleAnalyticsRequests.Mobile> = moshi.adapter<BleAnalyticsRequests.Mobile>(BleAnalyticsRequests.Mobile::class.java).nonNull()

    private val deviceAdapter: JsonAdapter<BleAnalyticsRequests.Device> = moshi.adapter<BleAnalyticsRequests.Device>(BleAnalyticsRequests.Device::class.java).nonNull()

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("BleAnalyticsRequests.SyncRequest.Data").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): BleAnalyticsRequests.SyncRequest.Data {
        var application: BleAnalyticsRequests.Application? = null
        var syncMetrics: BleAnalyticsRequests.SyncRequest.BleSyncMetrics? = null
        var mobile: BleAnalyticsRequests.Mobile? = null
        var device: BleAnalyticsRequests.Device? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options return -1 and are discarded along with their values.
            when (reader.selectName(options)) {
                0 -> application = applicationAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'application' was null at ${reader.path}")
                1 -> syncMetrics = bleSyncMetricsAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'syncMetrics' was null at ${reader.path}")
                2 -> mobile = mobileAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'mobile' was null at ${reader.path}")
                3 -> device = deviceAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'device' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing-property checks run after the whole object is consumed, so the reported path
        // points past the object, not at a field.
        reader.endObject()
        // Example: an object with application, mobile and device but no ble_sync_metrics fails
        // with "Required property 'syncMetrics' missing". The message uses the Kotlin property
        // name, not the JSON key.
        return BleAnalyticsRequests.SyncRequest.Data(
                application = application ?: throw JsonDataException("Required property 'application' missing at ${reader.path}"),
                syncMetrics = syncMetrics ?: throw JsonDataException("Required property 'syncMetrics' missing at ${reader.path}"),
                mobile = mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
                device = device ?: throw JsonDataException("Required property 'device' missing at ${reader.path}")
        )
    }

    /**
     * All four keys are always written, each through the same delegate used for reading, so a
     * written object reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.SyncRequest.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("application")
        applicationAdapter.toJson(writer, value.application)
        // The JSON key is snake_case while the property is syncMetrics, matching index 1 in
        // options.
        writer.name("ble_sync_metrics")
        bleSyncMetricsAdapter.toJson(writer, value.syncMetrics)
        writer.name("mobile")
        mobileAdapter.toJson(writer, value.mobile)
        writer.name("device")
        deviceAdapter.toJson(writer, value.device)
        writer.endObject()
    }
}
