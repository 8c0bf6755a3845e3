/*
 * Backs the onboarding repository with a SQLBrite database, onboarding preferences and a shared
 * onboarding repository. Whether onboarding applies combines a stored flag with tracker and pet
 * counts. The tracker comes from a direct SQL query. Saving writes the pet, links it to the
 * tracker, and then runs the injected sync callback with a fixed tag.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.repository

import android.content.Context
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingRepository
import com.beltavio.android.gps.features.trackeronboarding.flows.common.TrackerOnboardingPreferences
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.LoginOnboarding
import org.intellij.lang.annotations.Language

class LoginOnboardingRepository(
    val database: BriteDatabase,
    context: Context,
    val sync: (String) -> Unit
) : LoginOnboarding.Repository {
    private val preferences = TrackerOnboardingPreferences(context)
    private val commonRepository = OnboardingRepository(database)

    override fun isOnboardingRequired(): Boolean {
        val (trackerCount, petCount) = commonRepository.getTrackerPetCount()

        // For example, one tracker, zero pets and an unconsumed flag give true, while two trackers
        // or any pet give false.
        return !preferences.isOnboardingConsumed() &&
            petCount == 0 && trackerCount == 1
    }

    override fun getTrackerInfo(): LoginOnboarding.Repository.TrackerInfo {
        return database.query(QUERY_TRACKER)
            .mapToOne {
                // Column 0 is _id and column 1 is hw_id, following the SELECT order.
                LoginOnboarding.Repository.TrackerInfo(
                    trackerId = it.getLong(0),
                    trackerHwId = it.getString(1)
                )
            }
    }

    override fun isTrackerReady(trackerId: Long): Boolean =
        commonRepository.isTrackerReady(trackerId)

    override fun saveAndAssignPet(
        trackerInfo: LoginOnboarding.Repository.TrackerInfo,
        details: OnboardingPetDetails
    ) {
        // The new pet's id is what links it to the tracker.
        val petId = commonRepository.savePet(details)
        commonRepository.assignPetToTracker(
            petId,
            trackerInfo.trackerHwId,
            trackerInfo.trackerId
        )

        // Sync runs only after both writes return.
        sync("sync_after_onboarding")
    }

    override fun consumeOnboarding() = preferences.consumeOnboarding()

    companion object {
        // Picks a tracker that no pet's device_id points at and whose read_only is not 1, so a
        // NULL read_only still counts as writable. With several matches and no ORDER BY, which row
        // LIMIT 1 returns is not defined.
        @Language("TEXT")
        private const val QUERY_TRACKER =
            """SELECT tracker._id, tracker.hw_id FROM tracker
LEFT JOIN pet ON pet.device_id == tracker.hw_id
WHERE pet.device_id IS NULL AND tracker.read_only IS NOT 1 LIMIT 1"""
    }
}
