/*
 * Supplies the storage and server work for activity sync. It reads a tracker's capabilities and
 * makes sure a pet has activity goal settings, creating or updating them on the server with
 * default goals and storing the server reply locally. It also turns downloaded sensor records into
 * a queued upload. Besides the injected BriteDatabase, it uses the global SqlBriteDatabase,
 * LocatorDatabaseService, BeltavioRetrofit and DatabaseService instances. The sync start action
 * and the upload Completable come in through the constructor and are only passed on.
 */
package com.beltavio.android.gps.features.ble.activitysync

import android.content.ContentValues
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.commons.util.extensions.sqlbrite.insert
import com.beltavio.android.commons.util.extensions.sqlbrite.update
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.config.BleConfigManager
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.Sensor
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.SensorData
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.SensorUpload
import com.beltavio.android.network.responses.obj.ObjectResponse
import io.reactivex.Completable
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import org.intellij.lang.annotations.Language
import org.json.JSONObject

class ActivitySyncRepository(
    val database: BriteDatabase,
    val startSyncAction: (String) -> Unit,
    val triggerSyncUpload: Completable,
) {

    /**
     * Holds one row of ACTIVITY_SETTINGS_QUERY. Its fields follow the query's column order, read
     * as indexes 0 to 6.
     */
    data class ActivitySettingsUpload(
        val id: Long,
        val remoteId: String?,
        val dailyGoal: String?,
        val distanceGoal: String?,
        val minutesGoal: String?,
        val remoteNeedsUpdate: Boolean,
        val version: String,
    )

    companion object {
        /**
         * Walks from activity_setting to pet_detail to pet through the parentid links and keeps
         * the first row whose pet has the given remote id. Because of the WHERE on pet._remoteId,
         * rows with no matching pet are dropped.
         */
        @Language("TEXT")
        const val ACTIVITY_SETTINGS_QUERY =
            "SELECT activity_setting._id, activity_setting._remoteId, activity_setting.daily_goal, activity_setting.daily_distance_goal, activity_setting.daily_active_minutes_goal, activity_setting.remote_needs_update, activity_setting._version FROM activity_setting\n" +
                "LEFT JOIN pet_detail ON activity_setting.parentid = pet_detail._id\n" +
                "LEFT JOIN pet ON pet_detail.parentid = pet._id\n" +
                "WHERE pet._remoteId = ?\n" +
                "LIMIT 1"
    }

    /**
     * All lookups below run as soon as this is called. Only the server calls are deferred inside
     * the returned Completable.
     */
    fun ensurePetIntegrity(petRemoteId: String, isPetShared: Boolean):Completable {
        val goalsConfig = BleConfigManager.goalDefaultConfig
        // Without pet details there is nothing to attach settings to, so the method fails at once.
        val petDetailsRemoteId =
            LocatorDatabaseService.getInstance().pet.getPetDetailsRemoteIdFromPetRemoteId(petRemoteId)
                ?: return Completable.error(IllegalStateException("pet has no pet details"))

        val petDetailsId = LocatorDatabaseService.getInstance().field()
            .byRemoteId(petDetailsRemoteId)
            .table(BeltavioContent.pet_detail.CONTENT_URI)
            .field(BeltavioContent.pet_detail.Columns._ID)
            .long

        val settingsToUpload: ActivitySettingsUpload? = SqlBriteDatabase.database.query(
            ACTIVITY_SETTINGS_QUERY, petRemoteId
        ).mapToOneOrNull { c ->
            ActivitySettingsUpload(
                id = c.getLong(0),
                remoteId = c.getString(1),
                dailyGoal = c.getString(2),
                distanceGoal = c.getString(3),
                minutesGoal = c.getString(4),
                remoteNeedsUpdate = c.getInt(5) > 0,
                version = c.getString(6)
            )
        }
        // A local row with a null or empty remote id fails the sync instead of sending anything.
        if (settingsToUpload != null && settingsToUpload.remoteId.isNullOrEmpty()) {
            return Completable.error(Exception("activity setting has id but no remote id -> was created but not synced, so we do not activity sync"))
        }

        // True only when all three goals are non-empty. With no row all three are null, so it is
        // false.
        val goalSettingsDefined = listOf(
            settingsToUpload?.dailyGoal,
            settingsToUpload?.distanceGoal,
            settingsToUpload?.minutesGoal,
        ).all { !it.isNullOrEmpty() }

        if (goalSettingsDefined) {
            return Completable.complete()
        }

        // A shared pet never gets settings created or updated. A missing row fails, and a row with
        // missing goals still completes.
        if (isPetShared) {
            if (settingsToUpload == null) {
                return Completable.error(Exception("shared pet has no activity settings, we do not sync"))
            }
            return Completable.complete()
        }

        // Builds the local row from the server reply: version and remote id from the reply, a link
        // to the pet_detail local id, and the goals that were sent.
        fun createSettingsContentValues(
            newGoalsResponse: ObjectResponse,
            sendSettings: Map<String, Int>
        ) = ContentValues().apply {
            put("_version", newGoalsResponse.version)
            put("_remoteId", newGoalsResponse.id)
            put("parenttype", "pet_detail")
            put("parentid", petDetailsId)
            sendSettings.forEach { (key, value) -> put(key, value) }
        }

        // only goals that are not set yet are sent, with their default values
        val sendSettings: Map<String, Int> = listOf(
            Triple(
                "daily_goal",
                settingsToUpload?.dailyGoal, goalsConfig.points
            ),
            Triple(
                "daily_distance_goal",
                settingsToUpload?.distanceGoal, goalsConfig.distance
            ),
            Triple(
                "daily_active_minutes_goal",
                settingsToUpload?.minutesGoal, goalsConfig.minutes
            ),
        ).asSequence()
            .filter { it.second.isNullOrEmpty() }
            .map { it.first to it.third }
            .toMap()
        // The request body holds only the missing goals, plus the local _version when a row
        // exists.
        val updateJson = JSONObject(sendSettings).apply {
            if (settingsToUpload != null) {
                put("_version", settingsToUpload.version)
            }
        }

        // With no row, the settings are created on the server under the pet details path and
        // inserted locally. With a row flagged for update, the server object and the local row
        // (matched by _id) are updated. Otherwise nothing is sent, even if some goals are missing.
        return when {
            settingsToUpload == null -> BeltavioRetrofit.getInstance().objectApi
                .createRemoteObject("activity_setting/pet_detail/activity_settings/$petDetailsRemoteId/", updateJson)
                .doOnSuccess { newGoalsResponse ->
                    SqlBriteDatabase.database.insert(
                        BeltavioContent.activity_setting.CONTENT_URI,
                        createSettingsContentValues(newGoalsResponse, sendSettings)
                    )
                }
                .ignoreElement()

            settingsToUpload.remoteNeedsUpdate -> BeltavioRetrofit.getInstance().objectApi
                .updateRemoteObject("activity_setting", settingsToUpload.remoteId, updateJson)
                .doOnSuccess { newGoalsResponse ->
                    SqlBriteDatabase.database.update(
                        BeltavioContent.activity_setting.CONTENT_URI,
                        createSettingsContentValues(newGoalsResponse, sendSettings),
                        "_id=?",
                        settingsToUpload.id.toString()
                    )
                }
                .ignoreElement()
            else -> {
                SLog.i("Nothing to update in the activity settings")
                Completable.complete()
            }
        }
    }

    /**
     * Parses the tracker's capabilities column with TrackerCapability.fromJson and checks it for
     * ACTIVITY_TRACKING.
     */
    fun isActivityTrackingSupported(trackerRemoteId: String): Boolean =
        database.query("SELECT capabilities FROM tracker WHERE _remoteId=?", trackerRemoteId)
            .mapToOne { cursor ->
                cursor.getString(0).let { TrackerCapability.fromJson(it) }
            }.contains(TrackerCapability.ACTIVITY_TRACKING)

    fun saveSensorData(
        trackerId: String,
        sensor: ActivitySensor,
        sensorData: List<TrackerProtocol.SensorResult.Record>
    ) {
        // An empty record list queues no upload.
        if (sensorData.isEmpty()) {
            return
        }
        val sensorUpload = SensorUpload.create(
            sensor = when (sensor) {
                ActivitySensor.TEMPERATURE -> Sensor.TEMPERATURE
                ActivitySensor.ACCELEROMETER -> Sensor.ACCELEROMETER
            },
            gmtOffset = GregorianCalendar().timeZone.getOffset(System.currentTimeMillis())
                .toLong().run {
                    // An offset of 7,200,000 ms becomes 7200 seconds. The offset is taken at the
                    // current instant, so it includes daylight saving time then in force.
                    TimeUnit.MILLISECONDS.toSeconds(this)
                }.toInt(),    // timezone is in milliseconds, API request wants seconds
            sensorData = sensorData.map { record ->
                SensorData(
                    timestamp = (TimeUnit.MILLISECONDS.toSeconds(record.timestamp)).toInt(),
                    data = when (sensor) {
                        ActivitySensor.TEMPERATURE -> record.value.toInt()
                        /**
                         * Temperature keeps its sign. The accelerometer keeps only the low 8 bits
                         * as 0 to 255, so -1 becomes 255.
                         */
                        ActivitySensor.ACCELEROMETER -> record.value.toUByte().toInt()
                    }
                )
            }
        )
        // Only stores the upload through uploadDbService; nothing is sent from here.
        DatabaseService.getInstance().uploadDbService.saveSensorUpload(
            trackerId,
            sensorUpload
        )
    }

    fun startSync() {
        // Passes a fixed reason string to the injected action.
        startSyncAction.invoke("sync_after_activity_sync")
    }

    fun triggerActivityDataUpload(): Completable {
        // Returns the injected Completable itself; the activity sync chain subscribes to it after
        // the database sync.
        return triggerSyncUpload
    }
}

/**
 * The 0xFF mask maps a signed byte to an Int from 0 to 255, so -1 gives 255 and 127 stays 127.
 */
internal fun Byte.toUInt() = toInt() and 0xFF
