/*
 * Models a row pairing an optional pet and an optional tracker with an ownership kind, and defines
 * how rows sort. compareTo ranks by which sides are present, then by pet name, then by tracker
 * hardware id, both ignoring case. Ownership decides through isPetEditable whether the pet may be
 * edited.
 */
package com.beltavio.android.gps.features.trackerlink.repository.data

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType

data class PetTrackerLink(
    val pet: Pet?,
    val tracker: Tracker?,
    val ownership: Ownership
) : Comparable<PetTrackerLink> {

    override fun compareTo(other: PetTrackerLink): Int {
        // Empty links first, then complete links, tracker-only links and pet-only links
        val getRank: PetTrackerLink.() -> Int = {
            when {
                tracker == null && pet == null -> 0
                tracker != null && pet != null -> 1
                tracker != null && pet == null -> 2
                tracker == null && pet != null -> 3
                else -> 4
            }
        }
        // Case-insensitive comparison, null when either side is missing
        val compareIgnoreCase = { first: String?, second: String? ->
            if (first != null && second != null) first.compareTo(second, ignoreCase = true) else null
        }
        // Null name comparisons are dropped. For example, two complete links with pets "bella" and
        // "Max" tie on rank 1, so "bella" sorts first. If either side is missing or all checks are
        // equal, the result is 0.
        return listOfNotNull(
            this.getRank().compareTo(other.getRank()),
            compareIgnoreCase(pet?.name, other.pet?.name),
            compareIgnoreCase(tracker?.hardwareId, other.tracker?.hardwareId)
        ).firstOrNull { it != 0 } ?: 0
    }

    data class Pet(
        val id: Long,
        val name: String,
        val filePath: String?,
        val type: PetType
    )

    data class Tracker(
        val id: Long,
        val hardwareId: String,
        val batteryLevel: Int,
        val trackerType: TrackerType
    )

    sealed class Ownership {
        /**
         * Shared is the only ownership whose pet cannot be edited.
         */
        val isPetEditable: Boolean
            get() = when (this) {
                Shared -> false
                Demo, Me -> true
            }

        object Shared : Ownership()
        object Demo : Ownership()
        object Me : Ownership()
    }
}
