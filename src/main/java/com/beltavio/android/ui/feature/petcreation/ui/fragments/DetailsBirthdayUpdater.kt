/*
 * Returns a copy of the given Details whose birthday is the stored Long wrapped in Birthday, other
 * fields kept.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.ui.feature.petcreation.PetCreationView.Details

class DetailsBirthdayUpdater(private val birthday: Long) :
    Function1<Details, Details> {

    override fun invoke(details: Details) = details.copy(birthday = Birthday(birthday))
}
