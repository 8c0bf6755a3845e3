/*
 * Holds an immutable snapshot of one tracker, nesting hardware stats, light and sound state,
 * ownership, an optional pet and the last location into one value. Its sealed hierarchies let when
 * expressions cover every variant without an else branch.
 */
package com.beltavio.android.gps.features.tracker.domain.data

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.ui.data.PetData

data class TrackerResult(
    val name: String,
    val trackerId: Long,
    val tracker: TrackerStats,
    val lightSound: LightSoundInfo,
    val ownership: Ownership,
    val pet: Pet?,
    val location: Location,
    val supportsActivityTracking: Boolean,
    val isNearby: Boolean,
    val numberOfVirtualFences: Int
) {
    data class TrackerStats(
        val state: TrackerState,
        val type: TrackerType,
        val hardwareId: String,
        val batteryLevel: Int,
        val model: String
    )

    /**
     * Tells which switches a tracker exposes, and None carries no state. These variants are plain
     * classes, so two instances compare by identity, not by their flags.
     */
    sealed class LightSoundInfo {
        class LightOnly(val lightOn: Boolean) : LightSoundInfo()

        class SoundOnly(val soundOn: Boolean) : LightSoundInfo()

        class LightAndSound(val lightOn: Boolean, val soundOn: Boolean) : LightSoundInfo()

        object None : LightSoundInfo()
    }

    /**
     * Only Me and AdminShare carry a nullable subscription, Shared carries share details instead,
     * and Demo carries nothing.
     */
    sealed class Ownership {

        data class Me(
            val subscription: Subscription?,
            val sharedWithCount: Int?
        ) : Ownership()

        data class Shared(
            val shareRemoteId: String,
            val shareOwner: String,
            val expiresAt: Long
        ) : Ownership()

        data class AdminShare(
            val subscription: Subscription?
        ) : Ownership()

        object Demo : Ownership()
    }

    /**
     * The status and plan types are fully qualified because this nested Subscription shadows the
     * common one.
     */
    data class Subscription(
        val subscriptionRemoteId: String,
        val status: com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus,
        val type: com.beltavio.android.gps.common.data.Subscription.PlanType,
        val isBeltavioCare: Boolean
    )

    data class Pet(
        val id: Long,
        val type: PetData.Type,
        val imagePath: String?,
        val name: String
    )

    /**
     * With no fix, position is null, and altitude may be absent at either level.
     */
    data class Location(
        val position: LatLng?,
        val altitude: Altitude?,
        val timeReceived: Long,
        val positionUncertainty: Int
    )

    data class Altitude(val altitude: Long?)
}
