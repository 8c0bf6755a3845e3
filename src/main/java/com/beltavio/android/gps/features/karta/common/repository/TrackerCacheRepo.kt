/*
 * Builds reactive snapshots of every cached tracker from the local SQLite database, plus the
 * active tracker id and BLE connection status. observeTracker runs one wide LEFT JOIN query, and
 * the private parse helpers turn each row's column groups into location, pet, owner, live-tracking
 * and hardware values. For each tracker, loadFences runs a second, blocking geofence query inside
 * the same mapping step. Rows without a remote id or a resolvable owner are dropped. BLE status is
 * passed through only while a remote config flag allows it.
 */
package com.beltavio.android.gps.features.karta.common.repository

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.GeofenceIcon
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import com.beltavio.android.commons.data.models.tracker.LocationSensor
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getDouble
import com.beltavio.android.commons.util.getInt
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.map.GpsMapUtils
import com.beltavio.android.utils.io.FileService
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class TrackerCacheRepo(
    val database: BriteDatabase,
    val bleModule: BleModule,
    val gpsRemoteConfig: GpsRemoteConfig,
    val activeTracker: ActiveTracker
) {

    /**
     * One cached tracker. location and pet are null when the joined row is missing or unusable,
     * and fences come from a separate per-tracker query rather than the main join.
     */
    data class TrackerInfo(
        val id: Long,
        val remoteId: String,
        val capabilities: List<TrackerCapability>,
        val model: TrackerType,
        val state: TrackerState,
        val location: Location?,
        val pet: KartaTracker.Pet?,
        val owner: KartaTracker.Owner,
        val liveTrackingInfo: KartaTracker.LiveTrackingInfo,
        val fences: List<KartaTracker.Geofence>,
        val hardware: KartaTracker.Hardware
    ) {
        /**
         * Both timestamps are in milliseconds, converted from stored seconds. altitude is null
         * when the stored value is 0.
         */
        data class Location(
            val coordinate: LatLng,
            val sensor: LocationSensor,
            val accuracy: Int,
            val positionTime: Long,
            val speed: Double,
            val course: Int,
            val altitude: Int?,
            val reportTime: Long,
            val nearbyUserId: String?
        )
    }

    /**
     * Reads the connection module's current map keyed by tracker remote id, returning null when
     * there is no entry. Unlike observeBleConnectionStatus, this lookup ignores the proximity
     * config flag.
     */
    fun getBleConnectionStatus(remoteId: String): BleCommunication.ConnectionStatus? {
        val statusMap = bleModule.connectionModule.connectionStatus
        return statusMap[remoteId]
    }

    /**
     * Runs a blocking query for one tracker's geofences, keyed by its local id as a string. It is
     * called from observeTracker's row mapping, so it runs once per tracker on every emission. The
     * lambda returns null for rows that lack a shape or icon, or lack the points that shape needs.
     */
    private fun loadFences(trackerId: Long): List<KartaTracker.Geofence> {
        return database.query(
            QUERY_GEOFENCE,
            trackerId.toString()
        ).mapToList { cursor ->
            val geofenceId: Long by lazy { cursor.getLong("id") }
            val isActive: Boolean by lazy { cursor.getBoolean("is_active") }
            val icon: GeofenceIcon? by lazy { cursor.getString("icon")?.let { GeofenceIcon.fromString(it) } }

            // Decodes the ssids JSON. A non-empty list gives WIFI: for example '["a"]' gives WIFI,
            // while '[]' gives GEO. A null column, a JSON null or malformed JSON that makes the
            // adapter throw all end as GEO through the fallback below.
            val fenceType = try {
                val ssids = cursor.getString("ssids")?.let(stringListAdapter::fromJson)
                if (!ssids.isNullOrEmpty()) GeofenceType.WIFI else GeofenceType.GEO
            } catch (e: Exception) {
                null
            }
            val type = fenceType ?: GeofenceType.GEO
            val points = GpsMapUtils.parseCoordinateList(cursor.getString("coords"))
            val shape = cursor.getString("shape")?.let(GeofenceShape::fromString)

            // A null shape yields null for the row. Each shape builds a different Geofence subtype
            // from the same parsed point list.
            when (shape) {
                null -> null
                // A rectangle needs an icon and two corner points. After the first elvis check,
                // points is known to be non-null. A list with only one point returns null at the
                // second corner.
                GeofenceShape.RECTANGLE -> {
                    KartaTracker.Geofence.Rectangle(
                        id = geofenceId,
                        isActive = isActive,
                        icon = icon ?: return@mapToList null,
                        shapeRepresentation = shape.representation,
                        type = type,
                        cornerPair = Pair(
                            points?.getOrNull(0) ?: return@mapToList null,
                            points.getOrNull(1) ?: return@mapToList null
                        )
                    )
                }

                // A circle needs an icon and a center at index 0. The radius is read straight from
                // the row with no validation.
                GeofenceShape.CIRCLE -> {
                    KartaTracker.Geofence.Circle(
                        id = geofenceId,
                        isActive = isActive,
                        icon = icon ?: return@mapToList null,
                        shapeRepresentation = shape.representation,
                        type = type,
                        center = points?.getOrNull(0) ?: return@mapToList null,
                        radius = cursor.getDouble("radius")
                    )
                }
            }
        }
    }



    /**
     * Checks ownership in order: demo first, then shared (read-only), then the user's own
     * subscription. Returning null here makes observeTracker drop the whole tracker. The
     * subscription times are stored in seconds and passed on in milliseconds, so for example 90
     * becomes 90000.
     */
    private fun parseOwner(cursor: Cursor): KartaTracker.Owner? {
        val isDemo = cursor.getBoolean("share_is_demo")
        val isShared = cursor.getBoolean("tracker_is_shared")
        if (isDemo) return KartaTracker.Owner.Demo
        if (isShared) return KartaTracker.Owner.Share

        // me
        val subscriptionRemoteId = cursor.getString("subscription_remoteId") ?: return null
        // A null plan column and a plan text that from() cannot map both return null.
        val planType = Subscription.PlanType.from(cursor.getString("subscription_plantype") ?: return null)
            ?: return null
        val subscriptionState = Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
            status = cursor.getString("subscription_status") ?: return null,
            pausedUntil = TimeUnit.SECONDS.toMillis(cursor.getLong("subscription_payment_paused_until")),
            dunningSince = TimeUnit.SECONDS.toMillis(cursor.getLong("subscription_dunning_since")),
            validTo = TimeUnit.SECONDS.toMillis(cursor.getLong("subscription_valid_to")),
            servicePausedUntil = TimeUnit.SECONDS.toMillis(cursor.getLong("subscription_service_paused_until")),
        )

        return KartaTracker.Owner.Me(
            subscriptionRemoteId,
            subscriptionState,
            planType
        )
    }

    /**
     * A pet_id of 0 is treated as having no joined pet. A missing name also gives null. The image
     * path is kept only when FileService reports that the file exists, otherwise it becomes null.
     */
    private fun parsePet(cursor: Cursor): KartaTracker.Pet? {
        if (cursor.getLong("pet_id") == 0L) return null
        return KartaTracker.Pet(
            id = cursor.getLong("pet_id"),
            name = cursor.getString("pet_name") ?: return null,
            imagePath = cursor.getString("pet_imagepath")
                ?.takeIf(FileService.getInstance()::fileExists),
            type = PetType.fromSymbol(cursor.getString("pet_type"))
        )
    }

    /**
     * Never returns null. Every time field is converted from seconds to milliseconds, for example
     * a timeout of 30 becomes 30000.
     */
    private fun parseLiveTrackingStatus(
        cursor: Cursor
    ): KartaTracker.LiveTrackingInfo {
        return KartaTracker.LiveTrackingInfo(
            isActive = cursor.getBoolean("live_is_active"),
            isPending = cursor.getBoolean("live_is_pending"),
            timeout = TimeUnit.SECONDS.toMillis(cursor.getLong("live_timeout")),
            remaining = TimeUnit.SECONDS.toMillis(cursor.getLong("live_remaining")),
            startedAt = TimeUnit.SECONDS.toMillis(cursor.getLong("live_started_at")),
            isReconnecting = cursor.getBoolean("live_is_reconnecting"),
            endTime = TimeUnit.SECONDS.toMillis(cursor.getLong("live_end_time"))
        )
    }

    /**
     * Returns null when there is no position row (id 0), when the sensor text does not map to a
     * LocationSensor, or when the coordinate is missing or unusable.
     */
    private fun parseLocation(cursor: Cursor): TrackerInfo.Location? {
        if (cursor.getLong("position_id") == 0L) return null
        // The raw report columns hold seconds, and TrackerInfo.Location expects milliseconds.
        val positionTime = TimeUnit.SECONDS.toMillis(cursor.getLong("position_time"))
        val reportTime = TimeUnit.SECONDS.toMillis(cursor.getLong("position_report_time"))
        val locationSensor = LocationSensor.from(cursor.getString("position_sensor")) ?: return null
        return TrackerInfo.Location(
            coordinate = cursor.getString("position_coordinate")
                ?.let { json ->
                    // malformed coordinates are treated as missing
                    try {
                        // Expects a JSON array of latitude then longitude. For example "[12.5,
                        // 3.25]" gives LatLng(12.5, 3.25), while "[0.0, 3.25]" gives null because
                        // a zero in either component counts as no fix. Fewer than two elements or
                        // non-JSON input throws, and the catch turns that into null.
                        JSONArray(json)
                            .let { arr -> Pair(arr.getDouble(0), arr.getDouble(1)) }
                            .let { (lat, lon) ->
                                if (lat == 0.0 || lon == 0.0) null else LatLng(lat, lon)
                            }
                    } catch (e: Exception) {
                        null
                    }
                } ?: return null,
            sensor = locationSensor,
            accuracy = cursor.getInt("position_accuracy"),
            positionTime = positionTime,
            speed = cursor.getDouble("position_speed"),
            course = cursor.getInt("position_course"),
            altitude = cursor.getInt("position_altitude").takeIf { altitude -> altitude != 0 },
            reportTime = reportTime,
            nearbyUserId = cursor.getString("nearby_user_id")
        )
    }



    /**
     * The active tracker source uses 0 for none, and this getter maps that to null.
     */
    val activeTrackerId: Long?
        get() = activeTracker.activeTracker
            .takeUnless { it == 0L }

    /**
     * Passed through unchanged, without the 0-to-null mapping that activeTrackerId applies.
     */
    fun observeActiveTrackerId(): Observable<Long> {
        return activeTracker.observeActiveTracker()
    }

    fun observeBleConnectionStatus(): Observable<Map<String, BleCommunication.ConnectionStatus>> {
        // combineLatest emits only after both sources have emitted once, then again on every
        // change to either. When the proximity flag is false, subscribers get an empty map, so no
        // BLE connection is visible.
        return Observables.combineLatest(
            bleModule.connectionModule.observeConnectionState(),
            gpsRemoteConfig.phonePositionOverrideShowProximityEnabledConfig.observe
        )
            .map { (connectionStateMap, isAllowed) ->
                if (isAllowed) connectionStateMap else emptyMap()
            }
    }

    /**
     * Built once per repository instance and used by loadFences to decode the ssids column. It is
     * initialized during construction, so it is ready before any observer runs.
     */
    private val stringListAdapter =
        Moshi.Builder().build().adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    /**
     * Through sqlbrite, the query re-runs whenever any table in TABLES_TRACKER is written. Each
     * emission rebuilds the full list, including one geofence query per tracker on the mapping
     * thread. Rows the lambda rejects become null and are filtered out by the final map.
     */
    fun observeTracker(): Observable<List<TrackerInfo>> {
        return database.createQuery(TABLES_TRACKER, QUERY_TRACKER)
            .mapNotNullToList { cursor ->
                val id = cursor.getLong("tracker_id")

                // A tracker without a remote id is skipped entirely.
                val remoteId = cursor.getString("tracker_remoteid") ?: return@mapNotNullToList null
                val trackerCapabilitiesWrapper = TrackerCapability.fromJson(cursor.getString("tracker_capabilities"))
                val model = TrackerType.fromProperties(
                    model = cursor.getString("tracker_model"),
                    edition = cursor.getString("tracker_hardware_type")
                )
                val state = TrackerState.from(cursor.getString("tracker_state"), cursor.getString("tracker_state_reason"))

                // Nested helpers read the same cursor row, so all of them must finish before the
                // mapper moves on. A null owner aborts the whole row.
                TrackerInfo(
                    id = id,
                    remoteId = remoteId,
                    capabilities = trackerCapabilitiesWrapper,
                    model = model,
                    state = state,
                    location = parseLocation(cursor),
                    pet = parsePet(cursor),
                    owner = parseOwner(cursor) ?: return@mapNotNullToList null,
                    liveTrackingInfo = parseLiveTrackingStatus(cursor),
                    fences = loadFences(id),
                    hardware = KartaTracker.Hardware(
                        batteryLevel = cursor.getInt("battery_level"),
                        reportTime = cursor.getLong("last_hw_report")
                    )
                )
            }
            .map { it.filterNotNull() }
    }


    companion object {
        /**
         * Every join is a LEFT JOIN, so a tracker row survives even when it has no position, pet,
         * subscription, live state, image or hardware report, and those columns come back NULL.
         * The share join matches only demo shares, and shared status comes from tracker.read_only
         * instead. Column aliases must match the names that the parse helpers read.
         */
        @Language("RoomSql")
        const val QUERY_TRACKER = "SELECT\n" +
                "tracker._id AS tracker_id,\n" +
                "tracker._remoteId AS tracker_remoteid,\n" +
                "tracker.capabilities AS tracker_capabilities, \n" +
                "tracker.model_number AS tracker_model, \n" +
                "tracker.hw_type AS tracker_hardware_type, \n" +
                "tracker.state AS tracker_state, \n" +
                "tracker.state_reason AS tracker_state_reason, \n" +
                "device_pos_report._id AS position_id, \n" +
                "device_pos_report.time AS position_time, \n" +
                "device_pos_report.time_rcvd AS position_report_time,\n" +
                "device_pos_report.sensor_used AS position_sensor,\n" +
                "device_pos_report.latlong AS position_coordinate, \n" +
                "device_pos_report.altitude AS position_altitude, \n" +
                "device_pos_report.course AS position_course,\n" +
                "device_pos_report.speed AS position_speed ,\n" +
                "device_pos_report.pos_uncertainty AS position_accuracy,\n" +
                "pet._id AS pet_id,\n" +
                "pet_detail.name AS pet_name,\n" +
                "share.demo AS share_is_demo,\n" +
                "tracker.read_only AS tracker_is_shared,\n" +
                "subscription._remoteId AS subscription_remoteId,\n" +
                "subscription.plan_type_used AS subscription_plantype,\n" +
                "subscription.status AS subscription_status,\n" +
                "subscription.dunning_since AS subscription_dunning_since,\n" +
                "subscription.service_paused_until AS subscription_service_paused_until,\n" +
                "subscription.recurring_paused_until AS subscription_payment_paused_until,\n" +
                "subscription.valid_to AS subscription_valid_to,\n" +
                "tracker_command_state_live.active AS live_is_active,\n" +
                "tracker_command_state_live.pending AS live_is_pending,\n" +
                "tracker_command_state_live.timeout AS live_timeout,\n" +
                "tracker_command_state_live.remaining AS live_remaining,\n" +
                "tracker_command_state_live.started_at AS live_started_at,\n" +
                "tracker_command_state_live.reconnecting AS live_is_reconnecting,\n" +
                "tracker_command_state_live.end_time AS live_end_time,\n" +
                "pet_detail.pet_type AS pet_type,\n" +
                "image.local_path AS pet_imagepath,\n" +
                "device_hw_report.battery_level AS battery_level,\n" +
                "device_pos_report.nearby_user_id AS nearby_user_id,\n" +
                "device_hw_report.time AS last_hw_report\n" +
                "FROM tracker\n" +
                "LEFT JOIN device_pos_report ON tracker._id = device_pos_report.parentid\n" +
                "LEFT JOIN pet on pet.device_id = tracker.hw_id\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN share on share.tracker_id = tracker._remoteId AND share.demo = 1\n" +
                "LEFT JOIN subscription ON subscription.tracker_id = tracker.hw_id\n" +
                "LEFT JOIN tracker_command_state_live ON tracker._id = tracker_command_state_live.parentid\n" +
                "LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id\n" +
                "LEFT JOIN device_hw_report ON tracker._id = device_hw_report.parentid"

        /**
         * These tables trigger re-query of observeTracker when written. geofence is not part of
         * QUERY_TRACKER, but it is listed so that fence edits re-emit through loadFences.
         */
        private val TABLES_TRACKER = listOf(
            "tracker",
            "pet",
            "device_pos_report",
            "share",
            "subscription",
            "pet_detail",
            "geofence",
            "tracker_command_state_live",
            "image",
            "device_hw_report"
        )

        /**
         * The single parameter is the tracker's local _id, which loadFences passes as a string.
         */
        @Language("RoomSql")
        private const val QUERY_GEOFENCE = "SELECT \n" +
                "geofence.shape as shape,\n" +
                "geofence._id as id,\n" +
                "geofence.active as is_active,\n" +
                "geofence.icon as icon,\n" +
                "geofence.radius as radius,\n" +
                "geofence.coords as coords,\n" +
                "geofence.ssids as ssids\n" +
                "FROM geofence\n" +
                "WHERE parentid = ?"
    }
}
