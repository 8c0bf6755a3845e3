/*
 * Returns a copy of the given Details whose gender comes from Gender.fromText on the constructor
 * text, other fields kept.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details

class DetailsGenderUpdater(private val text: String) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(gender = Gender.fromText(text))
}
