/*
 * Reads every queued row from the upload table and keeps those with a nonzero id, a known type, an
 * https URL and data that parses as JSON. Each kept row is posted as a JSON body. The first
 * handler whose type matches chooses the longer-timeout API and receives the response. A row is
 * deleted after a successful post, or after a 400 or 500 failure; other failures leave it for a
 * later sync. Failed uploads are logged and swallowed, so the returned stream emits only empty
 * Either values.
 */
package com.beltavio.android.commons.network.graph.sync.upload

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.user.UploadModel
import com.beltavio.android.commons.data.utils.UploadType
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.commons.network.graph.sync.upload.responsehandler.UploadResponseHandler
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.etil.EtilMapper
import com.beltavio.android.network.api.RetroGenericApi
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Single
import android.webkit.URLUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes all elements queued for upload from the db and pushes them to the server.
 * Upload-model exists in db in upload-table entries in the format of [UploadModel].
 */
class SyncUploads(
    val database: BriteDatabase,
    val genericApi: RetroGenericApi,
    val increasedTimeoutsGenericApi: RetroGenericApi,
    // Only one handler per type possible oO
    private val responseHandler: List<UploadResponseHandler>
) {

    fun sync(): Observable<Either<Unit>> {

        // The query runs lazily inside fromCallable, so nothing is read until the returned
        // Observable is subscribed.
        val uploads: Single<List<UploadInfo>> = Single.fromCallable {
            database.query(GET_ALL_UPLOADS).mapToList { cursor ->
                EtilMapper.mapCursorToModel(UploadModel::class.java, cursor)
            }
                .mapNotNull { upload ->
                    val validId = upload.id
                        .takeIf { it != 0 }
                        ?: return@mapNotNull null

                    // An unknown type, a non-https URL or non-JSON data yields null, so the row is
                    // skipped but stays in the table.
                    UploadType.fromString(upload.type)
                        ?.let { type ->
                            upload.url
                                ?.takeIf { URLUtil.isHttpsUrl(it) }
                                ?.takeIf { isValidJson(upload.data) }
                                ?.let { url ->
                                    UploadInfo(
                                        id = validId,
                                        type = type,
                                        url = url,
                                        request = upload.data
                                    )
                                }
                        }
                }
                .toList()
        }

        // Because flatMap is used, posts can run concurrently and finish in any order.
        return uploads
            .toObservable()
            .flatMap { Observable.fromIterable(it) }
            .flatMap { uploadInfo ->
                // find the correct response handler
                val handler = responseHandler.firstOrNull { it.getType() == uploadInfo.type }
                // should the upload be done with increased write timeout?
                val api = when {
                    // With no matching handler, the default API is used and the response goes
                    // unhandled.
                    handler?.getIncreaseWriteTimeout() == true -> increasedTimeoutsGenericApi
                    else -> genericApi
                }
                // The body is the row's stored data, sent verbatim.
                api.post(
                    uploadInfo.url,
                    RequestBody.create(MediaType.parse("application/json"), uploadInfo.request)
                )
                    .toObservable()
                    .doOnError {
                        // This check runs before the logging doOnError. The error then becomes an
                        // empty stream, so the outer doOnNext never deletes the row a second time.
                        val beltavioNetworkError = it as? BeltavioNetworkError
                        if (beltavioNetworkError != null && (beltavioNetworkError.httpStatusCode == INVALID_DATA || beltavioNetworkError.httpStatusCode == INVALID_URL)) {
                            deleteUpload(uploadInfo.id)
                        }
                    }
                    .doOnNext { response ->
                        handler?.onResponse(uploadInfo.request, response)
                    }
                    .doOnError { SLog.e("Error during upload: $uploadInfo, error was: $it") }
                    .map { uploadInfo }
                    .onErrorResumeNext(Observable.empty())
            }
            .doOnNext { deleteUpload(it.id) }
            .map { Either.empty() as Either<Unit> }
            .onErrorReturn { Either.empty() }
    }

    /**
     * Holds the validated fields of one row; id is the table's _id.
     */
    data class UploadInfo(
        val id: Int,
        val type: UploadType,
        val url: String,
        val request: String
    )

    /**
     * The id is bound as text; for example, id 7 deletes the row where _id equals "7".
     */
    internal fun deleteUpload(id: Int) {
        database.delete("upload", "_id=?", id.toString())
    }

    /**
     * Parses as an object first and falls back to an array. For example, "[1,2]" fails JSONObject
     * but passes JSONArray.
     */
    private fun isValidJson(json: String?): Boolean {
        return try {
            JSONObject(json)
            true
        } catch (ex1: Exception) {
            try {
                JSONArray(json)
                true
            } catch (ex2: Exception) {
                false
            }
        }
    }

    /**
     * The two status codes are the only failures that remove a row; any other error keeps it
     * queued.
     */
    companion object {
        const val GET_ALL_UPLOADS = "SELECT * FROM upload"
        // http "400 Bad Request"
        const val INVALID_DATA = 400
        // http "500 Internal Server Error"
        const val INVALID_URL = 500
    }
}
