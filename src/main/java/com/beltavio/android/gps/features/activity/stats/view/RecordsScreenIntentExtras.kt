/*
 * Intent initializer that writes the tracker id under "extra_tracker_id" when invoked.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.content.Intent

internal class RecordsScreenIntentExtras (
    private val trackerId: Long
) : Function1<Intent, Unit> {

    override fun invoke(receiver: Intent) {
        receiver.putExtra("extra_tracker_id", trackerId)
    }
}
