/*
 * Mirrors the geofence table, joined with each fence's tracker, into an in-memory map of Fence
 * objects, fills in each fence's address, and publishes a fresh list of all fences on every
 * change. resume starts two subscriptions: one maps every row again whenever the geofence table
 * changes and rewrites the map, the other resolves addresses for fence centers the address cache
 * lacks. Both write through synchronized methods and then push a snapshot to the relay that
 * observeFences returns. pause disposes the subscriptions but keeps the map, so getters and
 * observers still see the last state.
 */
package com.beltavio.android.gps.features.geofence.overview.repository

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.GeofenceIcon
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import com.beltavio.android.commons.data.models.tracker.SupportFenceType
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.gps.common.data.AddressCache
import com.beltavio.android.gps.common.data.ObservableCachingAddressComposer
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Fence
import com.beltavio.android.gps.utils.map.GpsMapUtils
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.toObservable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import org.intellij.lang.annotations.Language

/**
 * Nothing is loaded until resume is called and the first database emission arrives.
 */
class GeofenceStore(
    private val context: Context,
    private val addressCache: AddressCache,
    private val database: BriteDatabase
) : GeofenceOverview.Store {

    /**
     * Parses the ssids column, a JSON array of strings such as ["a","b"].
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        Moshi.Builder()
            .build().adapter(Types.newParameterizedType(List::class.java, String::class.java))

    /**
     * Keyed by fence id; the only source for the getters and for every snapshot.
     */
    private val geofenceMap = ConcurrentHashMap<Long, GeofenceOverview.Fence>()
    private val disposables = CompositeDisposable()
    /**
     * Carries fence id and center pairs whose address was not in the cache; only
     * updateTrackersFromDatabase feeds it.
     */
    private val addressRelay: PublishRelay<Pair<Long, LatLng>> = PublishRelay.create()
    /**
     * Starts with an empty list, so observers that subscribe before the first database emission
     * receive that.
     */
    private val geofenceRelay: BehaviorRelay<List<GeofenceOverview.Fence>> = BehaviorRelay.createDefault(emptyList())

    /**
     * Copies the values so later map changes don't alter a list already emitted.
     */
    private fun emitGeofenceUpdate() {
        geofenceRelay.accept(geofenceMap.values.toList())
    }

    private fun subscribeToAddressChanges(): Disposable {
        // flatMap runs lookups concurrently, so results can arrive in any order; updateAddress
        // discards any whose location no longer matches the fence center. Lookups that yield no
        // address are dropped by mapNotNull.
        return addressRelay
            .subscribeOn(Schedulers.io())
            .flatMap { (fenceId, location) ->
                location.toObservable()
                    .compose(ObservableCachingAddressComposer(context, addressCache))
                    .mapNotNull { address ->
                        address.toNullable()?.let { Triple(fenceId, it, location) }
                    }
                    .doOnError { error -> SLog.e("Error observing address updates: $error") }
                    // a failed lookup must not end the subscription
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribeBy { (fenceId, address, location) ->
                updateAddress(fenceId, address, location)
            }
    }

    private fun subscribeToDatabaseChanges(): Disposable {
        // Each emission maps every row of QUERY_GEOFENCE; a row that maps to null is left out of
        // the list, and so is removed from the map.
        return database
            .createQuery(Tables.GEOFENCE, QUERY_GEOFENCE)
            .mapNotNullToList { record ->
                val coordinates = GpsMapUtils.parseCoordinateList(record.getString(Aliases.COORDINATES))
                val ssids = record.getString(Aliases.SSIDS)
                // A null column means a plain geofence. A non-null value that fails to parse or
                // parses to an empty list, such as "[]", falls back to Geo too; ["home"] gives
                // Wifi(["home"]).
                val fenceType = if (ssids == null) {
                    Fence.Type.Geo
                } else {
                    try {
                        val listOfSsids = stringListAdapter.fromJson(ssids)
                            ?.takeIf(Collection<*>::isNotEmpty)
                        if (listOfSsids == null) {
                            null
                        } else {
                            Fence.Type.Wifi(listOfSsids)
                        }
                    } catch (ignore: Exception) {
                        null
                    }
                        ?: Fence.Type.Geo
                }
                // Only rectangles and circles are kept; any other shape, or too few coordinates,
                // drops the row. A rectangle's center is that of the bounds spanned by its first
                // two points, which LatLngBounds takes as south-west then north-east; a circle's
                // center is its first point.
                val shape = when (GeofenceShape.fromString(record.getString(Aliases.SHAPE))) {
                    GeofenceShape.RECTANGLE -> Fence.Shape.Rectangle(
                        LatLngBounds(
                            coordinates?.getOrNull(0) ?: return@mapNotNullToList null,
                            coordinates.getOrNull(1) ?: return@mapNotNullToList null
                        ).center
                    )

                    GeofenceShape.CIRCLE -> Fence.Shape.Circle(
                        center = coordinates?.firstOrNull() ?: return@mapNotNullToList null
                    )

                    else -> return@mapNotNullToList null
                }
                val supportFenceTypes = SupportFenceType.fromJsonString(
                    record.getString(Aliases.SUPPORTED_FENCE_TYPES)
                )
                // The type the tracker must support: a Wi-Fi fence needs WIFI whatever its shape,
                // a geo rectangle needs RECTANGLE, and any other geo fence needs CIRCLE; if the
                // tracker's list lacks it, the row is dropped.
                val critFenceType = if (fenceType == Fence.Type.Geo) {
                    if (shape is Fence.Shape.Rectangle) {
                        SupportFenceType.RECTANGLE
                    } else {
                        SupportFenceType.CIRCLE
                    }
                } else {
                    SupportFenceType.WIFI
                }
                if (!supportFenceTypes.contains(critFenceType)) {
                    return@mapNotNullToList null
                }
                val fenceId = record.getLong(Aliases.GEOFENCE_ID)
                val trackerId = record.getLong(Aliases.TRACKER_ID)
                val isActive = record.getBoolean(Aliases.IS_ACTIVE)
                val name = record.getString(Aliases.NAME)
                // A row with an unknown icon is dropped.
                val icon = GeofenceIcon.fromString(record.getString(Aliases.ICON))
                    ?: return@mapNotNullToList null

                // Address starts null here; updateTrackersFromDatabase fills it from the cache or
                // queues a lookup.
                Fence(
                    id = fenceId,
                    trackerId = trackerId,
                    name = name,
                    icon = icon,
                    address = null,
                    isActive = isActive,
                    shape = shape,
                    type = fenceType
                )
            }
            .subscribeBy(
                onError = { SLog.e("Error observing database changesa") },
                onNext = ::updateTrackersFromDatabase
            )
    }

    /**
     * Synchronized because address results arrive on an io thread while database emissions may
     * arrive on another.
     */
    @Synchronized
    private fun updateAddress(fenceId: Long, address: String, location: LatLng) {
        // The fence may have been removed since the lookup was queued; then the result is ignored.
        val fence = geofenceMap[fenceId] ?: return
        // A result for an old center, after the fence moved, must not overwrite the entry for the
        // new one.
        if (fence.shape.center != location) {
            return
        }

        geofenceMap[fenceId] = fence.copy(
            address = address
        )

        emitGeofenceUpdate()
    }

    @Synchronized
    private fun updateTrackersFromDatabase(data: List<Fence>) {
        // Newly seen fences are written before known ones; each entry is replaced either way.
        val newFences = data
            .filter { tracker -> !geofenceMap.containsKey(tracker.id) }
        val existingFences = data
            .filter { tracker -> geofenceMap.containsKey(tracker.id) }

        (newFences + existingFences).forEach { fence ->
            val address = addressCache.get(fence.shape.center)
            // A cache entry counts as found even when it holds no address, so no lookup is queued
            // for it; only a missing entry triggers one.
            if (address != null) {
                geofenceMap[fence.id] = fence.copy(
                    address = address.toNullable()
                )
            } else {
                geofenceMap[fence.id] = fence.copy(
                    address = null
                )
                // The result comes back through updateAddress. While paused nothing is subscribed,
                // and a PublishRelay keeps no values, so this request is lost.
                addressRelay.accept(fence.id to fence.shape.center)
            }
        }

        // drop fences that are no longer in the database
        val idsFromDatabase = data.map(Fence::id)
        // filter builds a list first, so removing from the map does not change the collection
        // being walked.
        geofenceMap.values
            .filter { fence -> fence.id !in idsFromDatabase }
            .forEach { fence -> geofenceMap.remove(fence.id) }

        // One snapshot per database emission, taken after both the writes and the removals.
        emitGeofenceUpdate()
    }

    /**
     * Reads don't take the lock; the concurrent map lets them run beside updates.
     */
    override fun getFence(fenceId: Long): Fence? {
        return geofenceMap[fenceId]
    }

    override fun getFences(): List<Fence> {
        return geofenceMap.values.toList()
    }

    override fun getFencesByTracker(trackerId: Long): List<Fence> {
        return geofenceMap.values.filter { tracker -> tracker.trackerId == trackerId }
    }

    override fun observeFences(): Observable<List<Fence>> {
        // New subscribers get the current snapshot first: the relay replays the last update.
        return geofenceRelay
    }

    /**
     * Keeps geofenceMap and the relay's last list; clear leaves the composite usable for the next
     * resume.
     */
    override fun pause() {
        disposables.clear()
    }

    /**
     * Each call adds a new pair of subscriptions, so calls should alternate with pause; the
     * database query emits once on subscribe, which fills the map again.
     */
    override fun resume() {
        disposables.addAll(
            subscribeToDatabaseChanges(),
            subscribeToAddressChanges()
        )
    }

    private object Tables {
        const val GEOFENCE = "geofence"
        const val TRACKER = "tracker"
    }

    private object Columns {
        const val ID = "_id"

        const val PARENT_ID = "parentid"

        const val NAME = "name"

        const val ICON = "icon"

        const val SHAPE = "shape"

        const val COORDS = "coords"

        const val RADIUS = "radius"

        const val IS_ACTIVE = "active"

        const val SSIDS = "ssids"

        const val SUPPORTED_FENCE_TYPES = "supported_geofence_types"
    }

    /**
     * Names of the result columns of QUERY_GEOFENCE; the row mapper reads by these, not by table
     * column names.
     */
    private object Aliases {
        const val GEOFENCE_ID = "geofence_id"
        const val SHAPE = "shape"
        const val COORDINATES = "coordinates"
        const val RADIUS = "radius"
        const val IS_ACTIVE = "is_active"
        const val TRACKER_ID = "tracker_id"
        const val NAME = "name"
        const val ICON = "icon"
        const val SSIDS = "ssids"
        const val SUPPORTED_FENCE_TYPES = "supported_fence_types"
    }

    companion object {
        /**
         * The LEFT JOIN keeps fences whose tracker row is missing; their supported_fence_types
         * value is then null.
         */
        @Language("RoomSql")
        const val QUERY_GEOFENCE: String =
            "SELECT \n" +
                "${Tables.GEOFENCE}.${Columns.ID} AS ${Aliases.GEOFENCE_ID},\n" +
                "${Tables.GEOFENCE}.${Columns.SHAPE} AS ${Aliases.SHAPE},\n" +
                "${Tables.GEOFENCE}.${Columns.COORDS} AS ${Aliases.COORDINATES},\n" +
                "${Tables.GEOFENCE}.${Columns.RADIUS} AS ${Aliases.RADIUS},\n" +
                "${Tables.GEOFENCE}.${Columns.IS_ACTIVE} AS ${Aliases.IS_ACTIVE},\n" +
                "${Tables.GEOFENCE}.${Columns.PARENT_ID} AS ${Aliases.TRACKER_ID},\n" +
                "${Tables.GEOFENCE}.${Columns.NAME} AS ${Aliases.NAME},\n" +
                "${Tables.GEOFENCE}.${Columns.ICON} AS ${Aliases.ICON},\n" +
                "${Tables.GEOFENCE}.${Columns.SSIDS} AS ${Aliases.SSIDS},\n" +
                "${Tables.TRACKER}.${Columns.SUPPORTED_FENCE_TYPES} AS ${Aliases.SUPPORTED_FENCE_TYPES}\n" +
                "FROM ${Tables.GEOFENCE}\n" +
                "LEFT JOIN ${Tables.TRACKER} " +
                "ON ${Tables.TRACKER}.${Columns.ID} " +
                "= ${Tables.GEOFENCE}.${Columns.PARENT_ID}\n" +
                "\n"
    }
}
