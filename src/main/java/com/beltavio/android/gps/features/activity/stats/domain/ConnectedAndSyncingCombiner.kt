/*
 * Rx combiner that yields true only when both the connected and syncing flags are true.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import io.reactivex.functions.BiFunction

internal object ConnectedAndSyncingCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(connected: Boolean, syncing: Boolean) = connected && syncing
}
