/*
 * Computes a field-by-field list of Change records between two versions of a tracker, where either
 * version may be null. Each diffAgainst pairs a label with a property getter and passes each pair
 * to compare, which emits a Change only when the two values differ. The tracker diff merges its
 * own field changes with the diffs of its location, live tracking info, pet and live positions,
 * and labels nested fields with their type name.
 */
package com.beltavio.android.gps.features.karta.common.domain

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation

/**
 * The getter runs only on a non-null side; a null side yields null, so null against a value counts
 * as a change and null against null does not.
 */
fun <U, V> U?.compare(property: String, propertyGetter: (U) -> V, other: U?): Change<V>? {
    val left = this?.let(propertyGetter)
    val right = other?.let(propertyGetter)
    // Values are compared with equals, so equal but distinct instances produce no Change.
    return if (left != right) Change(property, left, right) else null
}

fun KartaTracker?.diffAgainst(other: KartaTracker?): List<Change<*>> {
    // This equals check returns early for two equal trackers and for two nulls, so the
    // per-property comparisons are skipped.
    if (other == this) return emptyList()
    val trackerChanges = listOf(
        "id" to KartaTracker::id,
        "remoteId" to KartaTracker::remoteId,
        "capabilities" to KartaTracker::capabilities,
        "model" to KartaTracker::model,
        "state" to KartaTracker::state,
        "owner" to KartaTracker::owner,
        "bleStatus" to KartaTracker::bleStatus,
        "geofences" to KartaTracker::geofences,
        "hardware" to KartaTracker::hardware,
    ).mapNotNull { (name, property) -> compare(name, property, other) }
    // The groups are flattened in a fixed order: tracker fields first, then location, live
    // tracking info, pet and live positions.
    return listOfNotNull(
        trackerChanges,
        this?.location.diffAgainst(other?.location),
        this?.liveTrackingInfo?.diffAgainst(other?.liveTrackingInfo),
        this?.pet.diffAgainst(other?.pet),
        this?.livePositions?.diffAgainst(other?.livePositions),
    ).flatten()
}

fun KartaTracker.Pet?.diffAgainst(other: KartaTracker.Pet?): List<Change<*>> {
    if (other == this) return emptyList()
    return listOf(
        "id" to KartaTracker.Pet::id,
        "name" to KartaTracker.Pet::name,
    ).mapNotNull { (name, property) -> compare(name, property, other) }
}

fun KartaTracker.LiveTrackingInfo?.diffAgainst(other: KartaTracker.LiveTrackingInfo?): List<Change<*>> {
    if (other == this) return emptyList()
    return listOf(
        "isActive" to KartaTracker.LiveTrackingInfo::isActive,
        "isPending" to KartaTracker.LiveTrackingInfo::isPending,
        "timeout" to KartaTracker.LiveTrackingInfo::timeout,
        "remaining" to KartaTracker.LiveTrackingInfo::remaining,
        "endTime" to KartaTracker.LiveTrackingInfo::endTime,
        "isReconnecting" to KartaTracker.LiveTrackingInfo::isReconnecting,
        "startedAt" to KartaTracker.LiveTrackingInfo::startedAt,
    ).mapNotNull { (name, property) -> compare("LiveTrackingInfo.$name", property, other) }
}

fun KartaTracker.Location?.diffAgainst(other: KartaTracker.Location?): List<Change<*>> {
    if (other == this) return emptyList()
    return listOf(
        "coordinate" to KartaTracker.Location::coordinate,
        "sensor" to KartaTracker.Location::sensor,
        "accuracy" to KartaTracker.Location::accuracy,
        "positionTime" to KartaTracker.Location::positionTime,
        "speed" to KartaTracker.Location::speed,
        "course" to KartaTracker.Location::course,
        "altitude" to KartaTracker.Location::altitude,
        "reportTime" to KartaTracker.Location::reportTime,
        "address" to KartaTracker.Location::address,
    ).mapNotNull { (name, property) -> compare("Location.$name", property, other) }
}

/**
 * Both lists are reported by size only, so a Change here carries element counts rather than
 * locations.
 */
fun KartaTracker.LivePosition?.diffAgainst(other: KartaTracker.LivePosition?): List<Change<*>> {
    // Only the sizes of the location lists are reported; equal-sized but different lists still count as a change.
    val diffLocationSizes = { name: String, left: List<BeltavioLocation>?, right: List<BeltavioLocation>? ->
        when {
            // This branch also covers both lists being null.
            left == right -> null
            left != null && right != null && left.size == right.size && left != right ->
                Change(name, left.size, right.size)
            else -> left.compare(name, List<BeltavioLocation>::size, right)
        }
    }

    // The lambda is built before this check but is called only when the two positions differ.
    return if (other == this) emptyList()
    else listOfNotNull(
        diffLocationSizes("LivePosition.livePositions.size", this?.livePositions, other?.livePositions),
        diffLocationSizes("LivePosition.optimizedPosition.size", this?.optimizedLocation, other?.optimizedLocation),
    )
}
