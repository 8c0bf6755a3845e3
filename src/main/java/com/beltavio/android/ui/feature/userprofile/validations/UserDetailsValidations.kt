/*
 * Checks that the first and last name are neither blank nor contain characters that
 * ValidationUtils flags as illegal. It returns one Result per field, with messages built from a
 * shared template plus the label of the field.
 */
package com.beltavio.android.ui.feature.userprofile.validations

import android.content.Context
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.userprofile.UserDetailsView
import com.beltavio.android.utils.data.ValidationUtils

class UserDetailsValidations(context: Context): UserProfileValidations(context) {

    fun validateUserDetails(details: UserDetailsView.UserDetails): Map<UserDetailsView.UserDetails.Field, Result> {
        return mapOf(
            UserDetailsView.UserDetails.Field.FIRST_NAME to validateFirstName(details.firstName),
            UserDetailsView.UserDetails.Field.LAST_NAME to validateLastName(details.lastName)
        )
    }

    private fun validateFirstName(firstName: String): Result {
        return when {
            // Trimming makes whitespace-only input count as empty, while the illegal-character
            // check below sees the untrimmed text.
            firstName.trim().isEmpty() -> Result(
                false,
                buildError(R.string.userdetails_firstname, R.string.all_emptyinput)
            )
            // This runs only after the empty test, so blank input always reports empty rather than
            // illegal.
            ValidationUtils.containsIllegalCharacters(firstName) -> Result(
                false,
                buildError(R.string.userdetails_firstname, R.string.all_illegalinput)
            )
            else -> Result(true)
        }
    }

    private fun validateLastName(lastName: String): Result {
        return when {
            lastName.trim().isEmpty() -> Result(
                false,
                buildError(R.string.userdetails_lastname, R.string.all_emptyinput)
            )
            ValidationUtils.containsIllegalCharacters(lastName) -> Result(
                false,
                buildError(R.string.userdetails_lastname, R.string.all_illegalinput)
            )
            else -> Result(true)
        }
    }

    /**
     * Formats the errorMessage string with the field label as its argument, so one empty-input or
     * illegal-input template serves both name fields.
     */
    private fun buildError(field: Int, errorMessage: Int)
    = resources.getString(errorMessage, resources.getString(field))
}
