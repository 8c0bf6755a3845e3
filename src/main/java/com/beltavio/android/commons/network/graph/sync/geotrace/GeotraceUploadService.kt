/*
 * Uploads a geotrace's location file to S3, sends its metadata to the remote object API and writes
 * the server's reply back into the local geotrace table. getUploadObservable picks the chain by
 * upload kind. A live walk reuses the upload URL and remote id it already has. A walk must first
 * create a remote resource to get those values. Each chain touches the database only after the
 * remote update succeeds, and emits one Either: next(true) on success, or error holding any
 * failure.
 */
package com.beltavio.android.commons.network.graph.sync.geotrace

import android.content.ContentValues
import com.google.gson.Gson
import com.beltavio.android.commons.data.provider.BeltavioContent.geotrace.Columns
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.commons.network.graph.sync.geotrace.SyncGeotrace.GeotraceUpload
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.obj.ObjectResponse
import com.beltavio.android.network.service.AmazonService
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

object GeotraceUploadService {

    /**
     * Prefix written into UPLOAD_URL after a live walk upload, followed by an underscore and the
     * current milliseconds, so each marker differs.
     */
    const val KEY_LIVE_WALK_UPLOAD_DONE = "upload_done"

    /**
     * Created lazily on first use and shared; it serializes only the tagged pet id list.
     */
    val gson: Gson by lazy { Gson() }

    fun getUploadObservable(
        geotraceUpload: GeotraceUpload
    ): Observable<Either<Boolean>> {
        // This when has no else branch, so it compiles only while these two cases cover every
        // GeotraceUpload.
        return when (geotraceUpload) {
            is GeotraceUpload.LiveWalk -> getLiveWalkUploadObservable(geotraceUpload)
            is GeotraceUpload.Walk -> getWalkUploadObservable(geotraceUpload)
        }
    }

    private fun getLiveWalkUploadObservable(
        liveWalkUpload: GeotraceUpload.LiveWalk
    ): Observable<Either<Boolean>> {
        // The file goes to S3 first, and metadata is sent only after that upload succeeds,
        // carrying the version already stored on the geotrace.
        return AmazonService.getInstance()
            .uploadToS3(
                liveWalkUpload.geotrace.uploadUrl,
                liveWalkUpload.geotrace.locationsPath,
                true,
                false
            )
            .map {
                getMetadataRequest(
                    liveWalkUpload,
                    liveWalkUpload.geotrace.version
                )
            }
            .flatMap {
                BeltavioRetrofit.getInstance()
                    .objectApi
                    .updateRemoteObject(
                        "resource",
                        liveWalkUpload.geotrace.remoteId,
                        it
                    )
            }
            .doOnSuccess { objectResponse: ObjectResponse ->

                val contentValues =
                    ContentValues()

                // Stores the version returned by the server, not the one that was sent.
                contentValues.put(
                    Columns._VERSION.name,
                    objectResponse.version
                )

                // Marks the live walk as uploaded instead of keeping the upload URL
                contentValues.put(
                    Columns.UPLOAD_URL.name,
                    "${KEY_LIVE_WALK_UPLOAD_DONE}_${System.currentTimeMillis()}"
                )

                // The row is found by the remote id from the response, since a live walk already
                // has one locally.
                val updated =
                    SqlBriteDatabase.database.update(
                        "geotrace",
                        contentValues,
                        "${Columns._REMOTE_ID.getName()}=?",
                        "${objectResponse.id}"
                    )

                // update returns the number of affected rows, so zero means no row had that remote
                // id; throwing inside doOnSuccess becomes an error that onErrorReturn emits as
                // Either.error.
                if (updated == 0) {
                    throw Exception("geotrace ${objectResponse.id} could not be updated in the database")
                }
            }
            .map<Either<Boolean>> {
                // The cast fixes the element type so this map and onErrorReturn agree on
                // Either<Boolean>.
                Either.next(true) as Either<Boolean>
            }
            .onErrorReturn {
                Either.error(it)
            }
            .toObservable()
    }

    private fun getWalkUploadObservable(
        walkUpload: GeotraceUpload.Walk
    ): Observable<Either<Boolean>> {

        // Creates the resource for a walk; the response supplies the upload URL, id, version and
        // requestUrl that the later steps use.
        val requestJson = JSONObject(
            mapOf(
                "resource_type" to "GEOTRACE",
                "started_at" to walkUpload.geotrace.startedAt
            )
        )

        return BeltavioRetrofit.getInstance()
            .resourceApi
            .uploadResource(
                "resource",
                "resources",
                walkUpload.userId,
                requestJson
            )
            .flatMap { response ->
                AmazonService.getInstance()
                    .uploadToS3(
                        response.uploadUrl,
                        walkUpload.geotrace.locationsPath,
                        true,
                        false
                    )
                    .map {
                        // Drops the S3 result and passes on the create response, which later steps
                        // still need.
                        response
                    }
            }
            .map {
                // Pairs the create response with metadata built from its version, plus the tagged
                // pet ids as a JSON array.
                it to getMetadataRequest(
                    walkUpload,
                    it.version
                ).apply {
                    put(
                        "trackable_object_ids",
                        JSONArray(walkUpload.taggedPetsRemoteIds)
                    )
                }
            }
            .flatMap { requestPair ->
                BeltavioRetrofit.getInstance()
                    .objectApi
                    .updateRemoteObject(
                        "resource",
                        requestPair.first.id,
                        requestPair.second
                    )
                    .map {
                        // Carries requestUrl from the create response alongside the update
                        // response, because doOnSuccess writes both.
                        it to requestPair.first.requestUrl
                    }
            }
            .doOnSuccess { (geotraceResponse, requestUrl) ->

                val contentValues = ContentValues()
                contentValues.put(
                    "_remoteId",
                    geotraceResponse.id
                )
                contentValues.put(
                    "_version",
                    geotraceResponse.version
                )
                contentValues.put(
                    Columns.REQUEST_URL.name,
                    requestUrl
                )
                // Stored as Gson JSON text, so a list of ids a and b becomes ["a","b"].
                contentValues.put(
                    Columns.TRACKABLE_OBJECT_IDS.name,
                    gson.toJson(walkUpload.taggedPetsRemoteIds)
                )

                // Matched by local _ID because the remote id is only being written in this update.
                val rowsUpdated = SqlBriteDatabase.database.update(
                    "geotrace",
                    contentValues,
                    "${Columns._ID}=?",
                    "${walkUpload.geotrace.id}"
                )

                // Zero affected rows means the local row is gone; the thrown exception reaches the
                // caller as Either.error.
                if (rowsUpdated == 0) {
                    throw Exception("geotrace ${geotraceResponse.id} and local id ${walkUpload.geotrace.id} could not be updated in the database")
                }
            }
            .map<Either<Boolean>> {
                Either.next(true) as Either<Boolean>
            }
            .onErrorReturn {
                Either.error(it)
            }
            .toObservable()
    }

    /**
     * Builds the metadata body shared by both chains, always with PRIVATE visibility. The version
     * is a parameter because a live walk sends its stored version, while a walk sends the version
     * of the newly created resource.
     */
    fun getMetadataRequest(
        geotraceUpload: GeotraceUpload,
        version: String
    ): JSONObject {
        return JSONObject(
            mapOf(
                "visibility" to "PRIVATE",
                "duration" to geotraceUpload.geotrace.duration,
                "distance" to geotraceUpload.geotrace.distance,
                "caption" to geotraceUpload.geotrace.caption,
                "_version" to version
            )
        )
    }
}
