/*
 * Declares the screen operations for changing an email address. The MailChange model holds the
 * address and its confirmation, and its Field enum keys the per-field validation results passed to
 * updateValidations.
 */
package com.beltavio.android.ui.feature.userprofile

import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations

interface ChangeMailView {

    fun mailChanged(newMail: String)

    fun showProgressBar()

    fun hideProgressBar()

    fun lockInput()

    fun unlockInput()

    fun updateValidations(validations: Map<MailChange.Field, UserProfileValidations.Result>)

    fun enableDoneButton()

    fun disableDoneButton()

    fun showError(error: String)

    fun showMail(mail: MailChange)

    data class MailChange(
            val mail: String,
            val confirmMail: String
    ) {
        enum class Field {
            MAIL, CONFIRM_MAIL
        }

        companion object {
            /**
             * Starting model with both fields empty; data-class equality lets any MailChange be
             * compared to it by value.
             */
            val emptyModel = MailChange("", "")
        }
    }
}
