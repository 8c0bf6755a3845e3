/*
 * Returns a copy of the given Details whose weight is a WeightInfo pairing the constructor value
 * with the current time.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details
import com.beltavio.android.ui.feature.petcreation.PetCreationView.WeightInfo

class DetailsWeightUpdater(private val weight: Double) :
    Function1<Details, Details> {

    /**
     * The timestamp is taken when invoke runs, not when the updater is built.
     */
    override fun invoke(details: Details) =
        details.copy(weight = WeightInfo(weight, System.currentTimeMillis()))
}
