/*
 * Maps pet details to a copy whose height is the held value passed through
 * DistanceConverter.cmToM. Every other field carries over unchanged from the input details.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.utils.converter.DistanceConverter

private class DetailsHeightUpdater(private val height: Double) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details): PetDetailsView.Details =
            details.copy(height = DistanceConverter.cmToM(height))
}
