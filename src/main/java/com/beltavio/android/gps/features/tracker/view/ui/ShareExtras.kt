/*
 * Function object that writes a tracker's Long id into a given Intent as one extra.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class ShareExtras(private val trackerId: Long): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("tracker_id", trackerId)
    }
}
