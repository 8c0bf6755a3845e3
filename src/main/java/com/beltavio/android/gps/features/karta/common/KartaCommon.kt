/*
 * Declares the contracts shared by the map screens: a renderer for tracker names, a repository for
 * GPS permission and state, historical positions and map settings, and a tracker cache that
 * publishes changes as Rx streams. The cache reports changes either as single typed Change events
 * carrying the affected tracker or as Changes batches split into additions, updates and removals.
 * It also holds the active tracker, can be paused and resumed, applies edits through
 * caller-supplied transform functions, and exposes a start, cancel or finish cycle for reloading a
 * tracker's live position.
 */
package com.beltavio.android.gps.features.karta.common

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface KartaCommon {

    interface Renderer {
        fun createName(name: String, isDemo: Boolean): String
    }

    interface Repository {
        val isGpsPermissionGranted: Boolean
        val lastKnowUserLocation: Maybe<LatLng>
        val isGpsEnabled: Boolean?

        fun loadPositions(
            trackerRemoteId: String,
            from: Long,
            to: Long
        ): Single<List<BeltavioLocation>>

        fun observeShowGeofenceOption(): Observable<Boolean>
        fun observeMapType(): Observable<MapTypeDelegate.MapType>
    }

    interface TrackerCache {

        /**
         * In each subclass trackerId is stored from tracker.id when the change is created, not
         * read again on each access.
         */
        sealed class Change {
            abstract val type: Type
            abstract val trackerId: Long
            abstract val tracker: KartaTracker

            enum class Type {
                REMOVAL,
                UPDATE,
                ADD
            }

            data class Add(override val tracker: KartaTracker) : Change() {
                /**
                 * Because type is a getter and not a constructor property, the generated equals
                 * and hashCode compare only the tracker.
                 */
                override val type: Type
                    get() = Type.ADD
                override val trackerId = tracker.id
            }

            data class Update(override val tracker: KartaTracker) : Change() {
                override val type: Type
                    get() = Type.UPDATE
                override val trackerId = tracker.id
            }

            data class Removal(override val tracker: KartaTracker) : Change() {
                override val type: Type
                    get() = Type.REMOVAL
                override val trackerId = tracker.id
            }
        }

        class Changes(
            val additions: List<KartaTracker>,
            val updates: List<KartaTracker>,
            val removals: List<KartaTracker>
        )

        val activeTracker: KartaTracker?
        val trackers: List<KartaTracker>

        fun isActiveTracker(trackerId: Long): Boolean
        fun observeChanges(): Observable<Change>
        fun observeUpdates(): Observable<KartaTracker>
        fun observeUpdateChanges(): Observable<Change.Update>
        fun observeAdditions(): Observable<KartaTracker>
        fun observeAddtionChanges(): Observable<Change.Add>
        fun observeRemovals(): Observable<KartaTracker>
        fun observeRemovalChanges(): Observable<Change.Removal>
        fun observeActiveTrackerChanges(): Observable<KartaTracker>
        fun observeActiveTrackerId(): Observable<Long>
        fun observeChangeBatches(): Observable<Changes>

        fun pause()
        fun resume()

        /**
         * Both update methods take a function from the current tracker to its replacement and
         * differ only in the lookup key: the remote string id or the local Long id.
         */
        fun updateByTrackerRemoteId(remoteId: String, updateTracker: (KartaTracker) -> KartaTracker)
        fun updateTrackerById(trackerId: Long, updateTracker: (KartaTracker) -> KartaTracker)

        fun startLiveReload(trackerId: Long)
        fun cancelLiveReload(trackerId: Long)
        fun finishLiveReload(trackerId: Long, livePositions: KartaTracker.LivePosition)

        fun setActiveTracker(trackerId: Long)
    }
}
