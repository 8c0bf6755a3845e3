/*
 * Maps pet details to a copy whose color is the held text, leaving every other field as it was.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.feature.petprofile.PetDetailsView

private class DetailsColorUpdater(private val text: String) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details) = details.copy(color = text)
}
