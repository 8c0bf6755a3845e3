/*
 * Function object that puts a tracker's Long id into a given Intent under one key.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class AssignPetFlowExtras(
    private val trackerId: Long
): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("tracker_local_id_key", trackerId)
    }
}
