package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

// Rethrows an emitted exception, passes any other value through.
object RethrowExceptionInConnect : Function<Any, Any> {

    override fun apply(it: Any): Any {
        // An emitted Throwable that is not an Exception is returned, not thrown.
        if (it is Exception) {
            // Throwing inside apply makes RxJava end the stream with onError.
            throw it
        }

        return it
    }
}
