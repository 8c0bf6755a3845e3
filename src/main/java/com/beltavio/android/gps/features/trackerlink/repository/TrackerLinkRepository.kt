/*
 * Supplies the tracker-link feature with data from the local database, the BLE module's cache of
 * recently discovered devices and the network APIs. Pet and tracker pairs come from one joined
 * query that is observed reactively and mapped row by row into links with an ownership. Detecting
 * a nearby tracker first picks a candidate from the BLE cache, then asks the server whether it is
 * activated. Methods that change data locally then call sync with a short reason label, and
 * endShare syncs only after the network decline completes.
 */
package com.beltavio.android.gps.features.trackerlink.repository

import android.database.Cursor
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.extensions.sqlbrite.delete
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.features.ble.module.recentdevices.RecentDiscoveredDevicesCache
import com.beltavio.android.gps.features.trackerlink.TrackerLink
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Repository.NearbyTracker
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import org.intellij.lang.annotations.Language

internal class TrackerLinkRepository(
    val database: BriteDatabase,
    private val databaseService: LocatorDatabaseService,
    val sync: (String) -> Unit,
    private val isUserDebug: () -> Boolean,
    val network: BeltavioRetrofit,
    val bleModule: BleModule
) : TrackerLink.Repository {

    override fun getNearbyTracker(): Maybe<NearbyTracker>
        {
            // Each cache emission is reduced to one candidate: the strongest-signal tracker with
            // unknown owner seen recently. For example, with RSSI values of -60 and -80, the -60
            // tracker is chosen. firstElement then takes the first candidate found, and the
            // activation check keeps it only when the server reports no userId.
            return RxCompat.mapNotNull(bleModule.recentDiscoveredDevicesModule.recentDiscoveredDevicesCache
                .recentDevicesObservable) { nearbyTrackerMap ->
                nearbyTrackerMap.values
                    .filter { it.owner == TrackerOwner.UNKNOWN }
                    .filter { seenWithin(it) }
                    .sortedByDescending { it.rssi }
                    .firstOrNull()
                    ?.let { tracker ->
                        // Only trackers of the listed types can be offered for linking
                        when (tracker.trackerType) {
                            TrackerType.Classic2.Standard -> NearbyTracker.Type.V2

                            TrackerType.Dog.Standard,
                            TrackerType.Dog.Ikati -> NearbyTracker.Type.DOG

                            TrackerType.Cat -> NearbyTracker.Type.CAT

                            // The strongest tracker is chosen before its type is checked. If that
                            // tracker has one of these types, the emission yields nothing, even
                            // when a weaker tracker of a supported type is also nearby.
                            TrackerType.Classic2.ThreeG,
                            is TrackerType.Classic.Standard,
                            TrackerType.Classic.XL,
                            TrackerType.Classic.ThreeG -> null
                        }?.let { NearbyTracker(tracker.trackerRemoteId, it) }
                    }
            }
                .firstElement()
                .flatMap { tracker ->
                    network.paymentApi.getTrackerActivationStatus(tracker.trackerRemoteId)
                        .filter { it.userId == null }
                        .map { tracker }
                }
        }

    /**
     * Elapsed milliseconds since seenAt must be at most trackerNearbyTime, and the boundary counts
     * as seen. A seenAt later than the current clock gives a negative difference, which also
     * passes.
     */
    private fun seenWithin(tracker: RecentDiscoveredDevicesCache.RecentDiscoveredTracker) = (System.currentTimeMillis() - tracker.seenAt) <= TrackerLink.Repository.trackerNearbyTime

    override fun isDebug(): Boolean = isUserDebug()

    override fun isDemoGuest(): Boolean = databaseService.user.isDemoGuest()

    override fun observePetTrackerLinks(): Observable<List<PetTrackerLink>> {
        // createQuery runs QUERY again whenever any table in TABLES changes. distinctUntilChanged
        // drops a result list that is equal to the one emitted before it.
        return database.createQuery(TABLES, QUERY)
            .mapNotNullToList { mapToPetTrackerLink(it) }
            .distinctUntilChanged()
    }

    /**
     * Column indexes follow the select order of QUERY: 0 is the tracker id, 1 is the battery level
     * and 2 is the pet id. Then 3 is the pet name, 4 is hw_id, 5 is the image path, 6 is the pet
     * type, 7 is the model number, 8 is the edition, 9 is read_only and 10 is share.demo. Any
     * exception while reading makes the row null rather than failing the stream.
     */
    private fun mapToPetTrackerLink(cursor: Cursor): PetTrackerLink? {
        return try {
            cursor.run {
                // A read-only tracker belongs to someone else and is shared with this user
                val isReadOnly = getBoolean(9)
                // A NULL id column reads as 0, so a row from the pet-led half of QUERY with no
                // tracker gets a null tracker.
                val tracker = cursor.getLong(0).takeIf { it != 0L }?.let { id ->
                    PetTrackerLink.Tracker(id,
                        cursor.getString(4),
                        cursor.getInt(1),
                        TrackerType.fromProperties(
                            cursor.getString(7),
                            cursor.getString(8)))
                }
                // In the same way, a tracker with no linked pet gives a null pet.
                val pet = cursor.getLong(2).takeIf { it != 0L }?.let { id ->
                    val petName = cursor.getString(3)
                    val petImage = cursor.getString(5)
                    val petType = PetType.fromSymbol(cursor.getString(6))
                    PetTrackerLink.Pet(id, petName, petImage, petType)
                }
                (when {
                    isReadOnly -> {
                        // share.demo is read only for read-only trackers. It separates demo shares
                        // from real shares.
                        if (getBoolean(10)) {
                            PetTrackerLink.Ownership.Demo
                        }
                        else {
                            PetTrackerLink.Ownership.Shared
                        }
                    }
                    else -> PetTrackerLink.Ownership.Me
                }).let { ownership ->
                    PetTrackerLink(pet, tracker, ownership)
                }
            }
        }
        catch (e: Exception) {
            null
        }
    }

    override fun getPetName(petId: Long): String = databaseService.pet.getPetName(petId)

    /**
     * The tracker's name is its hw_id, the same column QUERY returns at index 4.
     */
    override fun getTrackerName(trackerId: Long): String =
        databaseService.field().field("hw_id").table("tracker").byLocalId(trackerId).string

    override fun unlinkPetFromTracker(petId: Long, trackerId: Long) {
        databaseService.tracker.removeTrackerFromPet(trackerId, petId)
        sync("unlink tracker from pet")
    }

    override fun deletePet(petId: Long) {
        databaseService.pet.deletePet(petId)
        sync("delete pet in tracker link")
    }

    override fun deleteSharedTracker(trackerId: Long) {
        // The row is deleted by local id, and no sync call follows, unlike the other removal
        // methods.
        database.delete(BeltavioContent.tracker.CONTENT_URI, "_id=" + trackerId)
    }

    override fun endShare(trackerId: Long): Completable {
        // The lookup runs when the Completable is subscribed. If no share matches the tracker,
        // mapToOne raises the error, so declineShare is never called and sync does not run.
        return Single.fromCallable {
            database.query("""
                SELECT share._remoteId FROM share
                INNER JOIN tracker ON tracker.hw_id = share.tracker_id
                WHERE tracker._id = ?
                """.trimIndent(),
                trackerId.toString())
                .mapToOne({ error("Could not find share remote id for tracker id: $trackerId") }, { cursor ->
                    cursor.getString(0)
                })
        }.flatMapCompletable(network.trackerApi::declineShare)
            .doOnComplete {
                sync("end share in tracker link")
            }
    }

    companion object {
        /**
         * These are the tables that QUERY reads. A change to any of them makes
         * observePetTrackerLinks emit again.
         */
        private val TABLES = listOf("pet_detail", "device_hw_report", "tracker", "pet", "image", "share")

        /**
         * The first SELECT starts from trackers and the second from pets. UNION therefore lists
         * trackers without pets and pets without trackers. A pet joined to a tracker is found by
         * both halves, but UNION keeps one copy of the identical row.
         */
        @Language("TEXT")
        private const val QUERY =
            "SELECT tracker._id,  device_hw_report.battery_level, pet._id, pet_detail.name, tracker.hw_id, image.local_path, pet_detail.pet_type, tracker.model_number, tracker.hw_edition, tracker.read_only, share.demo FROM tracker\n" +
                "LEFT JOIN device_hw_report ON device_hw_report.parentid = tracker._id\n" +
                "LEFT JOIN pet ON pet.device_id = tracker.hw_id\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id\n" +
                "LEFT JOIN share ON share.tracker_id = tracker._remoteId\n" +
                "UNION\n" +
                "SELECT tracker._id, device_hw_report.battery_level, pet._id, pet_detail.name, tracker.hw_id, image.local_path, pet_detail.pet_type, tracker.model_number, tracker.hw_edition, tracker.read_only, share.demo FROM pet\n" +
                "LEFT JOIN tracker ON pet.device_id = tracker.hw_id\n" +
                "LEFT JOIN device_hw_report ON device_hw_report.parentid = tracker._id\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id\n" +
                "LEFT JOIN share ON share.tracker_id = tracker._remoteId\n" +
                "\n"
    }
}
