/*
 * Function object that writes a pet id and a read-only flag into a given Intent as two extras.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

internal class PetDetailsExtras(
    private val petId: Long,
    private val isReadOnly: Boolean
): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("key_pet_id", petId)
        it.putExtra("key_read_only", isReadOnly)
    }
}
