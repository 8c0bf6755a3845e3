/*
 * Returns a copy of the given Details whose breed is the constructor text, other fields kept.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details

class DetailsBreedUpdater(private val text: String) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(breed = text)
}
