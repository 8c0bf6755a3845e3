/*
 * Turns the JSON list of geofence types stored on a tracker row into a GeofenceConstraint. One
 * query by tracker id reads the raw string, the Moshi adapter parses it, and the parsed names
 * decide whether a Wi-Fi constraint, a geo-shape constraint, both or neither are included. The
 * fence count always comes from the default constraint, not from the database.
 */
package com.beltavio.android.commons.data.dbaccess

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import com.beltavio.android.commons.data.models.tracker.SupportFenceType
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToOneOrNull
import org.intellij.lang.annotations.Language

class FenceDbService(
    private val database: BriteDatabase
) {

    /**
     * Parses a JSON array of strings such as ["WIFI", ...]. It is built once per service and
     * reused for every query.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = Moshi.Builder()
        .build()
        .adapter(Types.newParameterizedType(MutableList::class.java, String::class.java))

    /** The tracker's supported types (as GeofenceStore reads them) under the default fence limit; null without the tracker. */
    fun getFenceConstraint(trackerId: Long): GeofenceConstraint? =
        database.query(QUERY_FENCE_CONSTRAINT, trackerId.toString()).mapToOneOrNull { cursor ->
            val types = cursor.getString("supported_fence_types")?.let(stringListAdapter::fromJson).orEmpty()
            // Names that GeofenceShape.fromString maps to null are dropped, so unknown or
            // non-shape entries such as the Wi-Fi marker never reach Geo.
            val shapes = types.mapNotNull(GeofenceShape::fromString)
            // Each type appears only when it applies. For example, a list holding just the Wi-Fi
            // representation yields only Wifi. A null column or unparsable JSON becomes an empty
            // list, which yields a constraint with no types but still the default max.
            GeofenceConstraint(GeofenceConstraint.defaultConstraint().maxFences, listOfNotNull(
                GeofenceConstraint.TypeConstraint.Wifi.takeIf { SupportFenceType.WIFI.representation in types },
                GeofenceConstraint.TypeConstraint.Geo(shapes).takeIf { shapes.isNotEmpty() }))
        }

    companion object {
        @Language("RoomSql")
        const val QUERY_FENCE_CONSTRAINT: String =
            "SELECT tracker.supported_geofence_types AS supported_fence_types FROM tracker WHERE _id=?"
    }
}
