/*
 * Checks the pet-creation form and reports one Result per field. validateDetails runs the name
 * check and the chip-ID check and returns both in a map keyed by PetCreationView.Field. Error
 * messages come from the resources of the given context.
 */
package com.beltavio.android.ui.feature.petcreation.validations

import android.content.Context
import android.content.res.Resources
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.util.getStringFromIds
import com.beltavio.android.utils.data.ValidationUtils

class PetCreationValidation(val context: Context) {

    val resources: Resources = context.resources

    /**
     * A passing result keeps the default error text. A failing result carries a localized message.
     */
    data class Result(val passed: Boolean, val error: String = "NO ERROR")

    /**
     * Only illegal characters fail this check, so an empty chip ID passes.
     */
    private fun validateChipId(chipId: String): Result =
        if (ValidationUtils.containsIllegalCharacters(chipId)) Result(
            false,
            resources.getStringFromIds(
                R.string.all_illegalinput, R.string.pet_chipid
            )
        )
        else
            Result(true)


    private fun validatePetName(name: String?): Result =
        when {
            /**
             * A blank name such as "  " fails here with the empty-name message. It never reaches
             * the illegal-character check.
             */
            name.isNullOrEmpty() || name.trim().isEmpty() ->
                Result(false, resources.getString(R.string.petdetails_emptyname))

            ValidationUtils.containsIllegalCharacters(name) -> Result(
                false,
                resources.getStringFromIds(R.string.all_illegalinput, R.string.petdetails_name)
            )

            else -> Result(true)
        }


    fun validateDetails(details: PetCreationView.Details) =
        mapOf(
            PetCreationView.Field.NAME to validatePetName(details.name),
            PetCreationView.Field.CHIP_ID to validateChipId(details.chipId.orEmpty())
        )
}
