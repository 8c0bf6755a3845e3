/*
 * Provides the navigation screen with a live list of the user's trackers and pets, plus one-off
 * lookups about trackers, shares, subscriptions and terms. The main list comes from one
 * multi-table SQL query. Each row becomes a pair of the tracker's hw_id and a factory that builds
 * the item. That stream is combined with the BLE connection-state map, so the factory gets its
 * connected flag at combine time. The result is passed through distinctUntilChanged and
 * ReplayingShare, so all subscribers share one upstream and late subscribers get the last list.
 * The other methods use blocking BriteDatabase.query calls for snapshots and createQuery for
 * streams that re-run on table changes, or delegate to the sharing service, the dynamic link
 * module, ActiveTracker and shared preferences.
 */
package com.beltavio.android.gps.features.navigation.repository

import com.jakewharton.rx.ReplayingShare
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.commons.util.app.modules.DynamicLinkModule
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getFloat
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.mapToNullableOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.FirmwareUpdateAvailable
import com.beltavio.android.gps.features.navigation.Navigation
import com.beltavio.android.gps.features.navigation.view.data.NavigationItem
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language

/**
 * Most lookups use the injected database and databaseService, but getTrackerIdFromSubscriptionId
 * and observeActiveTrackerId go through LocatorDatabaseService.getInstance() instead.
 */
