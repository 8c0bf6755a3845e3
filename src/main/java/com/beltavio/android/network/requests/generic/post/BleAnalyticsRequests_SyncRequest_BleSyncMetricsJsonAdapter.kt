/*
 * Converts SyncRequest.BleSyncMetrics to and from a JSON object with seven keys. sensor_type,
 * sync_successful and sync_trigger are required. time_to_sync_ms, bytes_synced, time_to_clear_ms
 * and sync_error may be absent or null. Several JSON keys differ from the property names:
 * time_to_sync_ms maps to timeToSync, time_to_clear_ms to timeToClear and sync_successful to
 * syncResult. Error and trigger values are delegated to Moshi's adapters for BleError and
 * SyncRequest.Trigger, which set their JSON form.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests.BleError
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests.SyncRequest

class BleAnalyticsRequests_SyncRequest_BleSyncMetricsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyncRequest.BleSyncMetrics>() {
    /**
     * The branch numbers in fromJson follow this order: 0 sensor_type, 1 time_to_sync_ms, 2
     * bytes_synced, 3 time_to_clear_ms, 4 sync_successful, 5 sync_error, 6 sync_trigger.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "sensor_type",
      "time_to_sync_ms", "bytes_synced", "time_to_clear_ms", "sync_successful", "sync_error",
      "sync_trigger"
    )

    /**
     * Used only for sensor_type, where a JSON null is rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    /**
     * Shared by the three optional counts; a JSON null and an absent key both leave the property
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

    /**
     * A null sync_error is allowed; it marks a sync that reported no error object.
     */
    private val nullableBleErrorAdapter: JsonAdapter<BleError?> =
        moshi.adapter(BleError::class.java).nullSafe()

    /**
     * sync_trigger must be present and non-null, and its accepted values depend on the adapter
     * Moshi returns for Trigger.
     */
    private val triggerAdapter: JsonAdapter<SyncRequest.Trigger> = moshi.adapter(SyncRequest.Trigger::class.java).nonNull()

    override fun fromJson(reader: JsonReader): SyncRequest.BleSyncMetrics {
        // The local names timeToSyncDeviceMs and timeToClearDeviceMs feed the constructor
        // parameters timeToSync and timeToClear.
        var sensorType: Int? = null
        var timeToSyncDeviceMs: Int? = null
        var syncedBytes: Int? = null
        var timeToClearDeviceMs: Int? = null
        var syncResult: Boolean? = null
        var syncError: BleError? = null
        var syncTrigger: SyncRequest.Trigger? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value lets newer servers add fields without
                    // breaking older parsers.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> sensorType = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'sensorType' was null at ${reader.path}")
                // After reading, an explicit null cannot be told apart from a missing key.
                1 -> timeToSyncDeviceMs = nullableIntAdapter.fromJson(reader)
                2 -> syncedBytes = nullableIntAdapter.fromJson(reader)
                3 -> timeToClearDeviceMs = nullableIntAdapter.fromJson(reader)
                4 -> syncResult = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'syncResult' was null at ${reader.path}")
                5 -> syncError = nullableBleErrorAdapter.fromJson(reader)
                6 -> syncTrigger = triggerAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'syncTrigger' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Only the three required values are checked, in the order sensorType, syncResult,
        // syncTrigger. For example, {"sensor_type":2,"sync_successful":true,"sync_trigger":…}
        // alone yields null timeToSync, syncedBytes, timeToClear and syncError.
        return SyncRequest.BleSyncMetrics(
            sensorType = sensorType ?: throw JsonDataException(
                "Required property 'sensorType' missing at ${reader.path}"),
            timeToSync = timeToSyncDeviceMs,
            syncedBytes = syncedBytes,
            timeToClear = timeToClearDeviceMs,
            syncResult = syncResult ?: throw JsonDataException(
                "Required property 'syncResult' missing at ${reader.path}"),
            syncError = syncError,
            syncTrigger = syncTrigger ?: throw JsonDataException(
                "Required property 'syncTrigger' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SyncRequest.BleSyncMetrics?) {
        // A null metrics object is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named in a fixed order. For the nullable values, whether a null entry
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("sensor_type")
        intAdapter.toJson(writer, value.sensorType)
        writer.name("time_to_sync_ms")
        nullableIntAdapter.toJson(writer, value.timeToSync)
        writer.name("bytes_synced")
        nullableIntAdapter.toJson(writer, value.syncedBytes)
        writer.name("time_to_clear_ms")
        nullableIntAdapter.toJson(writer, value.timeToClear)
        writer.name("sync_successful")
        booleanAdapter.toJson(writer, value.syncResult)
        writer.name("sync_error")
        nullableBleErrorAdapter.toJson(writer, value.syncError)
        writer.name("sync_trigger")
        triggerAdapter.toJson(writer, value.syncTrigger)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BleAnalyticsRequests.SyncRequest.BleSyncMetrics)"
}
