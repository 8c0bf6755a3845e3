/*
 * Loads a tracker's movement history from the network and exposes the history screen's display
 * settings and active-tracker state. loadHistory turns millisecond bounds into seconds and
 * requests segments limited to the supported sensor names. It then maps each position report to a
 * location and wraps the segments into a trace. The other members forward to the tracker cache,
 * the user record in the database or the shared-preference helper, and all KartaCommon.Repository
 * calls go to commonRepository.
 */
package com.beltavio.android.gps.features.karta.history.repository

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.KartaCommonRepository
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.toCatmull
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class HistoryRepository(
    private val trackerCache: KartaCommon.TrackerCache,
    private val databaseService: LocatorDatabaseService,
    private val network: BeltavioRetrofit,
    private val commonRepository: KartaCommonRepository,
    private val sharedPreferences: LocatorSharedPrefHelper
) : History.Repository,
    KartaCommon.Repository by commonRepository {

    override fun loadHistory(
        trackerId: Long,
        trackerRemoteId: String,
        from: Long,
        to: Long
    ): Single<History.Repository.HistoryTrace> {
        // Sensor names are read when loadHistory is called, not when the returned Single is
        // subscribed, so a later change to supported sensors does not affect an already built
        // request.
        val supportedSensorNames = commonRepository.getSupportedSensors().map { it.representation }
        // Bounds are truncated to whole seconds, e.g. from = 1_699_999_999_999 ms becomes
        // 1_699_999_999 s.
        return network.trackerApi.getHistorySegments(
            trackerRemoteId,
            TimeUnit.MILLISECONDS.toSeconds(from),
            TimeUnit.MILLISECONDS.toSeconds(to),
            supportedSensorNames
        ).map { rawSegments ->
            rawSegments.map { positionReports ->
                positionReports.mapNotNull { commonRepository.mapToBeltavioLocation(it) }
            }
        }.map { segments ->
            val lastKnowLocation = segments.lastOrNull()?.lastOrNull()
            // One Segment per returned segment, in order, so gaps between segments stay separate.
            // Reports that mapToBeltavioLocation cannot map are already dropped, so a segment may
            // be empty.
            val historySegments = segments.map {
                History.Repository.HistoryTrace.Segment(
                    rawLocations = it,
                    // first optional parameter keeps its default, the second is set to 3
                    catmulledLocations = it.toCatmull(numberOfPoints = 3)
                )
            }
            // from and to stay in milliseconds as passed in. highlightLocation is null when no
            // segments come back or the last segment is empty, even if earlier segments hold
            // locations.
            History.Repository.HistoryTrace(
                from = from,
                to = to,
                highlightLocation = lastKnowLocation,
                segments = historySegments
            )
        }
    }

    /**
     * Read from the user record on every access, so unit changes show up without rebuilding the
     * repository.
     */
    override val distanceUnit: UnitSystem get() = databaseService.user.getDistanceUnitSystem()

    override fun isActiveTracker(trackerId: Long) = trackerCache.isActiveTracker(trackerId)

    override fun observeActiveTracker(): Observable<KartaTracker> =
        trackerCache.observeActiveTrackerChanges()

    override fun observeRemovals(): Observable<KartaTracker> = trackerCache.observeRemovals()

    /**
     * Both flags are re-read from preferences on each get rather than cached here.
     */
    override val isHeatmapShown get() = sharedPreferences.isHeatmapShown()

    override val isTraceShown get() = sharedPreferences.isHistoryTraceShown()

    /**
     * Returns the cache's current value without subscribing, and is null when the cache holds no
     * active tracker.
     */
    override fun getActiveTracker(): KartaTracker? = trackerCache.activeTracker

    override fun observeShowHeatmapOption(): Observable<Boolean> = sharedPreferences.observeBooleanPreference(
        "pref_map_show_heatmap",
        true
    )

    override fun observeShowTraceOption(): Observable<Boolean> = sharedPreferences.observeBooleanPreference(
        "pref_map_show_historytrace",
        true
    )

    override fun updateIsHeatmapShown(isShown: Boolean) {
        sharedPreferences.setIsHeatmapShown(isShown)
    }

    override fun updateIsTraceIsShown(isShown: Boolean) {
        sharedPreferences.setIsHistoryTraceShown(isShown)
    }
}
