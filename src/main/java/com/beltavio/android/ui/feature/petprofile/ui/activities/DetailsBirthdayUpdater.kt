/*
 * Maps pet details to a copy whose birthday is a Birthday built from the held Long value. Every
 * other field carries over.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.ui.feature.petprofile.PetDetailsView

private class DetailsBirthdayUpdater(private val birthday: Long) : ((PetDetailsView.Details) -> PetDetailsView.Details) {
    override fun invoke(details: PetDetailsView.Details) = details.copy(birthday = Birthday(birthday))
}
