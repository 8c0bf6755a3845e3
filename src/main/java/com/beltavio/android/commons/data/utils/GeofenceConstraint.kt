/*
 * Describes which geofences may be set up: a cap on the number of fences and, for each geofence
 * type, the shapes it allows. Callers look up a type's entry with getConstraint. The companion
 * builds default sets, and the debug set adds Wi-Fi circles.
 */
package com.beltavio.android.commons.data.utils

import android.os.Parcelable
import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GeofenceConstraint(
    val maxFences: Int,
    val supportedTypeConstraints: List<TypeConstraint>
): Parcelable {

    /**
     * Returns the first entry whose type matches, or null when the type has no entry; if a type
     * appears more than once, only the earliest entry counts.
     */
    fun getConstraint(type: GeofenceType) = supportedTypeConstraints.firstOrNull { it.type == type }

    sealed class TypeConstraint: Parcelable {
        abstract val supportedShapes: List<GeofenceShape>
        abstract val type: GeofenceType

        /**
         * Wi-Fi is a singleton fixed to circles, while each Geo instance carries its own list of
         * shapes.
         */
        @Parcelize
        object Wifi: TypeConstraint() {
            override val type = GeofenceType.WIFI
            override val supportedShapes = listOf(GeofenceShape.CIRCLE)
        }

        @Parcelize
        data class Geo(
            override val supportedShapes: List<GeofenceShape>
        ): TypeConstraint() {
            override val type = GeofenceType.GEO
        }
    }

    companion object {
        @JvmStatic
        fun defaultConstraint() = GeofenceConstraint(
            5, listOf(
                TypeConstraint.Geo(listOf(GeofenceShape.RECTANGLE, GeofenceShape.CIRCLE))
            )
        )

        @JvmStatic
        fun defaultDebugConstraint() = GeofenceConstraint(5, listOf(
            TypeConstraint.Wifi,
            TypeConstraint.Geo(listOf(GeofenceShape.RECTANGLE, GeofenceShape.CIRCLE))
        ))
    }
}
