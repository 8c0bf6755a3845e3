/*
 * Queues analytics and sensor payloads for later upload by inserting rows of type, target URL and
 * JSON body into the upload table through the BriteDatabase. Each public method picks an
 * UploadType and a URL from UploadUrlBuilder, then passes the request to the shared save helper,
 * which serializes it with the one Moshi instance. The shown code makes no network call; it only
 * writes rows.
 */
package com.beltavio.android.commons.data.dbaccess

import android.content.ContentValues

import com.squareup.moshi.Moshi
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.utils.UploadType
import com.beltavio.android.commons.util.extensions.sqlbrite.insert
import com.beltavio.android.network.api.RetroGenericApi
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest
import com.beltavio.android.network.utils.UploadUrlBuilder

class UploadDbService (val database: BriteDatabase) {
    /**
     * Exposed as a plain field to Java callers, with no getter, so the same Moshi builder output
     * is reused for every save.
     */
    @JvmField
    val moshi: Moshi = Moshi.Builder().build()
    @JvmField
    val urlBuilder = UploadUrlBuilder()

    // Serializes the data as JSON and queues it in the upload table
    private inline fun <reified T> save(type: UploadType,  url: String,  data: T ) {
        val adapter = moshi.adapter<T>(T::class.java)

        val contentValues = ContentValues()
        contentValues.put(BeltavioContent.upload.Columns.TYPE.name, type.representation)
        contentValues.put(BeltavioContent.upload.Columns.URL.name, url)
        contentValues.put(BeltavioContent.upload.Columns.DATA.name, adapter.toJson(data))

        database.insert(BeltavioContent.upload.CONTENT_URI, contentValues)
    }

    fun saveBleCommandAnalytics(commandRequest: BleAnalyticsRequests.CommandRequest) {
        val type = UploadType.BLE_COMMAND
        val postType = RetroGenericApi.PostType.BLE_COMMAND
        // The URL is resolved when the row is saved and stored with it, not when the row is later
        // sent.
        val url = urlBuilder.getUrl(postType)
        save(type, url, commandRequest)
    }

    fun saveBleConnectAnalytics(connectRequest: BleAnalyticsRequests.ConnectRequest) {
        val type = UploadType.BLE_CONNECT
        val postType = RetroGenericApi.PostType.BLE_CONNECT
        val url = urlBuilder.getUrl(postType)
        save(type, url, connectRequest)
    }

    fun saveBleSyncAnalytics(syncRequest: BleAnalyticsRequests.SyncRequest) {
        val type = UploadType.BLE_SYNC
        val postType = RetroGenericApi.PostType.BLE_SYNC
        val url = urlBuilder.getUrl(postType)
        save(type, url, syncRequest)
    }

    fun saveScreenVisitedAnalytics(screenVisitedRequest: ScreenVisitedRequests.ActivityStats) {
        val type = UploadType.SCREEN_VISITED
        val postType = RetroGenericApi.PostType.SCREEN_VISITED
        val url = urlBuilder.getUrl(postType)
        save(type, url, screenVisitedRequest)
    }

    fun saveSensorUpload(trackerId: String, uploadRequest: SensorUploadRequest.SensorUpload) {
        val type = UploadType.SENSOR_DATA
        // Unlike the other methods, the target URL depends on the tracker id.
        val sensorDataUrl = urlBuilder.getSensorDataUrl(trackerId)
        // Wrapping in a one-element list makes the stored JSON an array, not a single object.
        save(type, sensorDataUrl, listOf(uploadRequest))
    }
}
