/*
 * Adapts the caching address lookup to a Single pipeline, so a cache hit resolves at once and a
 * miss waits for the geocoder.
 */
package com.beltavio.android.gps.common.data

import android.content.Context
import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SingleCachingAddressComposer(context: Context,
                                  addressCache: AddressCache = AddressCacheImpl) : CachingAddressProvider(context, addressCache), SingleTransformer<LatLng, Optional<String>> {

    /**
     * An upstream error passes straight through without calling getAddress.
     */
    override fun apply(upstream: Single<LatLng>): SingleSource<Optional<String>> =
            upstream.flatMap { getAddress(it) }
}
