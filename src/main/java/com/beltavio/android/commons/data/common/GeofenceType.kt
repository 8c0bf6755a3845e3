/*
 * Classifies a GeofenceModel as WIFI or GEO from its ssids field, which a shared Moshi adapter
 * reads as a JSON array of strings.
 */
package com.beltavio.android.commons.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.commons.data.models.tracker.GeofenceModel

enum class GeofenceType {
    GEO, WIFI;

    companion object {
        private val stringListAdapter: JsonAdapter<List<String>> = Moshi.Builder()
            .build()
            .adapter(Types.newParameterizedType(MutableList::class.java, String::class.java))

        @JvmStatic
        fun fromGeofenceModel(model: GeofenceModel): GeofenceType {
            val ssids = model.ssids
            if (ssids.isNullOrEmpty()) return GEO
            // Null, empty, unparseable or empty-array input all fall back to GEO, so "[]" gives
            // GEO and ["a"] gives WIFI.
            return try {
                stringListAdapter.fromJson(ssids)?.takeIf { list -> list.isNotEmpty() }?.let { WIFI } ?: GEO
            } catch (e: Exception) {
                GEO
            }
        }
    }
}
