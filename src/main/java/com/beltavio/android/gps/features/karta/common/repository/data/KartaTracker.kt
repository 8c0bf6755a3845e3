/*
 * Immutable snapshot of one tracker for the map feature. It combines location, pet, owner, BLE
 * link, live-tracking flags, geofences, live positions and hardware readings into one value. Some
 * results are computed once from constructor values: the display name, nearby status, and the
 * live-tracking state. Other results, such as location staleness and premium status, are evaluated
 * each time they are read.
 */
package com.beltavio.android.gps.features.karta.common.repository.data

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.GeofenceIcon
import com.beltavio.android.commons.data.models.tracker.LocationSensor
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.Subscription.PlanType
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus

/**
 * The name and isNearby properties are stored when the object is built. Because copy() runs the
 * constructor again, they are always recomputed from the copied pet, remoteId and bleStatus.
 */
data class KartaTracker(
    val id: Long,
    val remoteId: String,
    val capabilities: List<TrackerCapability>,
    val model: TrackerType,
    val state: TrackerState,
    /**
     * Last known location.
     */
    val location: Location?,
    val pet: Pet?,
    val owner: Owner,
    val bleStatus: ConnectionStatus?,
    val liveTrackingInfo: LiveTrackingInfo,
    val geofences: List<Geofence>,
    val livePositions: LivePosition,
    val hardware: Hardware
) {

    /** name is pet name if exist else the tracker remote id*/
    val name: String = this.pet?.name ?: this.remoteId

    /**
     * Only the Connected status counts as nearby. A null bleStatus, or any other connection
     * status, gives false.
     */
    val isNearby: Boolean = bleStatus is ConnectionStatus.Connected

    data class Location(
        val coordinate: LatLng,
        val sensor: LocationSensor,
        val accuracy: Int,
        val positionTime: Long,
        val speed: Double?,
        val course: Int,
        val altitude: Int?,
        val reportTime: Long,
        val address: String?,
        val nearbyInfo: NearbyInfo?
    ) {
        /**
         * A CELL fix is stale whatever its age. Any other fix is stale once positionTime falls
         * more than MAX_POSITION_AGE ms behind the clock. For example, at now = 1_000_000, a
         * positionTime of 930_000 is below 940_000, so it is stale. The answer can change between
         * calls because it reads the current time.
         */
        fun isStaleLocation(): Boolean {
            return (sensor == LocationSensor.CELL
                    || positionTime < System.currentTimeMillis() - MAX_POSITION_AGE)
        }

        /**
         * A nearby report names either another user, by remote id with an optional name, or the
         * singleton Me.
         */
        sealed class NearbyInfo {
            data class User(val userRemoteId: String, val name: String?) : NearbyInfo()
            object Me : NearbyInfo()
        }

        companion object {
            // Used to calculate if location was 'recently' updated
            const val MAX_POSITION_AGE = 60_000 // 1 minute in ms
        }
    }

    /**
     * Demo and Share carry no data. Only Me holds subscription details, so premium checks apply
     * only to that case.
     */
    sealed class Owner {
        object Demo : Owner()
        object Share : Owner() {
            override fun toString(): String {
                return "Owner.Share"
            }
        }

        data class Me(
            val subscriptionRemoteId: String,
            val subscriptionStatus: SubscriptionStatus,
            val planType: PlanType
        ) : Owner() {

            /**
             * This is true only for a PREMIUM plan whose status is Active, WillBePaused or
             * Dunning. Both when blocks are exhaustive, so adding a new plan type or status stops
             * compilation until it is classified here.
             */
            val isActivePremium: Boolean
                get() = when (planType) {
                    PlanType.BASIC -> false
                    PlanType.PREMIUM -> when (subscriptionStatus) {
                        is SubscriptionStatus.Active,
                        is SubscriptionStatus.WillBePaused,
                        is SubscriptionStatus.Dunning -> true
                        SubscriptionStatus.Unknown,
                        is SubscriptionStatus.ServicePaused,
                        is SubscriptionStatus.Paused,
                        is SubscriptionStatus.Expired -> false
                    }
                    PlanType.NONE -> false
                }
        }
    }


    data class Pet(
        val id: Long,
        val name: String,
        val imagePath: String?,
        val type: PetType
    )

    /**
     * Every shape exposes the same id, activity, icon, text representation and type. Circle adds a
     * center and radius, and Rectangle adds a corner pair. Since the class is sealed, a when over
     * Geofence can be exhaustive.
     */
    sealed class Geofence {
        abstract val id: Long
        abstract val isActive: Boolean
        abstract val icon: GeofenceIcon
        abstract val shapeRepresentation: String
        abstract val type: GeofenceType

        data class Circle(
            override val id: Long,
            override val isActive: Boolean,
            override val icon: GeofenceIcon,
            override val shapeRepresentation: String,
            override val type: GeofenceType,
            val center: LatLng,
            val radius: Double,
        ) : Geofence()

        data class Rectangle(
            override val id: Long,
            override val isActive: Boolean,
            override val icon: GeofenceIcon,
            override val shapeRepresentation: String,
            override val type: GeofenceType,
            val cornerPair: Pair<LatLng, LatLng>,
        ) : Geofence()
    }

    /**
     * Represents the current state of live tracking for a given subject.
     */
    data class LiveTrackingInfo(
        val isActive: Boolean,
        val isPending: Boolean,
        val timeout: Long,
        val remaining: Long,
        val endTime: Long,
        val isReconnecting: Boolean,
        val startedAt: Long
    ) {
        /**
         * Order matters here. A pending but not active tracker is PENDING_ACTIVE first.
         * RECONNECTING is checked before ACTIVE, so it wins even while isPending is true. A
         * startedAt of 0 is never live, and active plus pending without reconnecting is a pending
         * stop, PENDING_INACTIVE.
         */
        val state = when {
            isPending && !isActive -> State.PENDING_ACTIVE
            isActive && isReconnecting && startedAt != 0L -> State.RECONNECTING
            isPending && isActive && startedAt != 0L -> State.PENDING_INACTIVE
            !isPending && isActive && startedAt != 0L -> State.ACTIVE
            else -> State.INACTIVE
        }

        /**
         * PENDING_INACTIVE is not live even though isActive is true. For example, with isActive
         * true, isPending true, isReconnecting false and startedAt 5, the state is
         * PENDING_INACTIVE, so isLive is false.
         */
        val isLive = when (state) {
            State.ACTIVE, State.RECONNECTING -> true
            else -> false
        }

        enum class State {
            ACTIVE,
            PENDING_ACTIVE,
            INACTIVE,
            RECONNECTING,
            PENDING_INACTIVE
        }
    }

    data class LivePosition(
        val livePositions: List<BeltavioLocation>,
        val optimizedLocation: List<BeltavioLocation>
    ) {
        companion object {
            /**
             * Each read builds a new instance with two empty lists. Instances still compare equal
             * through data class equality.
             */
            val noLivePositions: LivePosition
                get() = LivePosition(emptyList(), emptyList())
        }
    }

    /**
     * The battery level and report time are stored as given, with no range check in this class.
     */
    data class Hardware(
        val batteryLevel: Int,
        val reportTime: Long
    )
}
