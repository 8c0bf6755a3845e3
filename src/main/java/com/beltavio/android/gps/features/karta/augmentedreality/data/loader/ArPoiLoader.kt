/*
 * Reads tracker positions from the local database, joined with pet, image and tracker data, and
 * turns each row into a Poi.Pet or a Poi.Tracker. Rows whose position stays at 0,0 are dropped.
 * getPoiObservable combines this list with the active tracker stream and sets each POI's state
 * from its live-tracking flag before emitting it.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data.loader

import android.location.Location
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.getStringOrEmpty
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.Poi
import com.beltavio.android.gps.features.navigation.ActiveTracker
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import org.json.JSONArray

class ArPoiLoader {

    companion object {
        @Language("TEXT")
        private const val QUERY = """SELECT
  device_pos_report.latlong          AS location,
  device_pos_report._remoteId        AS trackerRemoteId,
  pet._id                            AS petId,
  image.local_path                   AS imagePath,
  pet_detail.name                    AS petName,
  pet_detail.pet_type                AS petType,
  tracker.hw_edition                 AS hwEdition,
  tracker.model_number               AS modelNumber,
  tracker._id                        AS trackerId,
  tracker_command_state_live.active  AS isLiveTrackingActive,
  tracker_command_state_live.pending AS isLiveTrackingPending

FROM device_pos_report
  LEFT JOIN pet ON pet.device_id == device_pos_report._remoteId
  LEFT JOIN pet_detail ON pet_detail.parentid == pet._id
  LEFT JOIN image ON pet_detail.local_profile_picture_id == image._id
  LEFT JOIN tracker ON tracker._remoteId == device_pos_report._remoteId
  LEFT JOIN tracker_command_state_live ON tracker._id == tracker_command_state_live.parentid"""

        /**
         * Tables passed to createQuery together with QUERY; the joined pet, pet_detail, image and
         * tracker tables are not in this list.
         */
        private val TABLE = listOf("device_pos_report", "tracker_command_state_live")
    }


    private val activePetObservable: Observable<Long>
        get() = ActiveTracker.observeActiveTracker()


    /**
     * The getter builds a new query observable on every access.
     */
    private val databaseObservable: Observable<List<Poi>>
        get() = SqlBriteDatabase
                .database
                .createQuery(TABLE, QUERY)
                .mapToList { cursor ->
                    val trackerRemoteId = cursor.getString("trackerRemoteId")
                    val location = parseLatLng(cursor.getString("location"))
                    val trackerId = cursor.getLong("trackerId")

                    val isLiveTrackingActive = cursor.getBoolean("isLiveTrackingActive")

                    val name = cursor.getString("petName")
                    // A command that is active but still pending does not count as live tracking.
                    val isLiveTracking = isLiveTrackingActive && !cursor.getBoolean("isLiveTrackingPending")

                    val petId = cursor.getString("petId")
                    when {
                        // A row with a pet id becomes a Pet, with the name falling back to the
                        // tracker remote id and the type to "other". Otherwise it becomes a
                        // Tracker, with empty strings for missing hardware fields.
                        !petId.isNullOrEmpty() -> {
                            val imagePath = cursor.getStringOrEmpty("imagePath")
                            // trackerRemoteId must be non-null here and below, because the !!
                            // throws for a row without _remoteId.
                            val nameFinal = name ?: trackerRemoteId!!
                            val petType = cursor.getString("petType") ?: "other"

                            Poi.Pet(trackerRemoteId!!, trackerId, nameFinal, location, imagePath, isLiveTracking, petType)
                        }
                        else -> {
                            val hwEdition = cursor.getStringOrEmpty("hwEdition")
                            val modelNumber = cursor.getStringOrEmpty("modelNumber")


                            Poi.Tracker(trackerRemoteId!!, trackerId, location, modelNumber, hwEdition, isLiveTracking)

                        }
                    }
                }
                .map(
                        { poiList -> poiList.filterNot { it.location.latitude == 0.0 && it.location.longitude == 0.0 } }
                )

    /**
     * Expects a JSON array [latitude, longitude], so "[52.1, 4.3]" gives 52.1 and 4.3. A null or
     * malformed string leaves the Location at 0.0/0.0, which the filter in databaseObservable
     * removes. If only the second element fails, the latitude is kept and the longitude stays 0.
     */
    private fun parseLatLng(latLngString: String?): Location {
        val location = Location("ArPoi")

        try {
            val json = JSONArray(latLngString)

            location.latitude = json.getDouble(0)
            location.longitude = json.getDouble(1)
        } catch (ignored: Exception) {
            // ignore here and continue
        }

        return location
    }


    /**
     * combineLatest waits for both the active tracker and the POI list and recomputes whenever
     * either changes. The state is written onto the same Poi objects that are then emitted.
     */
    fun getPoiObservable(): Observable<List<Poi>> {
        return Observables
                .combineLatest(activePetObservable, databaseObservable) { activeTracker, poiList ->

                    poiList.forEach {
                        it.state = if (it.isLiveTracking) ArData.TrackerState.LIVE else ArData.TrackerState.NORMAL
                    }

                    poiList
                }
    }


}
