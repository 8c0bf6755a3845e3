package com.beltavio.android.gps.features.firmwareupdate.user.domain

import kotlin.jvm.functions.Function0

/**
 * Adapts a Kotlin function to a [Runnable].
 */
class Function0Runnable(val function: Function0<Unit>) : Runnable {
    /**
     * Each run invokes the wrapped function once, on the calling thread.
     */
    override fun run() {
        function()
    }
}
