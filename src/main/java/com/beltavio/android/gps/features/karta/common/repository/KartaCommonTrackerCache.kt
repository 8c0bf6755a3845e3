/*
 * Keeps an in-memory map of trackers keyed by local id, rebuilt from each tracker list the
 * repository emits. Every addition, update and removal is published on its own relay, and each
 * database emission also produces one Changes batch. resume subscribes to the database stream, the
 * BLE status stream and the address and user-name lookup relays; pause clears those subscriptions.
 * Building a location can request a missing address or nearby user's name, and the result later
 * patches the tracker only if it still shows the same coordinate or user. A live reload, started,
 * finished or cancelled by the caller, holds back incoming database locations or merges them with
 * the reloaded live positions.
 */
package com.beltavio.android.gps.features.karta.common.repository

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.dbaccess.UserDbService
import com.beltavio.android.gps.common.data.AddressCache
import com.beltavio.android.gps.common.data.ObservableCachingAddressComposer
import com.beltavio.android.gps.common.data.ObservableCachingUserNameComposer
import com.beltavio.android.gps.common.data.UserNameCache
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.karta.common.KartaCommon.TrackerCache
import com.beltavio.android.gps.features.karta.common.KartaCommon.TrackerCache.Changes
import com.gojuno.koptional.Optional
import com.beltavio.android.gps.features.karta.common.domain.diffAgainst
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LivePosition
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Location
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.toObservable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Implements TrackerCache; the user database service is read only once, lazily, to get the current
 * user's remote id.
 */
