/*
 * Checks the pet name and chip ID the user entered, and turns each failure into a localised
 * message from the context's resources. validatePetDetails runs both checks and keys each result
 * by its field, so each error can be matched to its input.
 */
package com.beltavio.android.ui.feature.petprofile.validations

import android.content.Context
import android.content.res.Resources

import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.util.getStringFromIds
import com.beltavio.android.utils.data.ValidationUtils

class PetDetailsValidation(context: Context) {

    val resources: Resources = context.resources

    /**
     * Passing results keep the placeholder error text, so error only carries a message when passed
     * is false.
     */
    data class Result(val passed: Boolean, val error: String = "NO ERROR")

    fun validatePetDetails(
        details: PetDetailsView.Details,
    ): Map<PetDetailsView.Details.Field, Result> =
        mapOf(
            PetDetailsView.Details.Field.NAME to validatePetName(details.name),
            PetDetailsView.Details.Field.CHIP_ID to validateChipId(details.chipId),
        )

    fun validatePetName(name: String): Result =
        when {
            /**
             * A name of only whitespace counts as empty. This check runs first, so a blank name
             * gets the empty-name message, not the illegal-character one.
             */
            name.trim().isEmpty() -> resources.getString(R.string.petdetails_emptyname)
                .let { Result(passed = false, error = it) }
            ValidationUtils.containsIllegalCharacters(name) -> getStringFromIds(
                resources,
                R.string.all_illegalinput,
                R.string.petdetails_name,
            ).let { Result(passed = false, error = it) }
            else -> Result(true)
        }

    /**
     * Unlike the name, an empty chip ID passes, because only the character check applies.
     */
    fun validateChipId(chipId: String): Result =
        when {
            ValidationUtils.containsIllegalCharacters(chipId) -> getStringFromIds(
                resources,
                R.string.all_illegalinput,
                R.string.pet_chipid,
            ).let { Result(passed = false, error = it) }
            else -> Result(true)
        }
}
