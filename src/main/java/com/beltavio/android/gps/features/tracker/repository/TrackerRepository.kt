/*
 * Builds the data for the active tracker's screen. Each observe method switches from
 * provideActiveTracker into a SQLBrite query or a network call, so a new active tracker id cancels
 * the work for the old one. SQLBrite queries re-run whenever one of their listed tables changes.
 * The main stream, observeTrackerProfile, reads one joined row into a function that still needs a
 * connection flag, and combines it with the BLE connection state. Addresses are resolved through
 * one caching composer held by the instance, and survey questions are fetched from the network for
 * the tracker's pet. The remaining methods delegate to preferences, the share API or a direct row
 * delete.
 */
package com.beltavio.android.gps.features.tracker.repository

import android.content.Context
import android.database.Cursor
import com.crashlytics.android.Crashlytics
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.model.LatLng
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getInt
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.getStringOrEmpty
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.commons.util.extensions.sqlbrite.runQuery
import com.beltavio.android.gps.common.data.SingleCachingAddressComposer
import com.beltavio.android.gps.common.data.Subscription.PlanType
import com.beltavio.android.gps.common.data.Subscription.PlanType.PREMIUM
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.FirmwareUpdateAvailable
import com.beltavio.android.gps.features.share.ShareOverviewView.PublicShare
import com.beltavio.android.gps.features.share.ShareOverviewView.PublicShare.ActiveShare
import com.beltavio.android.gps.features.share.ShareOverviewView.PublicShare.NotShared
import com.beltavio.android.gps.features.tracker.Tracker
import com.beltavio.android.gps.features.tracker.Tracker.Repository.SurveyResult
import com.beltavio.android.gps.features.tracker.Tracker.Repository.SurveyResult.NoSurvey
import com.beltavio.android.gps.features.tracker.Tracker.Repository.SurveyResult.Survey
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Altitude
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Location
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.AdminShare
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Demo
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Me
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Shared
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Pet
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.TrackerStats
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.gps.utils.map.GpsMapUtils
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.utils.AppUtils
import com.beltavio.android.utils.context.BeltavioUtils
import com.beltavio.android.utils.io.FileService
import com.beltavio.android.utils.rx.toSingle
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import java.util.Locale

/**
 * The class and provideActiveTracker are open, so a subclass can replace the source of the tracker
 * id that every observe method starts from.
 */
