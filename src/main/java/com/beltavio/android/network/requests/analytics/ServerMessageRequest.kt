/*
 * Describes the body of an analytics upload: app, version and device identifiers plus a batch of
 * log messages. Each field is mapped to a snake_case JSON key through its @Json name.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServerMessageRequest(
    @Json(name = "app_id") val appId: String,
    @Json(name = "version") val version: String,
    @Json(name = "mobile_id") val mobileId: String,
    @Json(name = "messages") val messages: List<Message>
) {

    /**
     * A single log entry: class and method may be null, while timestamp and line are required
     * numbers.
     */
    @JsonClass(generateAdapter = true)
    data class Message(
        @Json(name = "timestamp") val timestamp: Double,
        @Json(name = "level") val level: String,
        @Json(name = "class") val className: String?,
        @Json(name = "method") val method: String?,
        @Json(name = "line") val line: Int,
        @Json(name = "message") val message: String
    )
}