class NavigationRepository(
    private val databaseService: LocatorDatabaseService,
    private val sharingService: SharingService,
    private val database: BriteDatabase,
    private val connectionModule: BleConnectionModule,
    private val dynamicLinkModule: DynamicLinkModule
) : Navigation.Repository {

    /**
     * Built once, when the repository is constructed. combineLatest emits nothing until both the
     * connection-state stream and the query have emitted at least once. After that it rebuilds the
     * whole list whenever the connection map changes or any table in TABLES is written.
     */
    private val navigationObservable =
        Observables.combineLatest(
            connectionModule.observeConnectionState(),
            database.createQuery(TABLES, QUERY).mapNotNullToList { cursor ->
                val trackerIdFromPet = cursor.getString("trackerIdFromPet")
                // A tracker id of 0 drops the row, because a null result is left out by
                // mapNotNullToList; rows without an hw_id are dropped the same way.
                val trackerId = cursor.getLong("trackerId")
                if (trackerId == 0L) return@mapNotNullToList null
                val trackerName = cursor.getString("trackerName") ?: return@mapNotNullToList null
                val isReadOnly = cursor.getBoolean("isReadOnly")
                val isDemo = cursor.getBoolean("isDemo")
                // Live tracking counts as active only when it is active and no command is pending.
                // For example, active=1 with pending=1 gives false.
                val livetrackingActive =
                    cursor.getBoolean("livetrackingActive") && !cursor.getBoolean("livetrackingPending")
                // Writable trackers are owned; read-only ones are either demo shares or regular shares
                val ownership: NavigationItem.Ownership = when (isReadOnly) {
                    // Not read-only means owned. A read-only tracker counts as Demo only when the
                    // demo share join found a row; otherwise it is Shared.
                    false -> NavigationItem.Ownership.Me
                    true -> when (isDemo) {
                        false -> NavigationItem.Ownership.Shared
                        true -> NavigationItem.Ownership.Demo
                    }
                }
                val trackerState =
                    TrackerState.from(cursor.getString("trackerState"), cursor.getString("stateReason"))
                // This when is used as a value, so it must cover every TrackerState case.
                // NotReporting is matched by type with "is", while the other cases are matched by
                // equality.
                val trackerStateLevel = when (trackerState) {
                    TrackerState.Operational -> MenuSelection.ErrorType.NONE
                    TrackerState.NoSubscription -> MenuSelection.ErrorType.CRITICAL
                    is TrackerState.NotReporting -> MenuSelection.ErrorType.CRITICAL
                    TrackerState.InaccuratePosition -> MenuSelection.ErrorType.WARNING
                    TrackerState.Unknown -> MenuSelection.ErrorType.NONE
                    TrackerState.NoPosition -> MenuSelection.ErrorType.CRITICAL
                }
                val batteryLevel = cursor.getFloat("batteryLevel")
                val capabilities =
                    TrackerCapability.fromJson(cursor.getString("capabilities"))
                val subscriptionId = cursor.getLong("subscriptionId")
                // A subscriptionId of 0 means the LEFT JOIN found no subscription row, so the
                // status stays null and the subscription columns are not read.
                val subscriptionStatus = if (subscriptionId != 0L) {
                    Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
                        cursor.getString("subscriptionStatus"),
                        cursor.getLong("subscriptionRecurringPausedUntil"),
                        cursor.getLong("subscriptionDunningSince"),
                        cursor.getLong("subscriptionValidTo"),
                        cursor.getLong("subscriptionServicePausedUntil")
                    )
                } else {
                    null
                }
                // A non-null pet.device_id means a pet is linked to this tracker, so the row
                // becomes a Pet item; otherwise it becomes a plain Tracker item.
                if (trackerIdFromPet != null) {
                    // If a pet has no pet_detail row, it is shown as "Unknown Pet", matching the
                    // fallback in observeActiveItem.
                    val petName = cursor.getString("petName") ?: "Unknown Pet"
                    val profilePicPath = cursor.getString("imagePath")
                    val petType = PetData.Type.fromSymbol(cursor.getString("petType"))
                    // The pair's key is the tracker hw_id, the same key used to look up the
                    // connection map below. The item itself is built later, inside a lambda,
                    // because the connected flag is not known until the combine step.
                    trackerName to { connected: Boolean ->
                        NavigationItem.Pet(
                            trackerId,
                            petName,
                            profilePicPath,
                            petType,
                            trackerStateLevel,
                            batteryLevel,
                            ownership,
                            livetrackingActive,
                            capabilities,
                            subscriptionStatus,
                            connected,
                            trackerState
                        )
                    }
                } else {
                    // The tracker type is derived only from the model number and hardware edition
                    // columns.
                    val type =
                        TrackerType.fromProperties(cursor.getString("model"), cursor.getString("edition"))
                    trackerName to { connected: Boolean ->
                        NavigationItem.Tracker(
                            trackerId,
                            trackerName,
                            trackerStateLevel,
                            batteryLevel,
                            type,
                            ownership,
                            livetrackingActive,
                            capabilities,
                            subscriptionStatus,
                            connected,
                            trackerState
                        )
                    }
                }
            }
        ) { connectionStates: Map<String, BleCommunication.ConnectionStatus>, items: List<Pair<String, (Boolean) -> NavigationItem>> ->
            // Builds each item with the BLE connection state of its tracker
            items.map { (id, provider) ->
                provider.invoke(connectionStates[id] is BleCommunication.ConnectionStatus.Connected)
            }
        }.distinctUntilChanged().compose(ReplayingShare.instance())

    /**
     * Every caller receives the same shared instance, so a new subscriber does not run the query
     * again while another subscription is active.
     */
    override fun observeNavigationItems(): Observable<List<NavigationItem>> = navigationObservable

    override fun observeDynamicLinks(): Observable<DynamicLinkModule.NavigationAction> =
        dynamicLinkModule.dynamicLinkBehaviorRelay.observe()

    override fun dynamicLinkConsumed() {
        dynamicLinkModule.dynamicLinkBehaviorRelay.consumedCache()
    }

    /**
     * A blocking count of all tracker rows; it falls back to 0 if the mapper yields no value.
     */
    override fun getTrackerCount(): Int =
        database.query("SELECT COUNT(*) FROM tracker").mapToNullableOne {
            it.getInt(0)
        } ?: 0

    /**
     * Counts the trackers that either declare ACTIVITY_TRACKING or have a demo share. For example,
     * take three trackers: one with the capability, one demo tracker without it, and one with
     * neither. The fold gives 0 → 1 → 2 → 2.
     */
    override fun getTrackerWithActivityTrackingCount(): Int =
        database.query(QUERY_ACTIVIYTRACKINGSUPPORT).mapToList {
            val caps = TrackerCapability.fromJson(it.getString(0))

            caps to it.getBoolean(1)
        }.fold(0) { acc, (capabilities, isDemo) ->
            val hasActivityTracking = isDemo || capabilities.contains(
                TrackerCapability.ACTIVITY_TRACKING
            )

            if (hasActivityTracking) acc + 1 else acc
        }

    /**
     * Counts PENDING shares whose owner is not the current user, and re-emits on every write to
     * the share table. The user's remote id is read once, when this method is called, not on each
     * emission.
     */
    override fun observePendingSharesCount(): Observable<Int> =
        database.createQuery(
            "share",
            QUERY_PENDING_SHARE_COUNT,
            databaseService.user.getUserRemoteId()
        ).mapToOne { it.getInt(0) }

    /**
     * A local id of 0 from the tracker lookup is treated as "not found" and returned as null.
     */
    override fun getTrackerIdFromRemoteId(trackerRemoteId: String): Long? =
        databaseService.tracker.getTrackerLocalId(trackerRemoteId).let {
            if (it == 0L) null else it
        }

    /**
     * The subscription lookup's tracker id of 0 is mapped to null, like getTrackerIdFromRemoteId.
     */
    override fun getTrackerIdFromSubscriptionId(subscriptionRemoteId: String): Long? =
        LocatorDatabaseService.getInstance().tracker.getTrackerFromSubscriptionId(
            subscriptionRemoteId
        ).id.let { if (it == 0L) null else it }


    /**
     * Returns null when no share row has this remote id.
     */
    override fun getTrackerRemoteIdFromShareId(shareRemoteId: String): String? =
        database.query("SELECT tracker_id FROM share WHERE _remoteId=?", shareRemoteId)
            .mapToOneOrNull {
                it.getString(0)
            }

    /**
     * Each emitted local id is turned into a remote id by a separate lookup on the calling thread
     * of the emission.
     */
    override fun observeActiveTrackerId(): Observable<String> =
        RxCompat.mapNotNull(ActiveTracker.observeActiveTracker()) { localId ->
            LocatorDatabaseService.getInstance().tracker.getRemoteIdfromLocalId(localId)
        }

    /**
     * A pet id of 0 means no pet is linked to the active tracker, so it is reported as a plain
     * Tracker.
     */
    override fun observeActiveItem(): Observable<Navigation.Repository.ActiveItem> =
        ActiveTracker.observeActiveTracker().map { localId ->
            val petId = databaseService.tracker.getPetIdFromTrackerLocalId(localId)
            if (petId == 0L) Navigation.Repository.ActiveItem.Tracker(localId) else {
                // The pet details may be missing, in which case the name falls back to "Unknown
                // Pet" and the type is built from a null symbol.
                val petDetails = databaseService.pet.getPetDetailsFromPetId(petId)
                Navigation.Repository.ActiveItem.Pet(
                    localId,
                    petDetails?.name ?: "Unknown Pet",
                    PetData.Type.fromSymbol(petDetails?.pet_type)
                )
            }
        }

    override fun observeFirmwareUpdates(): Observable<Set<FirmwareUpdateData>> =
        FirmwareUpdateAvailable.availableFirmwareUpdates

    /**
     * Reads the tracker currently held by ActiveTracker, passing its local id as a string bind
     * argument. It returns null when no tracker row matches.
     */
    override fun getActivityTrackingInfo(): Navigation.Repository.ActivityTrackingInfo? =
        database.query(
            QUERY_ACTIVITYINFO,
            ActiveTracker.activeTracker.toString()
        ).mapToOneOrNull {
            // The column indices follow the select order of QUERY_ACTIVITYINFO: 9 is read_only, 10
            // is share.demo and 11 is subscription._id. Reordering that query breaks these reads.
            val isDemo = it.getBoolean(10)
            val isReadOnly = it.getBoolean(9)
            val subscriptionId = it.getLong(11)

            // A pet._id of 0 means the pet join found nothing, so petId becomes null.
            val petId = it.getLong(0).let { petId -> if (petId != 0L) petId else null }
            val caps = TrackerCapability.fromJson(it.getString(1))
            val status = if (subscriptionId != 0L) {
                Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
                    it.getString(2),
                    it.getLong(3),
                    it.getLong(4),
                    it.getLong(5),
                    it.getLong(6)
                )
            } else {
                null
            }
            // The last argument of ActivityTrackingInfo is true only for trackers that are neither
            // read-only nor demo. For example, read_only=0 with demo=1 gives false.
            val trackerId = it.getLong(7)
            val trackerRemoteId = it.getString(8)

            Navigation.Repository.ActivityTrackingInfo(
                petId, caps, status, trackerId, trackerRemoteId, !isReadOnly && !isDemo
            )
        }

    override fun getTrackerAndSubscriptionRemoteId(
        trackerRemoteId: String
    ): TrackerAndSubscriptionRemoteId? {

        // Matches on tracker.hw_id. Because the subscription join is LEFT, the subscription column
        // can be empty when the tracker has no subscription.
        return database.query(QUERY_TRACKER_SUBSCRIPITONID, trackerRemoteId).mapToOneOrNull {
            val trackerId = it.getLong(0)
            val subscriptionRemoteId = it.getString(1)

            TrackerAndSubscriptionRemoteId(
                trackerId,
                subscriptionRemoteId
            )

        }
    }

    override fun getTrackerAndSubscriptionRemoteIdFromPet(petRemoteId: String): TrackerAndSubscriptionRemoteId? {
        // Same result shape as getTrackerAndSubscriptionRemoteId, but selected through the pet
        // whose device_id equals the tracker's hw_id.
        return database.query(QUERY_TRACKER_SUBSCRIPITONID_OF_PET, petRemoteId).mapToOneOrNull {
            val trackerId = it.getLong(0)
            val subscriptionRemoteId = it.getString(1)

            TrackerAndSubscriptionRemoteId(
                trackerId,
                subscriptionRemoteId
            )

        }
    }

    /**
     * Emits one DunningInfo for every subscription row, including rows without a dunning date, and
     * re-emits on every write to the subscription table.
     */
    override fun getDunningInfos(): Observable<List<Navigation.Repository.DunningInfo>> {
        return database.createQuery(
            "subscription",
            "SELECT tracker_id, dunning_since FROM subscription"
        ).mapToList {
            Navigation.Repository.DunningInfo(
                it.getString(0),
                it.getLong(1)
            )
        }
    }

    override fun acceptShareRequest(shareRemoteId: String): Single<SharingService.AcceptShareResult> {
        return sharingService.acceptShareRequest(shareRemoteId)
    }

    override fun declineShareRequest(shareRemoteId: String): Completable {
        return sharingService.declineShareRequest(shareRemoteId)
    }

    override fun observeCutOffVersion(): Observable<SharedPrefHelperBase.CutOffVersionResult> {
        return CommonsSharedPrefHelper.getInstance().getCutOffAppVersionObservable(
            275,
            android.os.Build.VERSION.SDK_INT
        )
    }

    /**
     * A timestamp of 0.0 is turned into null, so each field is null when nothing was stored. The
     * result is null when the user table has no row.
     */
    override fun getTermAcceptanceInfo(): Navigation.Repository.Terms? {
        return database.query(QUERY_TERMS).mapToOneOrNull {
            Navigation.Repository.Terms(
                it.getDouble(0).takeIf { it != 0.0 },
                it.getDouble(1).takeIf { it != 0.0 }
            )
        }
    }

    /**
     * Pairs a tracker's local _id with the remote id of its subscription, as returned by the two
     * subscription queries.
     */
    data class TrackerAndSubscriptionRemoteId(
        val trackerId: Long,
        val subscriptionRemoteId: String
    )

    companion object {

        /**
         * Matches pet.device_id against tracker.hw_id, the same key the main QUERY uses for the
         * pet join.
         */
        const val QUERY_TRACKER_SUBSCRIPITONID_OF_PET =
            "SELECT tracker._id, subscription._remoteId FROM tracker LEFT JOIN pet ON pet.device_id = tracker.hw_id LEFT JOIN subscription ON subscription.tracker_id = tracker.hw_id WHERE pet.device_id = ?"

        @Language("RoomSql")
        const val QUERY_TRACKER_SUBSCRIPITONID =
            "SELECT tracker._id, subscription._remoteId FROM tracker LEFT JOIN subscription ON subscription.tracker_id = tracker.hw_id WHERE tracker.hw_id = ?"

        @Language("RoomSql")
        val QUERY_TERMS = "SELECT user.terms_accepted_at, user.privacy_policy_accepted_at FROM user"

        @Language("RoomSql")
        val QUERY_PENDING_SHARE_COUNT =
            "SELECT COUNT(*) FROM share WHERE owner_id != ? AND status = 'PENDING'"

        /**
         * The share join only accepts demo rows, so share.demo is either 1 or NULL for each
         * tracker.
         */
        @Language("RoomSql")
        val QUERY_ACTIVIYTRACKINGSUPPORT = """SELECT tracker.capabilities, share.demo FROM tracker
LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1
"""

        /**
         * The column order here fixes the indices read in getActivityTrackingInfo. Unlike QUERY,
         * the pet and share joins here go through tracker._remoteId, and the subscription join
         * goes through local_tracker_id.
         */
        @Language("RoomSql")
        val QUERY_ACTIVITYINFO = """SELECT 
pet._id, 
tracker.capabilities,   
subscription.status,
subscription.recurring_paused_until,
subscription.dunning_since,
subscription.valid_to,
subscription.service_paused_until,
tracker._id,
tracker._remoteId,
tracker.read_only, 
share.demo,
subscription._id
FROM tracker 
LEFT JOIN pet ON tracker._remoteId = pet.device_id
LEFT JOIN subscription ON subscription.local_tracker_id = tracker._id
LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1
WHERE tracker._id=?"""

        /**
         * createQuery re-runs QUERY when any of these tables is written. This list must name every
         * table QUERY reads, or the navigation list will not update when the missing table
         * changes.
         */
        val TABLES = listOf(
            "pet_detail",
            "pet",
            "image",
            "tracker",
            "tracker_command_state_live",
            "share",
            "subscription",
            "device_hw_report"
        )

        /**
         * The mapper reads these columns by their aliases, so renaming an alias means renaming the
         * matching cursor lookup too. The subscription and share joins key on tracker._remoteId,
         * while the pet join keys on tracker.hw_id.
         */
        @Language("RoomSql")
        val QUERY = """SELECT
  tracker._id         AS trackerId,
  tracker.state       AS trackerState,
  tracker.hw_id       AS trackerName,
  pet.device_id AS trackerIdFromPet,
  pet_detail.name     AS petName,
  pet_detail.pet_type AS petType,
  image.local_path    AS imagePath,
  device_hw_report.battery_level    AS batteryLevel,
  tracker.model_number AS model,
  tracker.hw_edition AS edition,
  tracker.read_only AS isReadOnly,
  tracker_command_state_live.active AS livetrackingActive,
  tracker_command_state_live.pending AS livetrackingPending,
  share.demo AS isDemo,
  tracker.capabilities AS capabilities,
  subscription._id AS subscriptionId,
  subscription.status AS subscriptionStatus,
  subscription.recurring_paused_until AS subscriptionRecurringPausedUntil,
  subscription.dunning_since AS subscriptionDunningSince,
  subscription.valid_to AS subscriptionValidTo,
  subscription.service_paused_until AS subscriptionServicePausedUntil,
  tracker.state_reason AS stateReason
FROM tracker
  LEFT JOIN pet ON pet.device_id = tracker.hw_id
  LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
  LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
  LEFT JOIN device_hw_report ON device_hw_report.parentid = tracker._id
  LEFT JOIN tracker_command_state_live ON tracker_command_state_live.parentid = tracker._id
  LEFT JOIN share ON share.tracker_id = tracker._remoteId AND share.demo = 1
  LEFT JOIN subscription ON subscription.tracker_id = tracker._remoteId
"""

        /**
         * Reads a single flag for one tracker by local id; LIMIT 1 keeps the result to at most one
         * row.
         */
        @Language("RoomSql")
        val QUERY_DEVICE_TEST = "SELECT self_test_available FROM tracker WHERE _id = ? LIMIT 1"
    }

    /**
     * Delegates to the user table helper on the database service.
     */
    override fun isDemoGuest(): Boolean = databaseService.user.isDemoGuest()

    override fun observeDeviceTestAvailability(): Observable<Boolean> {
        // switchMap drops the query for the previously active tracker when the active tracker
        // changes. The new query then re-emits the flag on every write to the tracker table.
        return ActiveTracker.observeActiveTracker().switchMap { trackerId ->
            database.createQuery(
                "tracker",
                QUERY_DEVICE_TEST,
                trackerId.toString()
            ).mapToOne { it.getBoolean(0) }
        }
    }
}