open class TrackerRepository(
    val context: Context,
    val database: BriteDatabase,
    val network: BeltavioRetrofit,
    val connectionModule: BleConnectionModule,
    val preferences: LocatorSharedPrefHelper,
    private val databaseService: LocatorDatabaseService
) : Tracker.Repository {

    /**
     * One composer per repository instance, so every getAddress call goes through the same cache.
     */
    private val cachingAddressComposer = SingleCachingAddressComposer(context)

    /**
     * Reads the value that storeUpgradeLaterTimestamp writes, both through the
     * LocatorSharedPrefHelper singleton rather than the injected preferences.
     */
    override fun getLastLaterClickedTimestamp(): Long
        = LocatorSharedPrefHelper.getInstance().upgradeLaterClickedTimestamp()

    override fun isDebug(): Boolean
        = preferences.isDebugMode

    override fun isDemoGuest(): Boolean
        = databaseService.user.isDemoGuest()

    /**
     * The tracker id is concatenated into the SQL. The first row's link and remote id become an
     * ActiveShare, and an empty result becomes NotShared. The query re-runs on every change to
     * public_share.
     */
    override fun getSharingLinkObservable(): Observable<PublicShare>
        = provideActiveTracker()
            .switchMap { trackerId ->
                database.createQuery(
                    "public_share", "SELECT share_link, _remoteId FROM public_share WHERE parentid = " + trackerId +
                            " AND status = 'ACTIVE'"
                )
                    .mapToOneOrDefault({ input -> ActiveShare(input.getString(0), input.getString(1)) }, NotShared)
            }

    /**
     * The remote id is looked up synchronously, once per active tracker id. It only keys the BLE
     * connection stream, while the database query uses the local id.
     */
    override fun observeTrackerProfile(): Observable<TrackerResult> = provideActiveTracker()
        .switchMap { trackerId: Long ->
            val trackerRemoteId = LocatorDatabaseService.getInstance().tracker.getRemoteIdfromLocalId(trackerId)
            // combineLatest emits only after both the profile query and the connection stream have
            // emitted. From then on, a new row or a connect or disconnect event alone is enough to
            // rebuild the result.
            Observables.combineLatest(
                database.createQuery(TABLES_TRACKERRESULT, QUERY_TRACKERRESULT.format(trackerId.toString()))
                    .runQuery()
                    .map { it to trackerId }
                    .flatMap { (cursor, id) ->
                        cursor.mapToOne({ Observable.empty() }, { Observable.just(cursorToTrackerResult(it, id)) })
                    },
                connectionModule.observeConnectionState(trackerRemoteId)
                    .map { ConnectionStatus.Connected::class.java.isInstance(it) }
            )
        }
        .map { it.first(it.second) }
        .distinctUntilChanged()

    /**
     * All needed columns are read here, while the cursor is positioned on its single row (the
     * query ends with LIMIT 1), and captured in the returned lambda. The caller only supplies the
     * connection flag, so a connection change does not need a new query.
     */
    private fun cursorToTrackerResult(cursor: Cursor, trackerId: Long): (Boolean) -> TrackerResult {
        val hwId: String = cursor.getStringOrEmpty("hw_id")
        // The state is derived from both the state column and its reason column.
        val state = TrackerState.from(cursor.getString("tracker_state"), cursor.getString("tracker_state_reason"))
        val readOnly = cursor.getBoolean("read_only")
        val modelNumber = cursor.getStringOrEmpty("model_number")
        val trackerType = TrackerType.fromProperties(modelNumber, cursor.getString("hw_edition"))
        val batteryLevel = cursor.getInt("battery_level")
        val trackerStats = TrackerStats(state, trackerType, hwId, batteryLevel, modelNumber)

        val subscriptionStatus = cursor.getStringOrEmpty("subscription_status")
        val planType = PlanType.from(cursor.getStringOrEmpty("plan_type_used"))
        val validToMillis = cursor.getLong("valid_to")
        val recurringPausedUntil = cursor.getLong("recurring_paused_until")
        val subscriptionRemoteId = cursor.getStringOrEmpty("subscription_remoteId")
        val servicePausedUntil = cursor.getLong("service_paused_until")
        val dunningSince = cursor.getLong("dunning_since")
        val isDemo = cursor.getBoolean("is_demo")
        // LED and BUZZER membership in these capabilities decides which light and sound columns
        // are read at all. ACTIVITY_TRACKING feeds the activity flag of pet trackers.
        val capabilities = TrackerCapability.fromJson(cursor.getString("capabilities"))

        val hasLed = capabilities.contains(TrackerCapability.LED)
        val hasBuzzer = capabilities.contains(TrackerCapability.BUZZER)

        // For example, a tracker with only LED gives LightOnly(led_active), and buzzer_active is
        // never read. A tracker with neither capability gives None.
        val lightSoundInfo =
            if (hasLed && hasBuzzer)
                TrackerResult.LightSoundInfo.LightAndSound(
                    cursor.getBoolean("led_active"),
                    cursor.getBoolean("buzzer_active")
                )
            else if (hasLed && !hasBuzzer)
                TrackerResult.LightSoundInfo.LightOnly(cursor.getBoolean("led_active"))
            else if (!hasLed && hasBuzzer)
                TrackerResult.LightSoundInfo.SoundOnly(cursor.getBoolean("buzzer_active"))
            else if (!hasLed && !hasBuzzer)
                TrackerResult.LightSoundInfo.None
            else
                TrackerResult.LightSoundInfo.None

        // Only built when a plan type is known, and only on first access
        val subscriptionDelegate = lazy {
            planType?.let {
                val calculateDetailedSubscriptionState = SubscriptionStatus.calculateDetailedSubscriptionState(
                    subscriptionStatus, recurringPausedUntil, dunningSince, validToMillis, servicePausedUntil
                )
                TrackerResult.Subscription(
                    subscriptionRemoteId,
                    calculateDetailedSubscriptionState,
                    it,
                    cursor.getBoolean("insurance_active")
                )
            }
        }
        val subscription by subscriptionDelegate

        // A tracker that is not read-only is the user's own and carries the subscription and the
        // count of active shares. A read-only tracker with no joined share row (a null
        // share_remoteId) is an AdminShare. If a share row exists, Demo takes priority when its
        // demo flag is set, otherwise the result is Shared with the owner name and expiry.
        val ownership = when (readOnly) {
            false -> Me(subscription, cursor.getInt("number_of_shares"))
            true -> {
                when (val shareRemoteId: String? = cursor.getString("share_remoteId")) {
                    null -> AdminShare(subscription)
                    else -> when {
                        isDemo -> Demo
                        else -> Shared(
                            shareRemoteId,
                            cursor.getStringOrEmpty("owner_name"),
                            cursor.getLong("share_expires_at")
                        )
                    }
                }
            }
        }
        val uncertainty = cursor.getInt("pos_uncertainty")
        val latLonString = cursor.getStringOrEmpty("latlong")
        // Parses the stored latlong text into map coordinates.
        val latLong = GpsMapUtils.getLatLngFromString(latLonString)
        val capturedAtMillis = cursor.getLong("time_rcvd")

        // Altitude is hidden (null) on the user's own tracker unless the plan is PREMIUM, which
        // includes the case of no plan at all. Read-only trackers always get it. A stored 0
        // becomes Altitude(null) rather than null: for example, 0 gives Altitude(null) and 120
        // gives Altitude(120).
        val altitude =
            if (!readOnly && planType != PREMIUM) null
            else cursor.getLong("altitude").takeIf { it != 0L }.let(::Altitude)

        val position = Location(latLong, altitude, capturedAtMillis, uncertainty)
        val geofenceNumber = cursor.getInt("number_of_geofences")
        val petLocalId = cursor.getLong("pet_localId")

        // A pet id of 0 counts as no linked pet. The hardware id is then used as the display name,
        // Pet is null and activity tracking is false.
        when (petLocalId) {
            0L -> return { isConnected: Boolean ->
                TrackerResult(
                    hwId,
                    trackerId,
                    trackerStats,
                    lightSoundInfo,
                    ownership,
                    null,
                    position,
                    false,
                    isConnected,
                    geofenceNumber
                )
            }
            else -> {
                val petName = cursor.getStringOrEmpty("pet_name")
                val petType = PetData.Type.fromSymbol(cursor.getString("pet_type"))
                // The image path is kept only when FileService finds the file, so a missing
                // picture yields a null path.
                val imageAbsFilePath = cursor.getString("image_local_path").takeIf {
                    FileService.getInstance().fileExists(it)
                }
                return { isConnected: Boolean ->
                    TrackerResult(
                        petName,
                        trackerId,
                        trackerStats,
                        lightSoundInfo,
                        ownership,
                        Pet(petLocalId, petType, imageAbsFilePath, petName),
                        position,
                        capabilities.contains(TrackerCapability.ACTIVITY_TRACKING)
                                && (subscription?.status?.let { it is SubscriptionStatus.Active } ?: true),
                        isConnected,
                        geofenceNumber
                    )
                }
            }
        }
    }

    /**
     * The table name is taken from the tracker content URI's last path segment. If there is no
     * segment, nothing is deleted and the case is only logged to SLog and Crashlytics.
     */
    override fun deleteSharedTracker(trackerId: Long) {
        val lastPathSegment = BeltavioContent.tracker.CONTENT_URI.lastPathSegment
        lastPathSegment
            ?.let { database.delete(it, "_id=$trackerId") }
            ?: run {
                SLog.w("Not able to delete the element because the path is null")
                Crashlytics.log("Not able to delete the element because the path is null")
            }
    }

    override fun observeFirmwareUpdates(): Observable<Set<FirmwareUpdateData>> =
        FirmwareUpdateAvailable.availableFirmwareUpdates

    /**
     * Emits the tracker's self_test_available flag as a boolean and re-queries on every change to
     * the tracker table.
     */
    override fun observeDeviceTestAvailability(): Observable<Boolean> =
        provideActiveTracker()
            .switchMap {
                database
                    .createQuery("tracker", QUERY_DEVICE_TEST, it.toString())
                    .mapToOne { cursor -> cursor.getBoolean(0) }
            }

    /**
     * The first stage turns the position query into a pair of tracker id and coordinates, which
     * are null when the query finds no row.
     */
    override fun observeAddress(): Observable<Pair<Long, String?>> =
        provideActiveTracker()
            .switchMap { trackerId ->
                database.createQuery(
                    TABLES_LOCATION,
                    QUERY_LOCATION, trackerId.toString()
                )
                    .runQuery()
                    .map { cursor ->
                        trackerId to cursor.mapToOneOrNull {
                            GpsMapUtils.getLatLngFromString(it.getStringOrEmpty(0))
                        }
                    }
            }
            .switchMap { (trackerId, latLng) ->
                latLng
                    ?.let { getAddress(trackerId, it).toObservable().startWith(trackerId to null) }
                    ?: Observable.just(trackerId to null)
            }

    /**
     * Any lookup error becomes a null address, so a geocoding failure never ends the
     * observeAddress stream.
     */
    private fun getAddress(trackerId: Long, coordinates: LatLng): Single<Pair<Long, String?>> =
        coordinates.toSingle()
            .compose(cachingAddressComposer)
            .map { trackerId to it.toNullable() }
            .onErrorReturn { trackerId to null }

    /**
     * Ending a share is done by declining it through the tracker API.
     */
    override fun endShare(shareRemoteId: String): Completable = network.trackerApi
        .declineShare(shareRemoteId)

    override fun storeUpgradeLaterTimestamp() =
        LocatorSharedPrefHelper.getInstance().upgradeLaterClicked()

    /**
     * database.query runs once per active tracker id and is not re-run on table changes. A pet
     * whose read_only column (index 1) is true yields null, and so NoSurvey.
     */
    override fun observeSurveyQuestions(): Observable<SurveyResult> = provideActiveTracker()
        .map { trackerId: Long ->
            database.query(QUERY_PETREMOTEID, trackerId.toString())
                .mapToOneOrNull { if (!it.getBoolean(1)) it.getString(0) as String else null }.toOptional()
        }
        .switchMapSingle { remoteId: Optional<String> ->
            remoteId.toNullable()
                ?.let { querySurveyQuestion(it).onErrorReturn { NoSurvey() } }
                ?: Single.just<SurveyResult>(NoSurvey())
        }
        .onErrorReturn { NoSurvey() }

    /**
     * The request carries the device language, the app version name and the pet's remote id. A
     * response with a null question maps to NoSurvey.
     */
    private fun querySurveyQuestion(petRemoteId: String): Single<SurveyResult> =
        network.petSurveyApi
            .getNextSurvey(
                Locale.getDefault().language,
                AppUtils.getAppVersionName(BeltavioUtils.getAppContext()),
                petRemoteId
            )
            .map { response -> response.question?.let { Survey(petRemoteId, response, it) } ?: NoSurvey() }

    /**
     * Every observe method switchMaps from this stream of local tracker ids.
     */
    open fun provideActiveTracker(): Observable<Long> = ActiveTracker.observeActiveTracker()

    companion object {
        // The tables SQLBrite watches for the profile query. A change in any of them re-runs
        // QUERY_TRACKERRESULT, so each joined table has to be listed here for its changes to reach
        // the profile.
        @JvmField
        val TABLES_TRACKERRESULT = listOf(
            "tracker",
            "tracker_command_state_led",
            "tracker_command_state_buzzer",
            "device_pos_report",
            "geofence",
            "device_hw_report",
            "subscription",
            "pet",
            "pet_detail",
            "image",
            "share",
            "geofence"
        )

        // The watch list for QUERY_LOCATION, matching its two joined tables.
        @JvmField
        val TABLES_LOCATION = listOf("device_pos_report", "tracker")

        // %s is the local tracker id, every %<s reuses it
        @Language("RoomSql")
        const val QUERY_TRACKERRESULT = ("SELECT\n" +
                "  tracker.hw_id AS hw_id,\n" +
                "  tracker_command_state_led.active AS led_active,\n" +
                "  tracker_command_state_buzzer.active AS buzzer_active,\n" +
                "  tracker.state AS tracker_state,\n" +
                "  tracker.read_only AS read_only,\n" +
                "  tracker.model_number AS model_number,\n" +
                "  tracker.hw_edition AS hw_edition,\n" +
                "  device_hw_report.battery_level AS battery_level,\n" +
                "  subscription.status AS subscription_status,\n" +
                "  subscription.plan_type_used AS plan_type_used,\n" +
                "  subscription.valid_to AS valid_to,\n" +
                "  subscription.recurring_paused_until AS recurring_paused_until,\n" +
                "  subscription._remoteId AS subscription_remoteId,\n" +
                "  (SELECT COUNT(*)\n" +
                "    FROM geofence\n" +
                "    WHERE parentid = tracker._id AND active=1) AS number_of_geofences,\n" +
                "  (SELECT COUNT(*)\n" +
                "  FROM share\n" +
                "  WHERE tracker_id = hw_id AND status = 'ACTIVE') AS number_of_shares,\n" +
                "  share._remoteId AS share_remoteId,\n" +
                "  share.owner_name AS owner_name,\n" +
                "  share.expires_at AS share_expires_at,\n" +
                "  device_pos_report.pos_uncertainty AS pos_uncertainty,\n" +
                "  device_pos_report.latlong AS latlong,\n" +
                "  device_pos_report.altitude AS altitude,\n" +
                "  device_pos_report.time_rcvd AS time_rcvd,\n" +
                "  pet._id AS pet_localId,\n" +
                "  pet_detail.name AS pet_name,\n" +
                "  pet_detail.pet_type AS pet_type,\n" +
                "  image.local_path AS image_local_path,\n" +
                "  subscription.insurance_active AS insurance_active,\n" +
                "  subscription.service_paused_until AS service_paused_until,\n" +
                "  subscription.dunning_since AS dunning_since,\n" +
                "  share.demo AS is_demo,\n" +
                "  tracker.state_reason AS tracker_state_reason,\n" +
                "  tracker.capabilities AS capabilities\n" +
                "FROM tracker\n" +
                "  LEFT JOIN device_pos_report ON device_pos_report.parentid = %s\n" +
                "  LEFT JOIN subscription ON subscription.local_tracker_id = %<s\n" +
                "  LEFT JOIN share ON share.tracker_id = tracker.hw_id\n" +
                "  LEFT JOIN device_hw_report ON device_hw_report.parentid = %<s\n" +
                "  LEFT JOIN tracker_command_state_led ON tracker_command_state_led.parentid = %<s\n" +
                "  LEFT JOIN tracker_command_state_buzzer ON tracker_command_state_buzzer.parentid = %<s\n" +
                "  LEFT JOIN pet ON pet.device_id = tracker.hw_id\n" +
                "  LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "  LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id\n" +
                "WHERE tracker._id = %<s\n" +
                "LIMIT 1")

        // The single argument is the local tracker id, bound as a string.
        @Language("RoomSql")
        const val QUERY_DEVICE_TEST = "SELECT self_test_available FROM tracker WHERE _id = ?"

        // The inner join and the IS NOT NULL filter give no row when the tracker has no pet with a
        // remote id. mapToOneOrNull then yields null and the survey stream emits NoSurvey.
        @Language("TEXT")
        const val QUERY_PETREMOTEID = "SELECT pet._remoteId, pet.read_only " +
                "FROM pet\n" +
                "INNER JOIN tracker ON pet.device_id == tracker.hw_id\n" +
                "WHERE pet._remoteId IS NOT NULL" +
                " AND tracker._id = ?"

        // The left join keeps the tracker row even without a position report, so the query still
        // returns one row with an empty latlong.
        @Language("TEXT")
        const val QUERY_LOCATION = "SELECT device_pos_report.latlong FROM tracker\n" +
                "LEFT JOIN device_pos_report ON device_pos_report.parentid = tracker._id\n" +
                "WHERE tracker._id = ?\n"
    }
}
