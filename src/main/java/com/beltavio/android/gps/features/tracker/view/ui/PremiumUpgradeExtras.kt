/*
 * Function object that writes a subscription's remote id, a String, into a given Intent under one
 * key.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class PremiumUpgradeExtras(private val subscriptionRemoteId: String): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("subscription_id_key", subscriptionRemoteId)
    }
}
