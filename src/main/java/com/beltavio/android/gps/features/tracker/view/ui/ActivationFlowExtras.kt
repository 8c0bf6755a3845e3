/*
 * Function object that writes a mobile-pay flag and a tracker hardware id, a String, into a given
 * Intent as two extras.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class ActivationFlowExtras(
    private val isMobilePayEnabled: Boolean,
    private val trackerHardwareId: String
): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        it.putExtra("extra_trackerid", trackerHardwareId)
    }
}
