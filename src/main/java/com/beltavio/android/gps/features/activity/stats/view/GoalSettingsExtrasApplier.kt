/*
 * Writes the pet id fixed at construction into an Intent under the "pet_id" extra key.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.content.Intent

class GoalSettingsExtrasApplier(private val petId: Long) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("pet_id", petId)
    }

}
