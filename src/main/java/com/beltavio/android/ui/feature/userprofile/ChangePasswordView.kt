/*
 * Declares the screen operations for changing a password, plus the three-field PasswordChange form
 * model. Validation results arrive as a map keyed by Field, so each field has at most one result.
 */
package com.beltavio.android.ui.feature.userprofile

import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations

interface ChangePasswordView {

    fun passwordChanged()

    fun showProgressBar()

    fun hideProgressBar()

    fun lockInput()

    fun unlockInput()

    fun showError(error: String)

    fun updateValidations(validations: Map<PasswordChange.Field, UserProfileValidations.Result>)

    fun enableDoneButton()

    fun disableDoneButton()

    fun showPassword(passwordChange: PasswordChange)


    data class PasswordChange(
            val currentPassword: String,
            val newPassword: String,
            val repeatPassword: String
    ) {
        enum class Field {
            CURRENT_PASSWORD,
            NEW_PASSWORD,
            REPEAT_PASSWORD
        }

        companion object {
            /**
             * Starting model with all three password fields empty.
             */
            val emptyModel = PasswordChange("", "", "")
        }
    }
}
