/*
 * Declares an indexed get/set contract for caching an optional address per coordinate, where
 * lookup accepts a null coordinate.
 */
package com.beltavio.android.gps.common.data

import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng

interface AddressCache {
    operator fun get(latLng: LatLng?): Optional<String>?
    operator fun set(latLng: LatLng, address: Optional<String>)
}
