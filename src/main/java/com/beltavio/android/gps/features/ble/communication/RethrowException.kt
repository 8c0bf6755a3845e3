package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

// Rethrows an emitted exception, passes any other value through.
object RethrowException : Function<Any, Any> {

    override fun apply(it: Any): Any {
        if (it is Exception) {
            // Throwing here ends the Rx stream with onError carrying this exception.
            throw it
        }

        return it
    }
}
