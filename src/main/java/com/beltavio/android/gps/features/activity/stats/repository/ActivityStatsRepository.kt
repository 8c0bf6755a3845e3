/*
 * Implements the activity-stats repository: loading, refreshing, prefetching and interval checks
 * go to a cache built over the database, network API and database service, while the rest reads or
 * writes local tables, preferences and injected callbacks. The active tracker id is turned into a
 * shared, replayed tracker description. Connection state and sync status are derived from that
 * description with switchMap, so switching trackers drops the previous tracker's inner stream. The
 * pet goal stream starts from the raw tracker id instead and re-queries when its watched tables
 * change.
 */
package com.beltavio.android.gps.features.activity.stats.repository

import android.content.ContentValues

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.jakewharton.rx.ReplayingShare
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.dbaccess.SyncDbService
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.NetworkObserver
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.api.RetroActivityApi
import com.beltavio.android.utils.rx.RxCompat

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.Subscription

import org.intellij.lang.annotations.Language

/**
 * Dependencies are injected as plain values and lambdas; getNetworkObserver may yield null, which
 * the network methods treat as "online".
 */
class ActivityStatsRepository(
    val database: BriteDatabase,
    val network: RetroActivityApi,
    private val isDebugObservable: Observable<Boolean>,
    private val activitySyncStatusObservable: Observable<Map<String, ActivitySync.Status>>,
    private val bleConnectionModule: BleConnectionModule,
    databaseService: LocatorDatabaseService,
    private val getNetworkObserver: () -> NetworkObserver?,
    private val startSync: (String) -> Unit,
    private val syncDbService: SyncDbService,
    private val preferences: LocatorSharedPrefHelper
) : ActivityStats.Repository {

    /**
     * Both activeTrackerObservable and observeActivePetGoal start from this id stream; each
     * applies distinctUntilChanged so a repeated id does not restart its query.
     */
    private fun provideActiveTrackerObservable(): Observable<Long> {
        return ActiveTracker.observeActiveTracker()
    }

    // Resolves the active tracker id into tracker, pet and subscription details and replays the latest value.
    private val activeTrackerObservable: Observable<ActivityStats.ActiveTracker> =
        provideActiveTrackerObservable()
            .distinctUntilChanged()
            .switchMap { id ->
                RxCompat.toObservable(database.query(
                    QUERY_ACTIVETRACKER,
                    id.toString()
                ).mapToOne {
                    // Indices follow the column order of QUERY_ACTIVETRACKER: 0 pet._id, 3
                    // tracker.read_only, 4 share.demo, 9 subscription._id. Because pet and
                    // subscription are LEFT JOINed, a missing row reads as NULL, which Android's
                    // Cursor.getLong returns as 0.
                    val ownedByOther = it.getBoolean(3)
                    val isDemo = it.getBoolean(4)
                    val candidate = it.getLong(0)
                    val subscriptionId = it.getLong(9)
                    val pet =
                        when (candidate) {
                            // A pet id of 0 means no pet is linked to the tracker. Otherwise the
                            // Pet takes the remote id (1), the image's local path (5) and
                            // leaderboard_opt_out (15).
                            0L -> null
                            else ->
                                ActivityStats.ActiveTracker.Pet(
                                    candidate,
                                    it.getString(1),
                                    it.getString(5),
                                    it.getBoolean(15)
                                )
                        }

                    val trackerHwId: String = it.getString(2)
                    // Branch order decides precedence: a tracker that is both demo and read-only
                    // becomes Demo, not Shared.
                    val owner = when {
                        isDemo -> ActivityStats.ActiveTracker.Owner.Demo
                        ownedByOther -> ActivityStats.ActiveTracker.Owner.Shared
                        else -> ActivityStats.ActiveTracker.Owner.Me
                    }

                    // Type comes from model_number (6) and hw_edition (7); activity tracking is
                    // available only if the capabilities JSON in column 8 lists ACTIVITY_TRACKING.
                    val trackerType =
                        TrackerType.fromProperties(it.getString(6), it.getString(7))
                    val trackerCapabilities = TrackerCapability.fromJson(it.getString(8))
                    val activityTrackerAvailable =
                        trackerCapabilities.contains(TrackerCapability.ACTIVITY_TRACKING)

                    // With no subscription row the status stays null. Otherwise columns 10–14
                    // (status, recurring_paused_until, dunning_since, valid_to,
                    // service_paused_until) feed the detailed-state calculation.
                    val subscriptionStatus = when (subscriptionId) {
                        0L -> null
                        else ->
                            Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
                                it.getString(10),
                                it.getLong(11),
                                it.getLong(12),
                                it.getLong(13),
                                it.getLong(14)
                            )
                    }

                    ActivityStats.ActiveTracker(
                        id,
                        pet,
                        trackerHwId,
                        owner,
                        trackerType,
                        activityTrackerAvailable,
                        subscriptionStatus
                    )
                })
            }
            .compose(ReplayingShare.instance())

    /**
     * Created once per repository, so every stats call below shares the same cached intervals.
     */
    private val cache: ActivityStatsCache = ActivityStatsCache(database, network, databaseService)

    override fun loadStats(activityStatsId: ActivityStatsId): Single<ActivityStats.Repository.StatInfo> {
        return cache.loadStats(activityStatsId)
    }

    override fun refreshStats(activityStatsId: ActivityStatsId): Single<ActivityStats.Repository.StatInfo> {
        return cache.refreshStats(activityStatsId)
    }

    override fun prefetchRelatedStats(activityStatsId: ActivityStatsId): Completable {
        return cache.prefetchRelatedStats(activityStatsId)
    }

    /**
     * Answers from the cache's isIntervalCached, so it reports what is already held there rather
     * than fetching.
     */
    override fun isIntervalAvailable(activityStatsId: ActivityStatsId): Boolean {
        return cache.isIntervalCached(activityStatsId)
    }

    /**
     * Clears the opt-out and sets the pet's remote_needs_update flag in one update. That is the
     * same pet flag isTrackerNotSynced reads.
     */
    override fun enableLeaderBoardOptIn(petId: Long) {
        ContentValues().run {
            put(BeltavioContent.pet.Columns.LEADERBOARD_OPT_OUT.getName(), false)
            put(BeltavioContent.pet.Columns.REMOTE_NEEDS_UPDATE.getName(), true)
            database.update("pet", this, "_id = ?", petId.toString())
        }
    }

    override fun observeActiveTracker(): Observable<ActivityStats.ActiveTracker> {
        return activeTrackerObservable
    }

    /**
     * distinctUntilChanged compares ActiveTracker values with equals. A changed tracker switches
     * to the new hardware id's connection stream and disposes the old one.
     */
    override fun observeTrackerConnectionState(): Observable<BleCommunication.ConnectionStatus> {
        return observeActiveTracker()
            .distinctUntilChanged()
            .switchMap {
                bleConnectionModule.observeConnectionState(it.trackerHwId)
            }
    }

    override fun observeDebugStatus(): Observable<Boolean> = isDebugObservable

    override fun observeSyncFinished(): Observable<Unit> {
        return syncDbService.observeSyncCompletions()
    }

    /**
     * True when either the tracker row (matched by hardware id) or the pet row (matched by pet id)
     * still has a pending remote update.
     */
    override fun isTrackerNotSynced(trackerHwId: String, petId: Long): Boolean {
        return database
            .query(
                QUERY_REMOTE_NEEDS_UPDATE,
                petId.toString(),
                trackerHwId
            )
            .mapToOne { it.getBoolean(0) || it.getBoolean(1) }
    }

    /**
     * The preference stores whether the tooltip was already shown, so visibility is its negation.
     * With nothing stored the default false yields true, meaning the tooltip is shown.
     */
    override fun observeLeaderBoardTooltipVisibility(): Observable<Boolean> {
        return preferences.observeBooleanPreference(
            "tooltip_activity_leaderboard_shown",
            false
        )
            .map { !it }

    }

    /**
     * Same inversion as the leaderboard tooltip, keyed on the records preference.
     */
    override fun observeRecordTooltipVisibility(): Observable<Boolean> {
        return preferences.observeBooleanPreference(
            "tooltip_activity_records_shown",
            false
        )
            .map { !it }

    }

    /**
     * Writes the "shown" flag that observeLeaderBoardTooltipVisibility inverts; passing true hides
     * the tooltip.
     */
    override fun updateLeaderBoardTooltipVisibility(isShown: Boolean) {
        preferences.setTooltipActivityLeaderboardShown(isShown)
    }

    /**
     * Writes the "shown" flag that observeRecordTooltipVisibility inverts.
     */
    override fun updateRecordsTooltipVisibility(isShown: Boolean) {
        preferences.setTooltipActivityRecordsShown(isShown)
    }

    /**
     * The query is LIMIT 1, so the count is 0 or 1. `use` closes the cursor after counting.
     */
    override fun isActivitySettingsAttached(petId: Long): Boolean {
        return database.query(QUERY_IS_ACTIVITY_SETTINGS_ATTACHED, petId.toString()).use {
            it.count != 0
        }
    }

    /**
     * createQuery re-emits whenever the activity_setting or pet table changes. When no row
     * matches, mapToOneOrDefault emits None.
     */
    override fun observeActivePetGoal(): Observable<Optional<Int>> {
        return provideActiveTrackerObservable()
            .distinctUntilChanged()
            .switchMap { id ->
                database.createQuery(
                    listOf(
                        "activity_setting",
                        "pet"
                    ),
                    QUERY_ACTIVITY_GOAL,
                    id.toString()
                )
                    .mapToOneOrDefault<Optional<Int>>({
                        // Column 0 is activity_setting._id, so 0 (NULL from the joins) means no
                        // setting exists; otherwise column 1 is the daily goal.
                        when (it.getLong(0)) {
                            0L -> None
                            else -> it.getInt(1).toOptional()
                        }
                    }, None)
            }
    }

    /**
     * Without an observer this returns Observable.just(true), so callers see a single "available"
     * value.
     */
    override fun observeNetworkAvailability(): Observable<Boolean> {
        return getNetworkObserver.invoke()?.relay ?: Observable.just(true)
    }

    /**
     * Falls back to true when no observer is present, matching observeNetworkAvailability.
     */
    override fun isNetworkAvailable(): Boolean {
        return getNetworkObserver.invoke()?.isNetworkAvailable ?: true
    }

    /**
     * A tracker with no pet always reports NOT_SYNCING. Otherwise the status map is looked up by
     * hardware id, and a missing entry also counts as NOT_SYNCING.
     */
    override fun isActivitySyncActive(): Observable<ActivitySync.Status> {
        return observeActiveTracker()
            .distinctUntilChanged()
            .switchMap { activeTracker ->
                if (activeTracker.pet == null)
                    Observable.just(ActivitySync.Status.NOT_SYNCING)
                else
                    activitySyncStatusObservable.map {
                        it[activeTracker.trackerHwId]
                            ?: ActivitySync.Status.NOT_SYNCING
                    }
            }
    }

    /**
     * Hands a fixed tag string to the injected startSync callback.
     */
    override fun sync() {
        startSync("activity_stats_sync")
    }

    companion object {
        /**
         * Column 0 is the tracker flag and column 1 the pet flag, matching isTrackerNotSynced. The
         * pet is joined by id only, not through device_id.
         */
        @Language("RoomSql")
        const val QUERY_REMOTE_NEEDS_UPDATE = "SELECT tracker.remote_needs_update, pet.remote_needs_update  \n" +
                "FROM tracker\n" +
                "LEFT JOIN pet ON pet._id = ?\n" +
                "WHERE tracker._remoteId=?"

        /**
         * Column order is the contract for the indices read in activeTrackerObservable. The share
         * join keeps only demo = 1 rows, so share.demo is 1 or NULL.
         */
        @Language("RoomSql")
        const val QUERY_ACTIVETRACKER =
            "SELECT\n pet._id, \n pet._remoteId, \n tracker._remoteId, \n tracker.read_only, \n share.demo, \n image.local_path, \n tracker.model_number, \n tracker.hw_edition, \n tracker.capabilities, \n subscription._id,\n subscription.status,\n subscription.recurring_paused_until,\n subscription.dunning_since,\n subscription.valid_to,\n subscription.service_paused_until,\n pet.leaderboard_opt_out\n" +
                "FROM tracker\n" +
                "LEFT JOIN pet ON tracker._remoteId = pet.device_id\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN image ON image._remoteId = pet_detail.profile_picture_id\n" +
                "LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1\n" +
                "LEFT JOIN subscription ON subscription.tracker_id == tracker._remoteId\n" +
                "WHERE tracker._id = ?"

        /**
         * Walks activity_setting → pet_detail → pet id; a single row is enough to prove a setting
         * exists.
         */
        @Language("RoomSql")
        const val QUERY_IS_ACTIVITY_SETTINGS_ATTACHED =
            "SELECT activity_setting._id\n" +
                "FROM activity_setting\n" +
                "LEFT JOIN pet_detail ON activity_setting.parentid = pet_detail._id\n" +
                "WHERE pet_detail.parentid = ?\n" +
                "LIMIT 1"

        /**
         * Reaches the goal from a tracker id through pet.device_id, pet_detail and
         * activity_setting; LIMIT 1 takes one setting if several match.
         */
        const val QUERY_ACTIVITY_GOAL =
            "SELECT activity_setting._id, activity_setting.daily_goal FROM activity_setting\n" +
                "LEFT JOIN pet_detail ON activity_setting.parentid = pet_detail._id\n" +
                "LEFT JOIN pet ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN tracker ON tracker._remoteId = pet.device_id\n" +
                "WHERE tracker._id = ? LIMIT 1\n"
    }
}
