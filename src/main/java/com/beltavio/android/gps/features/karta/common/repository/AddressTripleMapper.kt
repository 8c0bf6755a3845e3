/*
 * Pairs an optional address string with the tracker id and location fixed at construction, turning
 * a present address into a Triple and an empty one into null.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng

private class AddressTripleMapper(private val trackerId: Long,
                                  private val location: LatLng):
    (Optional<String>) -> Triple<Long, String, LatLng>? {
    override fun invoke(optional: Optional<String>): Triple<Long, String, LatLng>? {
        val value = optional.toNullable()
        // An empty Optional yields null, so a tracker without an address produces no triple.
        return if (value != null) {
            Triple(trackerId, value, location)
        } else {
            null
        }
    }
}
