/*
 * Maps pet details to a copy whose type is parsed from the held text by PetData.Type.fromText.
 * Every other field carries over.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petprofile.PetDetailsView

private class DetailsTypeUpdater(private val text: String) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details) = details.copy(type = PetData.Type.fromText(text))
}
