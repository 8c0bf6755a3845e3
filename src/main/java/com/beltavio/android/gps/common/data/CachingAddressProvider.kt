/*
 * Resolves a coordinate to a short address string. It answers from the injected cache first and
 * otherwise reverse-geocodes through ReactiveLocationProvider. The first geocoder result becomes
 * up to three comma-joined address lines, a single line, or None. Each result, None included, is
 * written to the cache, and the first one is returned as a Single.
 */
package com.beltavio.android.gps.common.data

import android.content.Context
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.utils.rx.toSingle
import io.reactivex.Single
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

open class CachingAddressProvider(context: Context,
                             val addressCache: AddressCache) {
    private val locationProvider = ReactiveLocationProvider(context)

    companion object {
        // Only one result is requested because only the first address is used.
        const val MAX_RESULTS = 1
    }

    fun getAddress(location: LatLng): Single<Optional<String>> {

        // A cached None unwraps to null, so a location that failed before is geocoded again
        // instead of being served from the cache.
        val cached = addressCache[location]?.toNullable()
        if (cached != null) {
            return Some(cached).toSingle()
        }

        return locationProvider.getReverseGeocodeObservable(location.latitude, location.longitude, MAX_RESULTS)
                .map { addresses ->
                    val firstAddress = addresses.firstOrNull()
                    when {
                        firstAddress != null -> {
                            val maxAddressLineIndex = firstAddress.maxAddressLineIndex
                            when {
                                maxAddressLineIndex > 0 -> {
                                    (0..Math.min(2, maxAddressLineIndex)).joinToString(transform = { index -> firstAddress.getAddressLine(index) }).toOptional()
                                }

                                else -> {
                                    try {
                                        firstAddress.getAddressLine(0).toOptional()
                                    } catch (e: Exception) {
                                        null
                                    } ?: None
                                }

                            }
                        }

                        else -> None
                    }
                }
                .doOnNext { addressCache[location] = it }
                .firstOrError()
    }
}
