/*
 * Maps pet details to a copy whose name is the held text, leaving every other field as it was.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.feature.petprofile.PetDetailsView

class DetailsNameUpdater(private val text: String) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details) = details.copy(name = text)
}
