/*
 * Returns a copy of the given Details whose height is the constructor value after
 * DistanceConverter.cmToM, so callers pass the unconverted figure.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details
import com.beltavio.android.utils.converter.DistanceConverter

class DetailsHeightUpdater(private val height: Double) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(height = DistanceConverter.cmToM(height))
}
