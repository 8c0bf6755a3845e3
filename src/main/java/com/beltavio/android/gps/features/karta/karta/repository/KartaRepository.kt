/*
 * Serves the map screen's data needs by gathering settings from shared preferences, values from
 * remote config, live SQL queries on the local database, the long-polling channel's relays, device
 * location and tracker commands behind one repository. The other repository members come from
 * commonRepository through delegation. The database-backed methods return observables that re-run
 * their query whenever a watched table changes. User location restarts each time a permission
 * grant is reported through a relay. Starting or stopping live tracking sets a tracker's pending
 * flag when the command is subscribed and clears it if the command fails.
 */
package com.beltavio.android.gps.features.karta.karta.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.NetworkObserver
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.gps.channel.LongPollingChannel
import com.beltavio.android.gps.channel.messages.ChannelMsg
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.karta.common.BearingFlowable
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.TrackerCommandService
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import java.util.concurrent.TimeUnit

/**
 * Members of KartaCommon.Repository that are not overridden here are forwarded to
 * commonRepository, so that part of the interface needs no code in this class.
 */
class KartaRepository(
    private val context: Context,
    private val sharedPreferences: LocatorSharedPrefHelper,
    private val reactiveLocationProvider: ReactiveLocationProvider,
    private val networkObserver: NetworkObserver,
    private val trackerCache: KartaCommon.TrackerCache,
    private val trackerCommandService: TrackerCommandService,
    private val databaseService: LocatorDatabaseService,
    private val remoteConfig: GpsRemoteConfig,
    private val database: BriteDatabase,
    private val channel: LongPollingChannel,
    commonRepository: KartaCommon.Repository,
    private val trackerSelectedByMenuObservable: Observable<Long>
) : Karta.Repository,
    KartaCommon.Repository by commonRepository {

    companion object {
        /**
         * Gives one row per tracker, with share.demo and subscription.valid_from; the LEFT JOINs
         * keep trackers that have no demo share or no subscription row, and the demo join matches
         * only shares whose demo column is 1.
         */
        @Language("RoomSql")
        @JvmField
        val QUERY_IS_MAP_SHOWN =
            "SELECT\n share.demo, \n subscription.valid_from\nFROM tracker\nLEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1\nLEFT JOIN subscription ON subscription.tracker_id == tracker._remoteId"

        /**
         * Reads the sync progress from the first application_data row; observeIsSyncing treats any
         * value other than 100 as still syncing.
         */
        @Language("RoomSql")
        const val QUERY_IS_SYNCING = "SELECT application_data.sync_progress \nFROM application_data\nLIMIT 1"

        /**
         * Reads activated_at from the first user row; observeEmailActivationStatus treats any
         * nonzero value as verified.
         */
        @Language("RoomSql")
        const val QUERY_EMAIL_VERIFICATION = "SELECT activated_at\nFROM user\nLIMIT 1"
    }

    /**
     * A PublishRelay replays nothing to new subscribers, so observeUserLocation adds startWith to
     * make its first permission check without waiting for a grant.
     */
    private val userPermissionGrantedRelay = PublishRelay.create<Unit>()

    /**
     * Wall-clock milliseconds, used as the live-tracking start time.
     */
    private fun getNow(): Long = System.currentTimeMillis()

    override fun consumeMapHelp() {
        sharedPreferences.setIsMapHelpConsumed(true)
    }

    /**
     * A stored zoom of -1 is the marker for no saved level and comes back as null.
     */
    override val initialZoomLevel: Float? get() {
        val float = sharedPreferences.zoomLevel
        return if (float == -1f) null else float
    }

    /**
     * toInt drops any fraction of the configured value.
     */
    override val liveTrackingAnimationTime: Int get() {
        return remoteConfig.animateLiveTrackingAnimationTimeConfig.value.toInt()
    }

    /**
     * A configured value of zero or less gives null; otherwise seconds become milliseconds, so 30
     * gives 30000.
     */
    override val liveTrackingRemainingThreshold: Long? get() {
        val durationInSeconds = remoteConfig.extendLiveTrackingDialogTimeConfig.value
            .takeIf { remainingSeconds -> remainingSeconds > 0 }
            ?.toLong()
        return durationInSeconds?.let(TimeUnit.SECONDS::toMillis)
    }

    override val isAccuracyShown: Boolean get() = sharedPreferences.isTrackerAccuracyShown

    /**
     * Read fresh on each access, so a grant or revoke shows up on the next read.
     */
    override val isCameraPermissionGranted: Boolean get() {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    override val isDemoGuest: Boolean get() = databaseService.user.isDemoGuest()

    /**
     * blockingFirst holds the calling thread until the query emits its first value.
     */
    override val isEmailVerified: Boolean get() {
        return observeEmailActivationStatus()
            .blockingFirst()
    }

    override val isNetworkAvailable: Boolean get() {
        return networkObserver.isNetworkAvailable
    }

    override fun observeBearing(): Flowable<Float> {
        return BearingFlowable.createObservable()
    }

    override fun observeChannelMessage(): Observable<ChannelMsg> {
        return channel.channelMsgRelay
    }

    override fun observeChannelStatus(): Observable<ChannelStatus.Status> {
        return channel.channelStatusRelay
    }

    override fun observeDebugMode(): Observable<Boolean> {
        return sharedPreferences.observeBooleanPreference("debugmode", false)
    }

    /**
     * The query re-runs whenever the user table is reported changed, so a later activation emits
     * true.
     */
    override fun observeEmailActivationStatus(): Observable<Boolean> {
        return database
            .createQuery("user", QUERY_EMAIL_VERIFICATION)
            .mapToOne { cursor ->
                val verifiedAt = cursor.getLong(0)
                verifiedAt != 0L
            }
    }

    /**
     * No row gives false; a progress of 40 gives true and 100 gives false.
     */
    override fun observeIsSyncing(): Observable<Boolean> {
        return database
            .createQuery("application_data", QUERY_IS_SYNCING)
            .mapToOneOrDefault({ cursor -> cursor.getInt(0) != 100 }, false)
    }

    /**
     * Help is shown when the tracker condition holds and the help has not been consumed yet.
     */
    override fun observeMapHelpShown(): Observable<Boolean> {
        val isMapHelpConsumed = sharedPreferences.observeIsMapConsumed()
        // Watches subscription, tracker and share, so a change to any of these three tables
        // recomputes the result.
        val isOverdue = database
            .createQuery(listOf("subscription", "tracker", "share"), QUERY_IS_MAP_SHOWN)
            .mapToList { cursor ->
                val isDemo = cursor.getBoolean(0)
                val validFrom = cursor.getLong(1)
                isDemo to validFrom
            }
            .map(List<Pair<Boolean, Long>>::unzip)
            .map { (demoList, validFromList) ->
                val now = System.currentTimeMillis()
                // Every valid_from, read in seconds, must lie less than 7 days before now; a value
                // from 3 days ago passes and one from 8 days ago fails. With no rows, all is true,
                // so isOverdueList is true.
                val isOverdueList = validFromList.all { validFromSeconds ->
                    val diff = now.minus(validFromSeconds.let(TimeUnit.SECONDS::toMillis))
                    diff < TimeUnit.DAYS.toMillis(7)
                }
                // Any demo share is enough on its own; otherwise the result depends on all
                // subscriptions being recent.
                demoList.any { it } || isOverdueList
            }

        // combineLatest emits only after both sources have emitted once, then on every change to
        // either.
        return Observables
            .combineLatest(isMapHelpConsumed, isOverdue)
            .map { (isMapHelpConsumed, isOverdue) ->
                isOverdue && !isMapHelpConsumed
            }
    }

    override fun observeNetworkStatus(): Observable<Boolean> {
        return networkObserver.relay
    }

    override fun observeShowAccuracyOption(): Observable<Boolean> {
        return sharedPreferences.observeBooleanPreference(
            "pref_map_show_accuracy",
            true
        )
    }

    override fun observeShowAltitudeOption(): Observable<Boolean> {
        return sharedPreferences.observeBooleanPreference(
            "pref_map_show_altitude",
            false
        )
    }

    /**
     * Below Lollipop the AR option is always off, whatever the preference holds.
     */
    override fun observeShowArOption(): Observable<Boolean> {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Observable.just(false)
        } else {
            sharedPreferences.observeBooleanPreference("pref_map_show_arview", false)
        }
    }

    override fun observeShowCompassOption(): Observable<Boolean> {
        return sharedPreferences.observeBooleanPreference(
            "pref_map_show_compass",
            false
        )
    }

    override fun observeShowSpeedOption(): Observable<Boolean> {
        return sharedPreferences.observeBooleanPreference(
            "pref_map_show_speed",
            false
        )
    }

    override fun observeTrackerSelectedByMenu(): Observable<Long> {
        return trackerSelectedByMenuObservable
    }

    /**
     * The lint check is suppressed because the fine-location permission is checked inside
     * switchMap before updates are requested.
     */
    @SuppressLint("MissingPermission")
    override fun observeUserLocation(): Observable<Karta.Repository.UserLocation> {
        // Low-power priority with a 2-second interval; the 4-second max wait allows the provider
        // to deliver updates in batches.
        val userLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_LOW_POWER)
            .setMaxWaitTime(4000)
            .setInterval(2000)

        // Re-check the permission every time the user grants it
        return userPermissionGrantedRelay
            .startWith(Unit)
            .switchMap {
                // switchMap drops the earlier location subscription on each relay emission, so a
                // new grant replaces a NoPermission result with real updates.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    reactiveLocationProvider
                        .getUpdatedLocation(userLocationRequest)
                        .map(Karta.Repository.UserLocation::Location)
                } else {
                    Observable.just(Karta.Repository.UserLocation.NoPermission)
                }
            }
    }

    /**
     * Makes observeUserLocation check the permission again and, once granted, start location
     * updates.
     */
    override fun onUserLocationPermissionGranted() {
        userPermissionGrantedRelay.accept(Unit)
    }

    override fun setActiveTracker(trackerId: Long) {
        trackerCache.setActiveTracker(trackerId)
    }

    /**
     * The pending flag is set to true as soon as the command is subscribed and set back to false
     * only if it errors; on success the cached tracker gets a start time and the flag is left as
     * it is.
     */
    override fun startLiveTracking(trackerRemoteId: String): Completable {
        return trackerCommandService.startLiveTracking(trackerRemoteId)
            .doOnSubscribe {
                databaseService.tracker.updatePendingFlag(
                    trackerRemoteId,
                    true
                )
            }
            .doOnComplete {
                // Only liveTrackingInfo.startedAt changes; the rest of the cached tracker is
                // copied unchanged.
                trackerCache.updateByTrackerRemoteId(trackerRemoteId) { prev ->
                    prev.copy(
                        liveTrackingInfo = prev.liveTrackingInfo.copy(
                            startedAt = getNow()
                        )
                    )
                }
            }
            .doOnError {
                databaseService.tracker.updatePendingFlag(
                    trackerRemoteId,
                    false
                )
            }
    }

    /**
     * Follows the same pending-flag steps as startLiveTracking, but success leaves the tracker
     * cache unchanged.
     */
    override fun stopLiveTracking(trackerRemoteId: String): Completable {
        return trackerCommandService.stopLiveTracking(trackerRemoteId)
            .doOnSubscribe {
                databaseService.tracker.updatePendingFlag(
                    trackerRemoteId,
                    true
                )
            }
            .doOnError {
                databaseService.tracker.updatePendingFlag(
                    trackerRemoteId,
                    false
                )
            }
    }

    /**
     * Saving -1 here would read back as null through initialZoomLevel.
     */
    override fun updateInitialZoomLevel(zoom: Float) {
        sharedPreferences.saveZoomLevel(zoom)
    }
}
