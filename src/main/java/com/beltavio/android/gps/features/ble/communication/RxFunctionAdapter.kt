package com.beltavio.android.gps.features.ble.communication

import io.reactivex.annotations.NonNull
import io.reactivex.functions.Function

/**
 * Wraps a Kotlin (Any) -> Any function as an RxJava Function, passing each value straight to it.
 */
class RxFunctionAdapter(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(@NonNull o: Any) = function(o)
}
