/*
 * Watches one tracker's rows in the local database and passes a marker description to a callback
 * while resumed. resume subscribes to a query over six tables, which SqlBrite re-runs whenever any
 * of them changes, and pause disposes that subscription. Each result becomes a pet entry if a pet
 * is linked, a bare tracker entry otherwise, or null when the stored position is invalid. Each
 * resume first drops the previous subscription, so repeated calls leave at most one query active.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.SqlBrite
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getStringOrEmpty
import com.beltavio.android.commons.data.loader.DataLoaderBase
import com.beltavio.android.gps.features.geofence.edit.GeofenceEdit.TrackerInfo
import com.beltavio.android.gps.utils.map.MapHelper
import com.beltavio.android.network.log.SLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.intellij.lang.annotations.Language

import java.util.concurrent.TimeUnit

/**
 * localTrackerId is the tracker table's _id bound into the query; the callback is invoked on the
 * main thread.
 */
class TrackerMarkerLoader(
    private val localTrackerId: Long,
    private val onTrackerLoadedAction: (tracker: TrackerInfo?) -> Unit
) : DataLoaderBase {

    companion object {

        /**
         * The cursor indexes in resume depend on this column order: 0 position, 1 pet id, 2 live
         * flag, 3 model, 4 edition, 5 pet type, 6 image path. The LEFT JOINs keep the tracker row
         * when no pet, detail, position, state or image exists.
         */
        @Language("RoomSql")
        private const val SELECT_QUERY = """SELECT 
device_pos_report.latlong, 
pet._id, 
tracker_command_state_live.active, 
tracker.model_number,
tracker.hw_edition,
pet_detail.pet_type,
image.local_path
FROM tracker
LEFT JOIN pet ON pet.device_id = tracker._remoteId
LEFT JOIN pet_detail ON pet._id = pet_detail.parentid
LEFT JOIN device_pos_report ON device_pos_report.parentid = tracker._id
LEFT JOIN tracker_command_state_live ON tracker_command_state_live.parentid = tracker._id
LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
WHERE tracker._id = ?
LIMIT 1"""

        /**
         * Changes to any of these tables re-trigger the query; together they cover every table
         * SELECT_QUERY reads.
         */
        private val TABLES = listOf("pet", "pet_detail", "tracker", "tracker_command_state_live", "device_pos_report", "image")
    }

    /**
     * Starts out disposed, so the first pause or resume can dispose it without a null check.
     */
    private var trackerLoaderSubscription = Disposables.disposed()

    override fun pause() {
        trackerLoaderSubscription.dispose()
    }

    override fun resume() {
        trackerLoaderSubscription.dispose()

        // A burst of writes is debounced to one result after 30 ms, and equal consecutive results
        // are dropped.
        val queryObservable = SqlBriteDatabase.instance.database
            .createQuery(TABLES, SELECT_QUERY, localTrackerId.toString())
            .debounce(30, TimeUnit.MILLISECONDS)
            .lift(SqlBrite.Query.mapToOneOrDefault<Optional<TrackerInfo>>({ cursor ->
                val trackerLatLong = MapHelper.convertLatLongString(cursor.getString(0))
                when (MapHelper.isLatLongValid(trackerLatLong)) {
                    // An invalid position yields None; mapToOneOrDefault also yields None when no
                    // row matches the id.
                    false -> None
                    else -> {
                        // A pet id of 0 counts as no linked pet, and this choice decides between
                        // the Pet and Tracker branches below.
                        val petId = if (cursor.getLong(1) == 0L) null else cursor.getLong(1)
                        val trackerActive = cursor.getBoolean(2)

                        when (petId) {
                            null -> {
                                val model = TrackerType.fromProperties(
                                    if (cursor.isNull(3)) null else cursor.getString(3),
                                    if (cursor.isNull(4)) null else cursor.getString(4)
                                )

                                TrackerInfo.Tracker(
                                    trackerType = model,
                                    isLive = trackerActive,
                                    location = trackerLatLong
                                ).toOptional()
                            }
                            else -> {
                                val petType = PetType.fromSymbol(cursor.getStringOrEmpty(5))

                                TrackerInfo.Pet(
                                    petType = petType,
                                    imageFilename = if (cursor.isNull(6)) null else cursor.getString(6),
                                    isLive = trackerActive,
                                    location = trackerLatLong
                                ).toOptional()
                            }
                        }
                    }

                }

            }, None))
            .subscribeOn(Schedulers.io()) // query runs in IO thread
            .observeOn(AndroidSchedulers.mainThread()) // output to UI
            .distinctUntilChanged()


        // Errors are only logged, and the stream then ends, so no further updates arrive until the
        // next resume.
        trackerLoaderSubscription = queryObservable.subscribeBy(
            onError = { throwable ->
                SLog.e(
                    "crashed in load trackerobservable (GeofenceDataLoader) - ",
                    throwable
                )
            },
            onNext = { trackerData: Optional<TrackerInfo> ->
                onTrackerLoadedAction(trackerData.toNullable())
            })
    }
}
