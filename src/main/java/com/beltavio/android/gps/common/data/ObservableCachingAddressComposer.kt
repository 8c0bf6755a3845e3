/*
 * Adapts the caching address lookup to Observable streams by turning each incoming coordinate into
 * its optional address through getAddress. By default it uses the shared AddressCacheImpl.
 */
package com.beltavio.android.gps.common.data

import android.content.Context
import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ObservableCachingAddressComposer(context: Context,
                                  addressCache: AddressCache = AddressCacheImpl) : CachingAddressProvider(context, addressCache), ObservableTransformer<LatLng, Optional<String>> {

    override fun apply(upstream: Observable<LatLng>): ObservableSource<Optional<String>> {
        // flatMapSingle can run lookups concurrently, so addresses may arrive out of input order.
        return upstream.flatMapSingle { getAddress(it) }
    }
}
