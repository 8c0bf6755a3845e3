/*
 * Uploads geotraces that still need syncing, as one step of a larger sync, and reports progress
 * and a timing statistic. sync wraps the work in an Observable that posts an RxLog to the bus and
 * checks metadata that the geotrace table is synced and has a schema table. It then takes a merged
 * stream of per-trace uploads, and their count, from getGeotraceUploadObservables. The count sizes
 * the progress tracker, each upload result ticks it, and completion or a fatal error closes it and
 * ends the subscriber.
 */
package com.beltavio.android.commons.network.graph.sync.geotrace

import com.google.gson.Gson
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.models.geotrace.GeotraceModel
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.SyncService
import com.beltavio.android.commons.network.graph.log.ProgressUpdate
import com.beltavio.android.commons.network.graph.log.SyncStatistics
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.commons.network.graph.rx.EitherObserver
import com.beltavio.android.commons.network.graph.rx.subscribe
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.extensions.sqlbrite.query
import com.beltavio.android.etil.EtilMapper
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.gson.TypeTokens

import io.reactivex.Observable
import io.reactivex.rxkotlin.merge

import kotlin.jvm.JvmStatic

object SyncGeotrace {

    @JvmStatic
    fun sync(progressUpdate: ProgressUpdate): Observable<Either<Unit>> {

        // The work runs when the Observable is subscribed, and every path below ends by calling
        // onComplete or onError on the subscriber.
        return Observable.unsafeCreate { subscriber ->

            val start = System.currentTimeMillis()
            val tracker = ProgressUpdate.Split(progressUpdate, "sync_geotraces")
            val rxLog = RxLog(RxLog.Type.SYNC_GEOTRACE)
            SyncService.getBus().post(rxLog)

            val geotraceSchemaTable = Metadata.getSchemaTable("geotrace")
            if (Metadata.isSync("geotrace") && geotraceSchemaTable != null) {
                val uploadObservablesWithCount = getGeotraceUploadObservables()

                val geotraceObservable = uploadObservablesWithCount.first
                // The count is set before subscribing so every tick is measured against the full
                // total, e.g. 3 walks plus 2 live walks give 5.
                tracker.setCount(uploadObservablesWithCount.second)
                val subscribe = geotraceObservable.subscribe(
                        object : EitherObserver<Boolean> {
                            override fun onComplete() {
                                SyncStatistics.sendSubSyncStatistic(SyncStatistics.SubSyncStatistic("SyncGeotraces", start))
                                tracker.done()
                                subscriber.onComplete()
                            }

                            override fun onNext(value: Boolean) {
                                tracker.tick()
                            }

                            // An error for one item still counts as a finished upload; only
                            // onFatalError ends the sync with an error.
                            override fun onError(error: Throwable) {
                                tracker.tick()
                            }

                            override fun onFatalError(error: Throwable) {
                                tracker.done()
                                // Prefers the server's error message when the failure is a
                                // BeltavioNetworkError.
                                SLog.e("Error during geotrace upload: ${if (error is BeltavioNetworkError) error.beltavioErrorMessage else error.message}")
                                subscriber.onError(error)
                            }
                        })
                // Returning here skips the fallback below. That fallback runs when geotrace isn't
                // synced, its schema table is null, or subscribe returns null.
                if (subscribe != null) return@unsafeCreate
            }

            SyncStatistics.sendSubSyncStatistic(SyncStatistics.SubSyncStatistic("SyncGeotraces", start))
            tracker.done()
            subscriber.onComplete()
            SLog.v("Geotrace is not in selective table or geotrace schematable is null")

        }

    }

    /**
     * Returns the merged upload stream paired with how many uploads it merges. With no user remote
     * id it returns an empty stream and 0.
     */
    fun getGeotraceUploadObservables(): Pair<Observable<Either<Boolean>>, Int> {

        val userId = DatabaseService.getInstance().user.getUserRemoteId()

        if (userId != null) {

            // Rows with a null remote id become Walk uploads. Only these carry the user id.
            val walkGeotraces = SqlBriteDatabase.database
                    .query(BeltavioContent.geotrace.CONTENT_URI, null,
                            BeltavioContent.geotrace.Columns._REMOTE_ID.getName() + " is null")
                    .mapToList { cursor ->
                        val geotraceModel = EtilMapper.mapCursorToModel(GeotraceModel::class.java, cursor)
                        // localPetIds holds a JSON list of local pet ids. Each id is mapped to a
                        // remote pet id, keeping the list order.
                        val localPets: List<Long> = gson.fromJson(geotraceModel.localPetIds, TypeTokens.LONG_LIST_TYPE)
                        val remoteIds: List<String> = localPets
                                .map { localId -> DatabaseService.getInstance().pet.getRemoteIdFromLocalId(localId) }

                        return@mapToList Pair(geotraceModel, remoteIds)
                    }
                    .map { pair ->
                        GeotraceUpload.Walk(pair.first, pair.second, userId)
                    }
                    .toList()

            // Picks rows whose upload_url is set, not empty and not prefixed with 'upload_done'.
            // NULL, '' and 'upload_done…' values are all skipped.
            val liveWalks = SqlBriteDatabase.database
                    .query("SELECT * FROM geotrace WHERE upload_url IS NOT NULL AND upload_url != '' AND upload_url NOT LIKE 'upload_done%'")
                    .mapToList { cursor ->
                        val geotraceModel = EtilMapper.mapCursorToModel(GeotraceModel::class.java, cursor)
                        val localPets: List<Long> = gson.fromJson(geotraceModel.localPetIds, TypeTokens.LONG_LIST_TYPE)
                        val remoteIds: List<String> = localPets
                                .map { localId -> DatabaseService.getInstance().pet.getRemoteIdFromLocalId(localId) }

                        return@mapToList Pair(geotraceModel, remoteIds)
                    }
                    .map { pair ->
                        GeotraceUpload.LiveWalk(pair.first, pair.second)
                    }
                    .toList()

            // Walks come before live walks in the list. Merging subscribes to all of them
            // together, so results arrive in completion order, not list order.
            val uploadObservables = (walkGeotraces + liveWalks)
                    .map { upload -> GeotraceUploadService.getUploadObservable(upload) }

            val merged = uploadObservables.merge()

            // The size is one per selected row, matching the ticks the tracker expects.
            return Pair(merged, uploadObservables.size)

        } else {
            SLog.e("Can't start geotrace sync: user is not available")
            return Pair(Observable.empty(), 0)
        }
    }

    /**
     * Created on first use and shared by both row-mapping lambdas.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Holds the trace and its tagged pets' remote ids. Walk differs from LiveWalk only by also
     * carrying the user id.
     */
    sealed class GeotraceUpload(val geotrace: GeotraceModel, val taggedPetsRemoteIds: List<String>) {
        class Walk(geotrace: GeotraceModel, taggedPetsRemoteIds: List<String>, val userId: String)
            : GeotraceUpload(geotrace, taggedPetsRemoteIds)

        class LiveWalk(geotrace: GeotraceModel, taggedPetsRemoteIds: List<String>)
            : GeotraceUpload(geotrace, taggedPetsRemoteIds)
    }

}
