package com.beltavio.android.gps.features.firmwareupdate.user.domain

/**
 * Error handler that ignores the given throwable.
 */
object ThrowableIgnorer : (Throwable) -> Unit {
    /**
     * Nothing is logged, rethrown or recorded, so the error leaves no trace.
     */
    override fun invoke(it: Throwable) {
        // no-op
    }
}
