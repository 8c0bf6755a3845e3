/*
 * Turns JSON text into pull-notification objects, either a single object or an array of them.
 * Single parsing reads the "type" field with org.json first, chooses the matching notification
 * class, and then decodes the whole payload with Moshi for that class. The public methods share
 * this path and differ in how failures surface: as null, or as an error on an RxJava Single.
 */
package com.beltavio.android.commons.feature.pullnotification.parser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.beltavio.android.commons.feature.pullnotification.PullNotification
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

class PullNotificationParser {

    val moshi: Moshi = Moshi.Builder().build()

    private fun getAdapter(type: PullNotification.Type): JsonAdapter<out PullNotification> {
        return moshi.adapter(getNotificationClass(type))
    }

    /**
     * This when has no else branch, so it compiles only while it covers every Type; a new Type
     * needs a new class here.
     */
    private fun getNotificationClass(type: PullNotification.Type): Class<out PullNotification> {
        return when (type) {
            PullNotification.Type.FivePointsRatingDialog -> PullNotification.FiveRatingDialog::class.java
            PullNotification.Type.TwoButtonDialog -> PullNotification.TwoButtonDialog::class.java
            PullNotification.Type.FirmwareUpdateAvailable -> PullNotification.FirmwareUpdateAvailable::class.java
        }
    }

    private fun parseListWithErrors(payload: String): List<PullNotification> {
        val array = JSONArray(payload)
        return mutableListOf<PullNotification>().apply {
            // Each element is serialized back to text and sent through parse, which turns its
            // failures into null, so a bad notification is dropped and the rest are still
            // returned.
            repeat(array.length()) { i ->
                val obj = array.getJSONObject(i)
                val current = parse(obj.toString())
                current?.let {
                    add(it)
                }
            }
        }
    }

    private fun parseWithErrors(payload: String): PullNotification {
        val obj = JSONObject(payload)
        // getString throws when "type" is missing, and fromString returning null for an
        // unrecognized value also ends in an exception.
        val rawType = obj.getString("type")
        val type = PullNotification.Type.fromString(rawType) ?: throw Exception(
            "unknown type: $rawType"
        )
        // The full payload, "type" included, is decoded again by the class-specific adapter.
        return getAdapter(type).fromJson(payload)
            ?: throw Exception("could not parse json for campaign: ${type.value}")
    }

    fun parse(payload: String): PullNotification? {
        return try {
            parseWithErrors(payload)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This returns null only when the array itself fails: the text is not a JSON array, or an
     * element is not an object. Individual notifications that fail to decode are omitted instead.
     */
    fun parseList(payload: String): List<PullNotification>? {
        return try {
            parseListWithErrors(payload)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parsing is deferred until subscription, and a failure is delivered to the subscriber as
     * onError rather than as null.
     */
    fun parseListSingle(payload: String): Single<List<PullNotification>> {
        return Single.fromCallable {
            parseListWithErrors(payload)
        }
    }

    fun parseSingle(payload: String): Single<PullNotification> {
        return Single.fromCallable {
            parseWithErrors(payload)
        }
    }
}
