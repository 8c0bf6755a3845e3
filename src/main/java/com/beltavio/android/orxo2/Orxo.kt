/*
 * Binds one subscriber object to an OrxoBus, so every subscription made here is registered under
 * it, and unregister hands that same object back to the bus.
 */
package com.beltavio.android.orxo2

import io.reactivex.Scheduler

class Orxo(
    private val subscriber: Any,
    val bus: OrxoBus,
    private val scheduler: Scheduler
) {
    /**
     * Lets Java callers omit schedule, which then falls back to the constructor's scheduler.
     */
    @JvmOverloads
    fun <T : Any> subscribe(
        event: Class<T>,
        schedule: Scheduler = scheduler,
        action: (T) -> Unit
    ) {
        bus.getEvent(subscriber, event, schedule, action)
    }

    fun unregister() {
        bus.unregister(subscriber)
    }
}