class KartaCommonTrackerCache(
    private val repository: TrackerCacheRepo,
    private val addressCache: AddressCache,
    private val userNameCache: UserNameCache,
    private val userNameCachingComposer: ObservableCachingUserNameComposer,
    userDatabaseService: UserDbService,
    private val context: Context
) : TrackerCache {
    /**
     * Holds the subscriptions made in resume; pause clears them so that a later resume can add a
     * fresh set.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read on first use, which is the first location that carries a nearby user id; that id is
     * compared with this one to mark the nearby user as Me.
     */
    private val userMeRemoteId: String by lazy {
        userDatabaseService
            .getUserInfo()
            .userRemoteId
    }
    /**
     * Current trackers by local id; every change replaces the whole entry with a new copy.
     */
    private val trackerMap = HashMap<Long, KartaTracker>()
    /**
     * Live reload state per tracker id. InProgress holds the latest database location that arrived
     * during a reload; Done holds reloaded positions that wait for a database location that is not
     * older than them.
     */
    internal val liveReloadMap = HashMap<Long, LiveReload>()
    /**
     * Address lookup requests: a tracker id paired with a coordinate that had no cached address.
     */
    private val addressRelay = PublishRelay.create<Pair<Long, LatLng>>()
    private val updateRelay = PublishRelay.create<KartaTracker>()
    private val addRelay = PublishRelay.create<KartaTracker>()
    private val removalRelay = PublishRelay.create<KartaTracker>()
    /**
     * Carries one batch per database emission, and a single-update batch for each address,
     * user-name or BLE patch.
     */
    private val changesRelay = PublishRelay.create<Changes>()
    /**
     * User-name lookup requests: a tracker id paired with the nearby user's remote id.
     */
    private val userNameRelay = PublishRelay.create<Pair<Long, String>>()

    /**
     * Returns the location and live positions for a known tracker given a new database row,
     * reading and updating liveReloadMap. A row that is not live clears any reload and empties the
     * positions; otherwise the reload state selects one of the LocationCalculationResult cases.
     */
    private fun calculateLocations(
        oldTracker: KartaTracker,
        trackerInfo: TrackerCacheRepo.TrackerInfo
    ): Pair<Location?, LivePosition> {
        // Built before any case is chosen, so a missing address or name requests a lookup even
        // when this location is then discarded.
        val location = Location.fromDatabaseLocation(trackerInfo)

        // A tracker that stopped live tracking loses any pending reload and all of its live
        // positions.
        if (!trackerInfo.liveTrackingInfo.isLive) {
            liveReloadMap.remove(trackerInfo.id)
            return location to LivePosition.noLivePositions
        }

        // Example with Done whose last position has time 100: a row at 120 inserts the reloaded
        // positions, a row at 80 skips the update, and a row at exactly 100 drops the last
        // position.
        val locationCalculationResult: LocationCalculationResult =
            when (val it = liveReloadMap.get(trackerInfo.id)) {
                null -> LocationCalculationResult.Default
                is LiveReload.InProgress -> LocationCalculationResult
                    .UpdateLiveReloadInProgress(it)
                is LiveReload.Done -> {
                    val last = it.livePositions.livePositions.lastOrNull()
                    when {
                        last == null -> LocationCalculationResult.Default
                        location == null -> LocationCalculationResult
                            .Default
                        location.positionTime > last.time -> LocationCalculationResult
                            .InsertLivePositionsFromLiveReload(it.livePositions)
                        location.positionTime < last.time -> LocationCalculationResult
                            .SkipUpdate
                        else -> LocationCalculationResult
                            .DropLastLivePosition(it.livePositions)
                    }
                }
            }

        // A lambda, so the old positions are read only in the Default case.
        val defaultLivePositions = { oldTracker.livePositions }

        return when (locationCalculationResult) {
            LocationCalculationResult.Default -> {
                // Default also discards a Done state whose positions were empty or whose row had
                // no location.
                liveReloadMap.remove(trackerInfo.id)
                location to defaultLivePositions()
            }
            is LocationCalculationResult.UpdateLiveReloadInProgress -> {
                // During a reload the newest database location is parked in the InProgress state,
                // while the tracker keeps showing its old location and positions; finish or cancel
                // applies the parked location later.
                liveReloadMap.put(
                    trackerInfo.id,
                    locationCalculationResult.liveReloadInProgress.copy(
                        location = location
                    )
                )
                oldTracker.location to oldTracker.livePositions
            }
            // The row is older than the reloaded positions: the Done state stays, and the tracker
            // keeps its old values until a newer row arrives.
            LocationCalculationResult.SkipUpdate -> oldTracker.location to
                oldTracker.livePositions
            is LocationCalculationResult.DropLastLivePosition -> {
                liveReloadMap.remove(trackerInfo.id)
                // Equal times: the last live position and the last optimized entry are both
                // dropped, and the row supplies the location.
                location to LivePosition(
                    livePositions = locationCalculationResult
                        .livePositions
                        .livePositions.dropLast(1),
                    optimizedLocation = locationCalculationResult
                        .livePositions
                        .optimizedLocation.dropLast(1)
                )
            }
            is LocationCalculationResult.InsertLivePositionsFromLiveReload -> {
                // Newer row: the reloaded positions are taken over as they are, and the reload
                // state ends.
                liveReloadMap.remove(trackerInfo.id)
                location to locationCalculationResult.livePositions
            }
        }
    }

    /**
     * Builds trackers for ids not yet in the map, with empty live positions and the repository's
     * current BLE status. Each one is stored and emitted on addRelay before the batch is sent.
     */
    private fun addKartaTrackers(
        newTrackers: List<TrackerCacheRepo.TrackerInfo>
    ): List<KartaTracker> {
        val addedTrackers = newTrackers.map {
            KartaTracker(
                id = it.id,
                remoteId = it.remoteId,
                pet = it.pet,
                location = Location.fromDatabaseLocation(it),
                model = it.model,
                state = it.state,
                capabilities = it.capabilities,
                owner = it.owner,
                bleStatus = repository.getBleConnectionStatus(
                    it.remoteId
                ),
                liveTrackingInfo = it.liveTrackingInfo,
                geofences = it.fences,
                livePositions = LivePosition(
                    livePositions = emptyList(),
                    optimizedLocation = emptyList()
                ),
                hardware = it.hardware
            )
        }
        for (tracker in addedTrackers) {
            trackerMap[tracker.id] = tracker
            addRelay.accept(tracker)
        }
        return addedTrackers
    }

    private fun emitTrackerUpdate(
        tracker: KartaTracker
    ) {
        changesRelay.accept(
            Changes(
                includedTracker = emptyList(),
                excludedTracker = listOf(tracker),
                removedTracker = emptyList()
            )
        )
        updateRelay.accept(tracker)
    }

    /**
     * Converts the row's location, or returns null when the row has none. The address and the
     * nearby user's name come from their caches; on a miss a lookup is queued and the field stays
     * null until updateAddress or updateUserName patches it.
     */
    private fun Location.Companion.fromDatabaseLocation(
        trackerInfo: TrackerCacheRepo.TrackerInfo
    ): Location? {
        if (trackerInfo.location == null) {
            return null
        }

        val databaseLocation = trackerInfo.location
        val accuracy = databaseLocation.accuracy
        // An absent cache entry and an empty cached value both count as a miss, so either one
        // requests the lookup again.
        val cachedAddress = addressCache[databaseLocation.coordinate]?.toNullable()
        if (cachedAddress == null) {
            addressRelay.accept(trackerInfo.id to databaseLocation.coordinate)
        }
        val altitude = databaseLocation.altitude
        val latLng = databaseLocation.coordinate
        val course = databaseLocation.course
        val sensor = databaseLocation.sensor
        val reportTime = databaseLocation.reportTime
        val positionTime = databaseLocation.positionTime
        // Speed is kept only while live tracking is active or reconnecting; in the pending and
        // inactive states it is null.
        val speed = when (trackerInfo.liveTrackingInfo.state) {
            LiveTrackingInfo.State.PENDING_ACTIVE,
            LiveTrackingInfo.State.INACTIVE,
            LiveTrackingInfo.State.PENDING_INACTIVE -> null
            LiveTrackingInfo.State.RECONNECTING,
            LiveTrackingInfo.State.ACTIVE -> databaseLocation.speed
        }

        // The current user's id becomes Me without any name lookup; any other id becomes User,
        // with the cached name or null.
        val nearbyInfo = when (val nearbyUserId = databaseLocation.nearbyUserId) {
            null -> null
            userMeRemoteId -> Location.NearbyInfo.Me
            else -> {
                val userName = userNameCache.get(nearbyUserId)
                if (userName == null) {
                    userNameRelay.accept(trackerInfo.id to nearbyUserId)
                }
                Location.NearbyInfo.User(
                    userRemoteId = nearbyUserId,
                    name = userName
                )
            }
        }

        return Location(
            coordinate = latLng,
            sensor = sensor,
            accuracy = accuracy,
            positionTime = positionTime,
            speed = speed,
            course = course,
            altitude = altitude,
            reportTime = reportTime,
            address = cachedAddress,
            nearbyInfo = nearbyInfo
        )
    }

    /**
     * Linear scan that returns the first match, or null when none matches. A null remoteId matches
     * only trackers whose remoteId is null.
     */
    private fun findByRemoteId(
        map: Map<Long, KartaTracker>,
        remoteId: String?
    ) = map.values.firstOrNull { kartaTracker ->
        kartaTracker.remoteId == remoteId
    }

    /**
     * Logs each property that differs between the two trackers; nothing is logged when diffAgainst
     * reports no differences.
     */
    internal fun logChanges(trackerA: KartaTracker?, trackerB: KartaTracker) {
        val changes = trackerA.diffAgainst(trackerB)

        if (changes.isNotEmpty()) {
            SLog.i("Changes for ${trackerB.remoteId}")
            changes.forEach { change ->
                SLog.i("\n\t\tChanged: ${change.property}, from: ${change.from}, to: ${change.to}")
            }
        }
    }

    /**
     * Removes each tracker from the map and emits it on removalRelay; the same list is returned
     * for the batch.
     */
    private fun removeKartaTrackers(
        removedTracker: List<KartaTracker>
    ): List<KartaTracker> {
        removedTracker.forEach {
            trackerMap.remove(it.id)
            removalRelay.accept(it)
        }
        return removedTracker
    }

    /**
     * Each request is resolved on its own through flatMap, and a failed lookup is logged and
     * dropped so that one error does not end the relay stream. Results keep the requested
     * coordinate, so updateAddress can ignore them if the tracker has moved since.
     */
    private fun subscribeToAddressChanges(): Disposable = addressRelay
        .subscribeOn(Schedulers.io())
        .flatMap { addressRequested ->
            val (trackerId, latLng) = addressRequested
            latLng.toObservable()
                .compose(ObservableCachingAddressComposer(context, addressCache))
                .mapNotNull {
                    Triple(trackerId, it, latLng)
                }.doOnError {
                    SLog.d("Failed getting address", it)
                }
                .onErrorResumeNext(Observable.empty())
        }
        .subscribeBy(
            onNext = { addressResult ->
                val (trackerId, address, location) = addressResult
                updateAddress(
                    trackerId = trackerId,
                    address = address,
                    location = location
                )
            }
        )

    /**
     * For each status map, every known tracker's remote id is looked up; a tracker whose id is
     * missing from the map gets a null status.
     */
    private fun subscribeToBleConnectionChanges(): Disposable = repository
        .observeBleConnectionStatus()
        .subscribeOn(Schedulers.io())
        .subscribeBy(
            onError = {
                SLog.e("Failed getting ble connection status", it)
            },
            onNext = { bleStatusMap ->
                trackerMap.values.map {
                    // The remote ids are collected into a list before any update writes to
                    // trackerMap.
                    it.remoteId
                }.forEach { remoteId ->
                    updateBleConnectionStatus(
                        remoteId,
                        bleStatusMap[remoteId]
                    )
                }
            }
        )

    private fun subscribeToTrackerChangeLogging(): Disposable = Disposables.disposed()

    /**
     * Each emission is the full current tracker list. An error is logged and ends this
     * subscription until the next resume.
     */
    private fun subscribeToTrackerChanges(): Disposable = repository
        .observeTracker()
        .subscribeOn(Schedulers.io())
        .subscribeBy(
            onError = {
                SLog.e("Error observing tracker within database", it)
            },
            onNext = { trackerInfoList ->
                updateTrackersFromDatabase(trackerInfoList)
            }
        )

    /**
     * Works like the address lookup: a failed name lookup is logged and dropped, and the result
     * keeps the requested user id so that updateUserName can check it.
     */
    private fun subscribeToUserNameChanges(): Disposable = userNameRelay
        .subscribeOn(Schedulers.io())
        .flatMap { (trackerId, userRemoteId) ->
            userRemoteId.toObservable()
                .compose(userNameCachingComposer)
                .mapNotNull {
                    Triple(trackerId, userRemoteId, it)
                }.doOnError {
                    SLog.d("Failed getting user name", it)
                }
                .onErrorResumeNext(Observable.empty())
        }
        .subscribeBy(
            onNext = { (trackerId, userRemoteId, name) ->
                updateUserName(trackerId, userRemoteId, name)
            }
        )

    /**
     * Per-tracker reload state; an entry is put in by startLiveReload and finishLiveReload and
     * removed by cancel, finish or calculateLocations.
     */
    sealed class LiveReload {
        abstract val trackerId: Long
        data class Done(
            override val trackerId: Long,
            val livePositions: LivePosition
        ) : LiveReload()

        data class InProgress(
            override val trackerId: Long,
            val location: Location?
        ) : LiveReload()
    }

    /**
     * The decision calculateLocations makes for a live row, given the tracker's reload state and
     * the row's position time.
     */
    sealed class LocationCalculationResult {
        class InsertLivePositionsFromLiveReload(
            val livePositions: LivePosition
        ) : LocationCalculationResult()

        class UpdateLiveReloadInProgress(
            val liveReloadInProgress: LiveReload.InProgress
        ) : LocationCalculationResult()

        object Default : LocationCalculationResult()

        object SkipUpdate : LocationCalculationResult()

        class DropLastLivePosition(
            val livePositions: LivePosition
        ) : LocationCalculationResult()
    }

    /**
     * Ignores results for trackers that are gone or whose coordinate has changed since the
     * request. Example: a lookup made for coordinate A that arrives after the tracker moved to B
     * is dropped.
     */
    private fun updateAddress(
        trackerId: Long,
        address: String?,
        location: LatLng?
    ) {
        val tracker = trackerMap[trackerId] ?: return

        if (tracker.location?.coordinate != location) {
            return
        }

        val newTracker = tracker.copy(
            location = tracker.location?.copy(
                address = address
            )
        )
        emitTrackerUpdate(newTracker)
        trackerMap[trackerId] = newTracker
    }

    /**
     *  @param remoteId tracker remote id
     *  @param connectionStatus see [BleCommunication.ConnectionStatus]
     *
     *  Updates tracker list with the latest BLE connection status.
     */
    private fun updateBleConnectionStatus(
        remoteId: String,
        connectionStatus: BleCommunication.ConnectionStatus?
    ) {
        val tracker = findByRemoteId(trackerMap, remoteId)
        // Only an actual change of status emits an update and a single-update batch.
        if (tracker != null && tracker.bleStatus != connectionStatus) {
            val newTracker = tracker.copy(bleStatus = connectionStatus)
            emitTrackerUpdate(newTracker)
            trackerMap[tracker.id] = newTracker
        }
    }

    /**
     * Rebuilds each known tracker from its row, keeping fields the row does not carry, such as the
     * BLE status, from the previous copy. Trackers equal to their previous copy are left out, so
     * only real changes are stored and emitted on updateRelay.
     */
    private fun updateKartaTrackers(
        existingTracker: List<TrackerCacheRepo.TrackerInfo>
    ): List<KartaTracker> = mutableListOf<KartaTracker>().apply {
        existingTracker.forEach {
            val changedTracker = trackerMap[it.id]
                ?.let { previousTracker ->
                    val (location, livePositions) = calculateLocations(previousTracker, it)
                    val newTracker = previousTracker.copy(
                        id = it.id,
                        remoteId = it.remoteId,
                        pet = it.pet,
                        owner = it.owner,
                        location = location,
                        model = it.model,
                        state = it.state,
                        capabilities = it.capabilities,
                        liveTrackingInfo = it.liveTrackingInfo,
                        geofences = it.fences,
                        livePositions = livePositions,
                        hardware = it.hardware
                    )

                    when {
                        // An unchanged tracker gives null and is neither stored nor emitted.
                        previousTracker == newTracker -> {
                            return@let null
                        }
                        else -> newTracker
                    }
                }

            if (changedTracker != null) {
                add(changedTracker)
            }
        }

        forEach {
            trackerMap[it.id] = it
            updateRelay.accept(it)
        }
    }

    /**
     * Splits one database emission into additions, updates and removals, then sends them as one
     * batch after each item has gone out on its own relay.
     */
    private fun updateTrackersFromDatabase(
        trackers: List<TrackerCacheRepo.TrackerInfo>
    ) {
        val includedTracker = addKartaTrackers(
            newTrackers = trackers.filterNot {
                trackerMap.containsKey(it.id)
            }
        )

        val excludedTracker = updateKartaTrackers(
            existingTracker = trackers.filter {
                trackerMap.containsKey(it.id)
            }
        )

        // Any tracker in the map whose id is missing from this emission is removed, so an empty
        // list removes all of them.
        val removedTracker = removeKartaTrackers(
            removedTracker = trackerMap.values.filterNot { trackerInMap ->
                trackerInMap.id in trackers.map(TrackerCacheRepo.TrackerInfo::id)
            }
        )

        changesRelay.accept(
            Changes(
                includedTracker = includedTracker,
                excludedTracker = excludedTracker,
                removedTracker = removedTracker
            )
        )
    }

    /**
     * The address and user name lookups hand their results on as Optionals; an empty one is
     * passed on as null.
     */
    private fun updateAddress(trackerId: Long, address: Optional<String>, location: LatLng?) =
        updateAddress(trackerId, address.toNullable(), location)

    private fun updateUserName(trackerId: Long, userRemoteId: String, name: Optional<String>) =
        updateUserName(trackerId, userRemoteId, name.toNullable())

    /**
     * The batch the relay publishes, with the names the callers give its parts: included trackers
     * are additions, excluded ones updates and removed ones removals.
     */
    @Suppress("FunctionName")
    private fun Changes(
        includedTracker: List<KartaTracker>,
        excludedTracker: List<KartaTracker>,
        removedTracker: List<KartaTracker>
    ) = TrackerCache.Changes(includedTracker, excludedTracker, removedTracker)

    /**
     * Applies a looked-up name only if the tracker's location still shows that same nearby user;
     * Me, no nearby info or a different user leaves the tracker unchanged.
     */
    private fun updateUserName(
        trackerId: Long,
        userRemoteId: String,
        name: String?
    ) {
        val tracker = trackerMap[trackerId] ?: return

        val nearbyInfo = tracker.location?.nearbyInfo

        if (nearbyInfo == Location.NearbyInfo.Me || nearbyInfo == null) {
            return
        }
        if (nearbyInfo is Location.NearbyInfo.User) {
            if (nearbyInfo.userRemoteId != userRemoteId) {
                return
            }
        } else {
            return
        }

        val newTracker = tracker.copy(
            location = tracker.location?.copy(
                nearbyInfo = nearbyInfo.copy(
                    name = name
                )
            )
        )
        emitTrackerUpdate(newTracker)
        trackerMap[trackerId] = newTracker
    }

    /**
     * Only an InProgress reload is cancelled: the parked database location is applied, and the
     * live positions stay as they were. A Done state is left in place.
     */
    override fun cancelLiveReload(trackerId: Long) {
        val liveReload = liveReloadMap[trackerId] ?: return
        if (liveReload !is LiveReload.InProgress) {
            return
        }
        liveReloadMap.remove(trackerId)
        updateTrackerById(
            trackerId,
            { tracker -> tracker.copy(location = liveReload.location) }
        )
    }

    /**
     * Ends an InProgress reload. Example: with a parked location at time 50 and reloaded positions
     * ending at 60, a Done state is saved and the tracker is not changed yet; with a parked
     * location at 70 both are merged at once. An empty reload applies only the parked location.
     */
    override fun finishLiveReload(trackerId: Long, livePositions: LivePosition) {
        val liveReload = liveReloadMap[trackerId] ?: return
        if (liveReload !is LiveReload.InProgress) {
            return
        }
        val finishEmptyLiveReload = {
            liveReloadMap.remove(trackerId)
            updateTrackerById(trackerId) { tracker ->
                tracker.copy(location = liveReload.location)
            }
        }
        val finishMergedLiveReload = {
            liveReloadMap.remove(trackerId)
            updateTrackerById(trackerId) { tracker ->
                tracker.copy(
                    location = liveReload.location,
                    livePositions = livePositions
                )
            }
        }
        val currentLivePosition = livePositions
            .livePositions
            .lastOrNull()
        when {
            currentLivePosition == null -> finishEmptyLiveReload()
            liveReload.location == null -> finishMergedLiveReload()
            // The parked location is older than the newest reloaded position, so the merge waits
            // for a database row handled by calculateLocations.
            liveReload.location.positionTime < currentLivePosition.time -> {
                liveReloadMap[trackerId] = LiveReload.Done(trackerId, livePositions)
            }
            else -> finishMergedLiveReload()
        }
    }

    /**
     * Null when the active id has no tracker in the map.
     */
    override val activeTracker: KartaTracker?
        get() = trackerMap[repository.activeTrackerId]

    override val trackers: List<KartaTracker>
        get() = trackerMap.values.toList()

    /**
     * Reads repository.activeTrackerId, while observeActiveTrackerId reads ActiveTracker.
     */
    override fun isActiveTracker(trackerId: Long): Boolean = repository.activeTrackerId == trackerId

    /**
     * Emits the active tracker whenever it is added or updated, and the stored copy whenever the
     * active id changes to a known tracker. A switch to an id not yet in the map emits nothing
     * until that tracker is added.
     */
    override fun observeActiveTrackerChanges(): Observable<KartaTracker> {
        val updates = Observable.merge(updateRelay, addRelay)
            .filter {
                it.id == repository.activeTrackerId
            }
        val added = repository.observeActiveTrackerId()
            .distinctUntilChanged()
            .mapNotNull { activeTrackerId ->
                trackerMap[activeTrackerId]
            }
        return Observable.merge(updates, added)
    }

    override fun observeActiveTrackerId(): Observable<Long> = ActiveTracker.observeActiveTracker()

    override fun observeAdditions(): Observable<KartaTracker> = addRelay

    override fun observeAddtionChanges(): Observable<TrackerCache.Change.Add> =
        addRelay.map(TrackerCache.Change::Add)

    override fun observeChangeBatches(): Observable<Changes> = changesRelay

    /**
     * Merges all three single-change streams; batches are available separately from
     * observeChangeBatches.
     */
    override fun observeChanges(): Observable<TrackerCache.Change> = Observable.merge(
        observeAddtionChanges(),
        observeRemovalChanges(),
        observeUpdateChanges()
    )

    override fun observeRemovalChanges(): Observable<TrackerCache.Change.Removal> =
        removalRelay.map(TrackerCache.Change::Removal)

    override fun observeRemovals(): Observable<KartaTracker> = removalRelay

    override fun observeUpdateChanges(): Observable<TrackerCache.Change.Update> =
        updateRelay.map(TrackerCache.Change::Update)

    override fun observeUpdates(): Observable<KartaTracker> = updateRelay

    /**
     * Stops all subscriptions; the tracker map and the live reload state are kept.
     */
    override fun pause() {
        disposables.clear()
    }

    /**
     * Each call adds a new set of subscriptions, so calls are paired with pause. No database rows
     * arrive until the first call.
     */
    override fun resume() {
        disposables.addAll(
            subscribeToTrackerChanges(),
            subscribeToBleConnectionChanges(),
            subscribeToAddressChanges(),
            subscribeToTrackerChangeLogging(),
            subscribeToUserNameChanges()
        )
    }

    /**
     * Writes through ActiveTracker, the same source that observeActiveTrackerId reads.
     */
    override fun setActiveTracker(trackerId: Long) {
        ActiveTracker.setActive(trackerId)
    }

    /**
     * Parks the tracker's current location; until finish or cancel, database rows change only the
     * parked location, unless a row shows live tracking has stopped, which drops the reload.
     * Unknown ids are ignored.
     */
    override fun startLiveReload(trackerId: Long) {
        val tracker = trackerMap[trackerId] ?: return
        liveReloadMap[trackerId] = LiveReload.InProgress(trackerId, tracker.location)
    }

    /**
     * Applies the caller's function and emits the result on updateRelay without comparing it to
     * the old value; no Changes batch is sent. Nothing happens when no tracker has this remote id.
     */
    override fun updateByTrackerRemoteId(
        remoteId: String,
        updateTracker: (KartaTracker) -> KartaTracker
    ) {
        findByRemoteId(trackerMap, remoteId)?.also {
            val trackerId = it.id
            updateTracker(it).also { tracker ->
                updateRelay.accept(tracker)
                trackerMap[trackerId] = tracker
            }
        }
    }

    /**
     * Like updateByTrackerRemoteId, but looks the tracker up by local id; an unknown id is
     * ignored.
     */
    override fun updateTrackerById(
        trackerId: Long,
        updateTracker: (KartaTracker) -> KartaTracker
    ) {
        val tracker = trackerMap[trackerId] ?: return

        updateTracker(tracker).also {
            updateRelay.accept(it)
            trackerMap[trackerId] = it
        }
    }
}
