/*
 * Relays items to subscribers and buffers those accepted while none is subscribed. observe emits a
 * copy of the buffer before live items, and the buffer is kept until consumedCache clears it.
 */
package com.beltavio.android.commons.util

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class CacheRelay<T : Any> {

    private val cache = mutableListOf<T>()

    private val relay = PublishRelay.create<T>()

    fun accept(item: T) {
        if (relay.hasObservers()) {
            relay.accept(item)
        } else {
            cache.add(item)
        }
    }

    fun consumedCache() {
        cache.clear()
    }

    fun observe(): Observable<T> {
        return Observable.merge(
            Observable.defer {
                Observable.fromIterable(cache.toList())
            },
            relay
        )
    }

}
