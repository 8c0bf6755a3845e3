package com.beltavio.android.ui.feature.material.views

import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.R

/**
 * A null breed info and an empty id list both show the "no breed selected" text. Otherwise each id
 * is looked up as a name for the given pet type.
 */
fun MaterialLineLink.setBreedNames(breedInfo: BreedInfo?, petType: PetType) {
    if (breedInfo != null) {
        breedInfo.breedIds.run {
            if (isEmpty()) {
                setValue(LibApp.getContext().getString(R.string.petdetails_nobreedselected))
            } else {
                map { breedIds ->
                    com.beltavio.android.ui.feature.breedselection.data.BreedInfo.findNameById(petType, breedIds)
                }.run {
                    // Several names are joined with ", ", so the line may need to wrap.
                    setMultiline()
                    setValue(joinToString())
                }
            }
        }
    } else setValue(LibApp.getContext().getString(R.string.petdetails_nobreedselected))
}
