/*
 * Maps pet details to a copy whose gender is parsed from the held text by Gender.fromText. Every
 * other field carries over unchanged.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.petprofile.PetDetailsView

private class DetailsGenderUpdater(private val text: String) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details) = details.copy(gender = Gender.fromText(text))
}
