/*
 * Function object that puts a tracker's Long id into a given Intent's extras.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class GeofenceScreenExtras(private val trackerId: Long): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("extra_tracker_id", trackerId)
    }
}
