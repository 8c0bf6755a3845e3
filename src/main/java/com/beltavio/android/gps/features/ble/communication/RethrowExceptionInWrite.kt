package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

// Rethrows an emitted exception, passes any other value through.
object RethrowExceptionInWrite : Function<Any, Any> {

    override fun apply(it: Any): Any {
        // A Throwable that is not an Exception passes through as a value.
        if (it is Exception) {
            throw it
        }

        return it
    }
}
