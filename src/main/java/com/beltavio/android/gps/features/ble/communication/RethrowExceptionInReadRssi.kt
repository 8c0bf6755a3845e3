package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

// Rethrows an emitted exception, passes any other value through.
object RethrowExceptionInReadRssi : Function<Any, Any> {

    override fun apply(it: Any): Any {
        if (it is Exception) {
            // Throwing inside apply makes RxJava terminate the stream with onError.
            throw it
        }

        return it
    }
}
