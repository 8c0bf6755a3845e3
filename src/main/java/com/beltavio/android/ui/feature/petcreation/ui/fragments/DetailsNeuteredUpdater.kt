/*
 * Returns a copy of the given Details whose neutered value comes from PetData.Neutered.fromText on
 * the constructor text, others kept.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details

class DetailsNeuteredUpdater(private val text: String) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(neutered = PetData.Neutered.fromText(text))
}
