/*
 * Builds widget snapshots of every tracker by running one joined query and mapping each cursor row
 * to a TrackerInfo. allTrackerInfos reads the row's columns directly and hands the rest to private
 * parse helpers, which convert second-based timestamps to milliseconds and return null when the
 * related row is absent. The BLE connection state comes from the BLE module's in-memory map, keyed
 * by remote id. Location parsing resolves an address synchronously, so reading the property blocks
 * the calling thread. updateTrackerVersionForUpdate is independent of the query path and writes a
 * marker into the tracker table's version column.
 */
package com.beltavio.android.gps.features.widget

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.gojuno.koptional.None
import com.google.android.gms.maps.model.LatLng
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getInt
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.extensions.sqlbrite.update
import com.beltavio.android.gps.common.data.AddressCacheImpl
import com.beltavio.android.gps.common.data.SingleCachingAddressComposer
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.utils.io.FileService
import com.beltavio.android.utils.rx.RxCompat
import org.intellij.lang.annotations.Language
import org.json.JSONArray
import java.util.concurrent.TimeUnit.SECONDS

class WidgetRepository(
    val context: Context,
    val database: BriteDatabase,
    val bleModule: BleModule
) : Widget.Repository {

    /**
     * One composer per repository instance, so any address caching it does is shared across all
     * rows and across repeated reads of allTrackerInfos.
     */
    private val addressComposer = SingleCachingAddressComposer(context, AddressCacheImpl)

    /**
     * A getter with no backing field: every access re-runs QUERY_TRACKER and re-resolves
     * addresses, so callers should read it once per refresh rather than per tracker.
     */
    override val allTrackerInfos: List<TrackerInfo> get() {
        val cursor = database.query(QUERY_TRACKER)

        return cursor.mapToList { cursor ->
            val trackerId = cursor.getLong("tracker_id")
            // A row without a remote id makes the mapper return null instead of a TrackerInfo,
            // because the remote id is required both by TrackerInfo and by the connection-status
            // lookup below.
            val trackerRemoteId = cursor.getString("tracker_remoteid") ?: return@mapToList null

            TrackerInfo(
                id = trackerId,
                remoteId = trackerRemoteId,
                model = TrackerType.fromProperties(
                    model = cursor.getString("tracker_model"),
                    edition = cursor.getString("tracker_hardware_type")
                ),
                state = TrackerState.from(
                    state = cursor.getString("tracker_state"),
                    reason = cursor.getString("tracker_state_reason")
                ),
                location = parseLocation(cursor),
                pet = parsePet(cursor),
                isShared = cursor.getBoolean("tracker_is_shared"),
                liveTrackingInfo = parseLiveTrackingStatus(cursor),
                batteryLevel = cursor.getInt("battery_level"),
                subscriptionStatus = parseSubscriptionStatus(cursor),
                connectionState = bleModule.connectionModule.connectionStatus[trackerRemoteId]
            )
        }
    }

    /**
     * The live columns are stored in seconds and every time value is scaled to milliseconds, for
     * example a live_timeout of 600 becomes 600000.
     */
    private fun parseLiveTrackingStatus(cursor: Cursor): KartaTracker.LiveTrackingInfo {
        val isLiveTrackingActive: Boolean = cursor.getBoolean("live_is_active")
        val isLiveTrackingPending: Boolean = cursor.getBoolean("live_is_pending")
        val timeout: Long = cursor.getLong("live_timeout").run(SECONDS::toMillis)
        val remaining: Long = cursor.getLong("live_remaining").run(SECONDS::toMillis)
        val startedAt: Long = cursor.getLong("live_started_at").run(SECONDS::toMillis)
        val isReconnecting: Boolean = cursor.getBoolean("live_is_reconnecting")
        val endTime: Long = cursor.getLong("live_end_time").run(SECONDS::toMillis)

        return KartaTracker.LiveTrackingInfo(
            isActive = isLiveTrackingActive,
            isPending = isLiveTrackingPending,
            timeout = timeout,
            remaining = remaining,
            endTime = endTime,
            isReconnecting = isReconnecting,
            startedAt = startedAt
        )
    }

    private fun parseLocation(cursor: Cursor): TrackerInfo.Location? {
        val positionId: Long = cursor.getLong("position_id")
        // A zero position id is treated as no joined position report, so the widget shows no
        // location for that tracker.
        if (positionId == 0L) return null

        val positionData = cursor.getString("position_coordinate") ?: return null
        // The coordinate column holds a JSON array of latitude then longitude: "[52.5, 13.4]"
        // yields LatLng(52.5, 13.4), while malformed JSON, fewer than two entries, or a 0.0 in
        // either coordinate such as "[0.0, 13.4]" all make the whole location null.
        val position = runCatching {
            val coordinates = JSONArray(positionData)
            coordinates.getDouble(0) to coordinates.getDouble(1)
        }.mapCatching { (latitude, longitude) ->
            if (latitude != 0.0 && longitude != 0.0) LatLng(latitude, longitude) else null
        }.getOrNull() ?: return null
        val positionTime: Long = cursor.getLong("position_time").run { SECONDS.toMillis(this) }

        // The address is fetched by wrapping the position in a Single, passing it through the
        // caching composer and blocking until it emits; any error becomes None, which ends up as a
        // null address rather than failing the row.
        return TrackerInfo.Location(
            coordinate = position,
            positionTime = positionTime,
            addressInformation = RxCompat.toSingle(position)
                .compose(addressComposer)
                .onErrorReturnItem(None)
                .blockingGet()
                .toNullable()
        )
    }

    private fun parsePet(cursor: Cursor): KartaTracker.Pet? {
        val petId: Long = cursor.getLong("pet_id")
        // A zero pet id means no pet is linked to the tracker through its hardware id, and a
        // missing name is handled the same way, returning no pet.
        if (petId == 0L) return null

        val petName = cursor.getString("pet_name") ?: return null
        val petTypeString = cursor.getString("pet_type")

        val petType = PetType.fromSymbol(petTypeString)

        // The stored local image path is kept only if FileService reports that the file exists, so
        // a deleted picture yields a null path instead of a broken reference.
        val petImagePath: String? = cursor.getString("pet_imagepath")?.let { imagePath ->
            val fileService = FileService.getInstance()
            when {
                fileService.fileExists(imagePath) -> imagePath
                else -> null
            }
        }

        return KartaTracker.Pet(petId, petName, petImagePath, petType)
    }

    /**
     * Without a status string no subscription state is computed. Otherwise the four timestamps are
     * converted from seconds to milliseconds before deriving the detailed state.
     */
    private fun parseSubscriptionStatus(cursor: Cursor): Subscription.SubscriptionStatus? {
        val subscriptionStatus: String = cursor.getString("subscription_status")
                ?: return null

        val dunningSince: Long = cursor.getLong("subscription_dunning_since").run(SECONDS::toMillis)
        val servicePausedUntil: Long =
            cursor.getLong("subscription_service_paused_until").run(SECONDS::toMillis)
        // This column is aliased from subscription.recurring_paused_until in the query and is
        // passed as pausedUntil below.
        val recurringPausedUntil: Long =
            cursor.getLong("subscription_payment_paused_until").run(SECONDS::toMillis)
        val validTo: Long = cursor.getLong("subscription_valid_to").run(SECONDS::toMillis)

        return Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
            status = subscriptionStatus,
            validTo = validTo,
            dunningSince = dunningSince,
            pausedUntil = recurringPausedUntil,
            servicePausedUntil = servicePausedUntil
        )
    }

    /**
     * Immutable per-tracker snapshot. All time fields inside it, including those of the nested
     * location and live-tracking info, are in milliseconds.
     */
    data class TrackerInfo(
        val id: Long,
        val remoteId: String,
        val model: TrackerType,
        val state: TrackerState,
        val location: Location?,
        val pet: KartaTracker.Pet?,
        val isShared: Boolean,
        val liveTrackingInfo: KartaTracker.LiveTrackingInfo,
        val batteryLevel: Int,
        val subscriptionStatus: Subscription.SubscriptionStatus?,
        val connectionState: BleCommunication.ConnectionStatus?
    ) {
        data class Location(
            val coordinate: LatLng,
            val positionTime: Long,
            val addressInformation: String?
        )
    }

    /**
     * Writes the literal "Widget-Update" into the version column of the tracker table through the
     * shared SqlBriteDatabase instance, not through the database given to the constructor. No
     * selection is passed, and the row count returned by update is passed back.
     */
    fun updateTrackerVersionForUpdate(): Int {
        val database = SqlBriteDatabase.instance.database
        val newTrackerVersionColumn = ContentValues().apply {
            put(BeltavioContent.tracker.Columns._VERSION.name, "Widget-Update")
        }
        return database.update("tracker", newTrackerVersionColumn)
    }

    companion object {

        /**
         * Every related table is LEFT JOINed, so a tracker with no position, pet, subscription,
         * live state, image or hardware report still yields a row with NULL columns, which the
         * parse helpers turn into null or default values. Pet and subscription join on
         * tracker.hw_id, while the other tables use tracker._id or the remote id.
         */
        @Language("RoomSql")
        const val QUERY_TRACKER = """SELECT
tracker._id AS tracker_id,
tracker._remoteId AS tracker_remoteid, 
tracker.model_number AS tracker_model, 
tracker.hw_edition AS tracker_hardware_type, 
tracker.state AS tracker_state, 
tracker.state_reason AS tracker_state_reason, 
device_pos_report._id AS position_id, 
device_pos_report.time AS position_time,
device_pos_report.latlong AS position_coordinate,
pet._id AS pet_id,
pet_detail.name AS pet_name,
tracker.read_only AS tracker_is_shared,
subscription.status AS subscription_status,
subscription.dunning_since AS subscription_dunning_since,
subscription.service_paused_until AS subscription_service_paused_until,
subscription.recurring_paused_until AS subscription_payment_paused_until,
subscription.valid_to AS subscription_valid_to,
tracker_command_state_live.active AS live_is_active,
tracker_command_state_live.pending AS live_is_pending,
tracker_command_state_live.timeout AS live_timeout,
tracker_command_state_live.remaining AS live_remaining,
tracker_command_state_live.started_at AS live_started_at,
tracker_command_state_live.reconnecting AS live_is_reconnecting,
tracker_command_state_live.end_time AS live_end_time,
pet_detail.pet_type AS pet_type,
image.local_path AS pet_imagepath,
device_hw_report.battery_level AS battery_level
FROM tracker
LEFT JOIN device_pos_report ON tracker._id = device_pos_report.parentid
LEFT JOIN pet on pet.device_id = tracker.hw_id
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN share on share.tracker_id = tracker._remoteId AND share.demo = 1
LEFT JOIN subscription ON subscription.tracker_id = tracker.hw_id
LEFT JOIN tracker_command_state_live ON tracker._id = tracker_command_state_live.parentid
LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id
LEFT JOIN device_hw_report ON tracker._id = device_hw_report.parentid"""

        /**
         * Selects only the remote id column of every tracker row, aliased to the same
         * tracker_remoteid name that QUERY_TRACKER uses.
         */
        @Language("RoomSql")
        const val QUERY_TRACKER_IDS = """SELECT
tracker._remoteId AS tracker_remoteid
FROM tracker"""
    }
}
