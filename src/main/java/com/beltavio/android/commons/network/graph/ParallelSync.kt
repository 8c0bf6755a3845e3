/*
 * Runs the app's background synchronization jobs concurrently and reports their outcome to one
 * observer. The sync method merges seven independent job streams on the IO scheduler. Geotrace
 * runs in its own chain, so that images, actions of interest and static maps start only after it
 * ends. The upload and remote-config helpers are created lazily on the first sync call and then
 * reused on later calls.
 */
package com.beltavio.android.commons.network.graph

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.log.ProgressUpdate
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.commons.network.graph.rx.EitherObserver
import com.beltavio.android.commons.network.graph.rx.subscribe
import com.beltavio.android.commons.network.graph.sync.SyncActionsOfInterest
import com.beltavio.android.commons.network.graph.sync.SyncDuplicatesRx
import com.beltavio.android.commons.network.graph.sync.SyncGeofenceCleanup
import com.beltavio.android.commons.network.graph.sync.SyncWeightHistoryFix
import com.beltavio.android.commons.network.graph.sync.binary.SyncBinariesRxTable
import com.beltavio.android.commons.network.graph.sync.geotrace.SyncGeotrace
import com.beltavio.android.commons.network.graph.sync.image.SyncImagesRx
import com.beltavio.android.commons.network.graph.sync.maps.SyncStaticMaps
import com.beltavio.android.commons.network.graph.sync.remoteconfig.SyncRemoteConfig
import com.beltavio.android.commons.network.graph.sync.upload.SyncUploads
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.Unit
import kotlin.jvm.JvmStatic

object ParallelSync {

    /**
     * Lazy creation delays access to the database and the Retrofit instance until the first sync
     * call.
     */
    private val syncUploads by lazy {
        SyncUploads(
            SqlBriteDatabase.database,
            BeltavioRetrofit.getInstance().genericApi,
            BeltavioRetrofit.getInstance().writeGenericApi,
            emptyList(),
        )
    }

    private val syncRemoteConfig by lazy {
        SyncRemoteConfig(
            LibApp.getContext(),
            BeltavioRetrofit.getInstance(),
            Metadata::getConfigs
        )
    }

    /**
     * The static JVM method lets Java callers call ParallelSync.sync directly without going
     * through the object instance.
     */
    @JvmStatic
    fun sync(
        progressUpdate: ProgressUpdate,
        completeObserver: EitherObserver<Unit>
    ) {
        // merge subscribes to all seven jobs at once, and every item from any job reaches
        // completeObserver.
        Observable.merge(
                listOf(
                    syncUploads.sync(),
                    SyncWeightHistoryFix.sync(),
                    syncGeotrace(progressUpdate),
                    SyncBinariesRxTable.sync(progressUpdate),
                    SyncDuplicatesRx.sync(progressUpdate),
                    SyncGeofenceCleanup.sync(),
                    syncRemoteConfig.sync(),
                )
            )
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(Either.next(Unit))
                .subscribe(completeObserver)
    }

    /**
     * The stream this returns emits no items and only completes. The geotrace items are discarded
     * and a geotrace failure is turned into completion, so the three follow-up jobs run even if
     * geotrace fails. Their own items and errors are swallowed the same way, so this job never
     * triggers the error fallback in sync.
     */
    private fun syncGeotrace(progressUpdate: ProgressUpdate): Observable<Either<Unit>> {
        return SyncGeotrace.sync(progressUpdate)
            .ignoreElements()
            .onErrorComplete()
            .andThen(
                Observable.merge(
                    SyncImagesRx.sync(progressUpdate),
                    SyncActionsOfInterest.sync(progressUpdate),
                    SyncStaticMaps.sync(progressUpdate),
                )
                    .map { Either.next(Unit) }
                    .ignoreElements()
                    .onErrorComplete()
            )
            .toObservable()
    }
}
