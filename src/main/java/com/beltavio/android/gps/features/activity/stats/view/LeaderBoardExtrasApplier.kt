/*
 * Writes the tracker id fixed at construction into an Intent under the "extra_tracker_id" extra
 * key.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.content.Intent

class LeaderBoardExtrasApplier(private val trackerId: Long) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("extra_tracker_id", trackerId)
    }
}
