/*
 * Parses coordinate strings into LatLng values, yielding null instead of throwing when parsing
 * fails.
 */
package com.beltavio.android.gps.utils.map

import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray

object GpsMapUtils {

    fun getLatLngFromString(locationString: String?) = try {
        JSONArray(locationString).let { LatLng(it.getDouble(0), it.getDouble(1)) }
    } catch (ex: Exception) {
        null
    }

    fun parseCoordinateList(coordinateJson: String?) = try {
        coordinateJson
            ?.replace("[", "")
            ?.replace("]", "")
            ?.split(",")
            ?.map { it.trim() }
            ?.map { it.toDouble() }
            ?.windowed(2, 2, false) { LatLng(it[0], it[1]) }
    } catch (ex: Exception) {
        null
    }
}
