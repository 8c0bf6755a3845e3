/*
 * Converts ClientUpdateResponse to and from JSON by hand with Moshi's streaming reader and writer.
 * fromJson stores each known key in a nullable local and skips unknown keys. It builds the object
 * only after the closing brace, and fails if any of the five keys was absent or null. toJson
 * writes all five keys in a fixed order. The options table and both delegate adapters are built
 * once per adapter instance and reused on every call.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [ClientUpdateResponse] JSON adapter.
 */
internal class ClientUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ClientUpdateResponse>() {

    /**
     * The order of this list sets the indexes selectName returns, from client_id at 0 to
     * min_app_version at 4, and the when branches below depend on that order.
     */
    private val options = JsonReader.Options.of(
            "client_id",
            "app_version",
            "release_date",
            "min_os_version",
            "min_app_version")

    /**
     * With nonNull, these delegates reject a JSON null instead of returning it.
     */
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    private val doubleAdapter = moshi.adapter(Double::class.java).nonNull()

    override fun fromJson(reader: JsonReader): ClientUpdateResponse {
        var clientId: String? = null
        var appVersion: String? = null
        var releaseDate: Double? = null
        var minOsVersion: String? = null
        var minAppVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the object overwrites its earlier value, since each branch simply
            // reassigns its local.
            when (reader.selectName(options)) {
                0 -> clientId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'clientId' was null at " + reader.path)
                1 -> appVersion = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'appVersion' was null at " + reader.path)
                2 -> releaseDate = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'releaseDate' was null at " + reader.path)
                3 -> minOsVersion = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'minOsVersion' was null at " + reader.path)
                4 -> minAppVersion = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'minAppVersion' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included, so
                    // an extra key holding {"x":1} leaves the result unchanged.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after endObject, so the path in the message points
        // at the object as a whole, not at a field.
        return ClientUpdateResponse(
                clientId = clientId
                        ?: throw JsonDataException("Required property 'clientId' missing at " + reader.path),
                appVersion = appVersion
                        ?: throw JsonDataException("Required property 'appVersion' missing at " + reader.path),
                releaseDate = releaseDate
                        ?: throw JsonDataException("Required property 'releaseDate' missing at " + reader.path),
                minOsVersion = minOsVersion
                        ?: throw JsonDataException("Required property 'minOsVersion' missing at " + reader.path),
                minAppVersion = minAppVersion
                        ?: throw JsonDataException("Required property 'minAppVersion' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClientUpdateResponse?) {
        if (value == null) {
            // A null value is refused here, and the message points to nullSafe() for callers that
            // need to write JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        stringAdapter.toJson(writer, value.clientId)

        writer.name("app_version")
        stringAdapter.toJson(writer, value.appVersion)

        writer.name("release_date")
        doubleAdapter.toJson(writer, value.releaseDate)

        writer.name("min_os_version")
        stringAdapter.toJson(writer, value.minOsVersion)

        writer.name("min_app_version")
        stringAdapter.toJson(writer, value.minAppVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientUpdateResponse)"
}
