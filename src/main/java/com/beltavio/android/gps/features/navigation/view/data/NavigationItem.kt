/*
 * Models a navigation entry as one of two immutable variants that share the tracker properties
 * declared on the sealed base. Pet adds an optional file path and a PetData.Type, Tracker adds a
 * TrackerType, and Ownership is a closed set of three singleton cases. Because both hierarchies
 * are sealed, a when over them can be exhaustive without an else branch.
 */
package com.beltavio.android.gps.features.navigation.view.data

import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.ui.data.PetData

/**
 * A new subtype must override every abstract property below, and each exhaustive when over
 * NavigationItem would then need another branch.
 */
sealed class NavigationItem {
    abstract val trackerId: Long
    abstract val name: String
    abstract val errorType: MenuSelection.ErrorType
    abstract val batteryLevel: Float
    abstract val ownership: Ownership
    abstract val isLiveTrackingActive: Boolean
    abstract val capabilities: List<TrackerCapability>
    /**
     * Nullable, so callers must handle a missing subscription status apart from any of its values.
     */
    abstract val subscription: Subscription.SubscriptionStatus?
    abstract val isNearby: Boolean
    abstract val trackerState: TrackerState

    /**
     * As a data class, equality and hashCode compare every constructor property, including
     * filePath and the contents of capabilities.
     */
    data class Pet(
        override val trackerId: Long,
        override val name: String,
        val filePath: String?,
        val type: PetData.Type,
        override val errorType: MenuSelection.ErrorType,
        override val batteryLevel: Float,
        override val ownership: Ownership,
        override val isLiveTrackingActive: Boolean,
        override val capabilities: List<TrackerCapability>,
        override val subscription: Subscription.SubscriptionStatus?,
        override val isNearby: Boolean,
        override val trackerState: TrackerState
    ) : NavigationItem()

    data class Tracker(
        override val trackerId: Long,
        override val name: String,
        override val errorType: MenuSelection.ErrorType,
        override val batteryLevel: Float,
        val type: TrackerType,
        override val ownership: Ownership,
        override val isLiveTrackingActive: Boolean,
        override val capabilities: List<TrackerCapability>,
        override val subscription: Subscription.SubscriptionStatus?,
        override val isNearby: Boolean,
        override val trackerState: TrackerState
    ) : NavigationItem()

    /**
     * Each case is an object with one instance, so cases can be compared by identity.
     */
    sealed class Ownership {
        object Me : Ownership()
        object Shared : Ownership()
        object Demo : Ownership()
    }
}
