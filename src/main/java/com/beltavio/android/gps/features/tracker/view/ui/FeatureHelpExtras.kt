/*
 * Function object that writes a tracker's Long id into a given Intent under one key.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class FeatureHelpExtras(private val trackerId: Long): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("extra_trackerid", trackerId)
    }
}
