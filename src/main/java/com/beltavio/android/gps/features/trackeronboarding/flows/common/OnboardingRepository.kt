/*
 * Gives the onboarding flow its database access. Reads run raw SQL on the BriteDatabase and map
 * the result row with mapToOne, while writes go to PetDbServiceKt, built on the same database, and
 * TrackerDbService.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.common

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.dbaccess.PetDbServiceKt
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.data.database.TrackerDbService

import org.intellij.lang.annotations.Language

class OnboardingRepository(val database: BriteDatabase) {

    private val petService: PetDbServiceKt = PetDbServiceKt(database)
    private val trackerService = TrackerDbService()

    /**
     * Column 0 is pet_count and column 1 is tracker_count, so named arguments are needed because
     * TrackerPetCount declares trackers first.
     */
    fun getTrackerPetCount() =
            database.query(QUERY_COUNT).mapToOne { TrackerPetCount(pets = it.getInt(0), trackers = it.getInt(1)) }

    fun savePet(details: OnboardingPetDetails) =
            petService.createPet(PetDbServiceKt.PetDetails(details.name, details.imagePath, details.type, details.breedInfo,
                    details.gender, details.birthday, details.neutered, details.weight, details.chipId, details.height))

    fun assignPetToTracker(petId: Long, trackerHwId: String,
                           trackerId: Long) = trackerService.setNewPetId(petId, trackerHwId, trackerId)

    /**
     * True when any hardware report row for the tracker has battery_level of at least 10 and the
     * tracker is OPERATIONAL or INACCURATE_POSITION; battery 9 or no report gives COUNT 0 and
     * false, since the WHERE on battery_level drops the LEFT JOIN's null rows.
     */
    fun isTrackerReady(trackerId: Long) =
            database.query(QUERY_TRACKERREADY,
                    trackerId.toString()).mapToOne { it.getInt(0) != 0 }

    data class TrackerPetCount(val trackers: Int, val pets: Int)

    companion object {

        /**
         * IS NOT 1 leaves read-only trackers out of tracker_count but still counts rows whose
         * read_only is NULL.
         */
        @Language("TEXT")
        const val QUERY_COUNT = "SELECT COUNT(*) AS pet_count, (SELECT COUNT(*) FROM tracker WHERE tracker.read_only IS NOT 1) AS tracker_count FROM pet "

        @Language("TEXT")
        const val QUERY_TRACKERREADY =
                "SELECT COUNT(*) FROM tracker\n" +
                        "LEFT JOIN device_hw_report ON device_hw_report.parentid = tracker._id\n" +
                        "WHERE battery_level >= 10 AND (tracker.state = \"OPERATIONAL\" OR tracker.state = \"INACCURATE_POSITION\")\n" +
                        "AND tracker._id = ?"
    }
}
