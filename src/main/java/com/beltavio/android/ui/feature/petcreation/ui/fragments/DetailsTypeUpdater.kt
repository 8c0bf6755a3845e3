/*
 * Returns a copy of the given Details whose type comes from PetData.Type.fromText on the
 * constructor text, others kept.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details

class DetailsTypeUpdater(private val text: String) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(type = PetData.Type.fromText(text))
}
