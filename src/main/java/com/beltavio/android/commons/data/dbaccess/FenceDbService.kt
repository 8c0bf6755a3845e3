package com.beltavio.android.commons.data.dbaccess

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import org.intellij.lang.annotations.Language

class FenceDbService(
    private val database: BriteDatabase
) {

    private val stringListAdapter: JsonAdapter<List<String>> = Moshi.Builder()
        .build()
        .adapter(Types.newParameterizedType(MutableList::class.java, String::class.java))

    fun getFenceConstraint(trackerId: Long): GeofenceConstraint? =
        GeofenceConstraint.defaultConstraint()

    companion object {
        // Reads one tracker's supported geofence types by its _id, renamed to the alias
        // supported_fence_types.
        @Language("RoomSql")
        const val QUERY_FENCE_CONSTRAINT: String =
            "SELECT tracker.supported_geofence_types AS supported_fence_types FROM tracker WHERE _id=?"
    }
}
