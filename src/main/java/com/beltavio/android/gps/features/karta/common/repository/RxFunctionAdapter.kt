/*
 * Adapts a Kotlin function to RxJava's Function interface, so plain lambdas can be passed to
 * operators.
 */
package com.beltavio.android.gps.features.karta.common.repository

import io.reactivex.functions.Function

private class RxFunctionAdapter<INPUT, OUTPUT>(private val function: (INPUT) -> OUTPUT) : Function<INPUT, OUTPUT> {
    override fun apply(input: INPUT & Any): OUTPUT {
        return function(input)
    }
}
