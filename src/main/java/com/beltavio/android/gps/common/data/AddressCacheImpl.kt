/*
 * Keeps up to twenty coordinate-to-address entries in a single process-wide HashMap that every
 * caller shares.
 */
package com.beltavio.android.gps.common.data

import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng

object AddressCacheImpl : AddressCache {
    const val MAX_SIZE = 20
    val addressMap = HashMap<LatLng, Optional<String>>()


    /**
     * A null coordinate returns null, the same as a miss.
     */
    override fun get(latLng: LatLng?): Optional<String>? = latLng?.let {
        return addressMap[latLng]
    }

    override fun set(latLng: LatLng, address: Optional<String>) {
        addressMap[latLng] = address
        // Evicts whichever key the HashMap iterates first, which need not be the oldest one.
        if (addressMap.size > MAX_SIZE) {
            addressMap.remove(addressMap.keys.first())
        }
    }
}
