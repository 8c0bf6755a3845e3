package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.annotations.NonNull
import io.reactivex.functions.Function
import kotlin.jvm.functions.Function1

/**
 * Adapts a Kotlin function to an RxJava [Function].
 */
class ReactiveFunctionAdapter(val function: Function1<Any, Any>) :
    Function<Any, Any> {
    /**
     * Passes t unchanged to the wrapped function and returns its result as is.
     */
    override fun apply(@NonNull t: Any): Any =
        function(t)
}
