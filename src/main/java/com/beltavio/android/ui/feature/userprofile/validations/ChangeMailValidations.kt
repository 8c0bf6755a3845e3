/*
 * Validates the new and confirmed addresses of a mail change and turns failures of the change
 * request into user-facing messages. validateMailModel returns one Result per field, with error
 * texts from the resources held by UserProfileValidations. processNetworkError only maps a
 * Throwable to a localized string.
 */
package com.beltavio.android.ui.feature.userprofile.validations

import android.content.Context
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.error.BeltavioServerErrorCodes
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.userprofile.ChangeMailView
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.utils.data.ValidationUtils

class ChangeMailValidations(context: Context): UserProfileValidations(context) {

    companion object {
        /**
         * Has the same keys as the result of validateMailModel, with both entries passing.
         */
        val ALL_VALID = mapOf(
            ChangeMailView.MailChange.Field.CONFIRM_MAIL to Result(true),
            ChangeMailView.MailChange.Field.MAIL to Result(true))
    }

    /**
     * Only ERROR_ACCOUNT_EXISTS gets its own message, and other server codes share one generic
     * text. Non-network throwables other than InvalidEmailException read as no internet.
     */
    fun processNetworkError(throwable: Throwable): String {
        return when (throwable) {
            is BeltavioNetworkError -> {
                SLog.e(throwable.beltavioErrorMessage)
                when(throwable.beltavioErrorCode) {
                    BeltavioServerErrorCodes.ERROR_ACCOUNT_EXISTS -> resources.getString(R.string.changemail_accountexists)
                    else -> resources.getString(R.string.changepassword_tractiveerror)
                }
            }
            is UserDetailsRepository.InvalidEmailException ->
                resources.getString(R.string.changemail_invalidmail)
            else -> resources.getString(R.string.all_nointernet)
        }
    }

    private fun validateConfirmMail(confirmMail: String, mail: String): Result {
        return validateMail(confirmMail).takeUnless { it.passed } ?: when {
            mail != confirmMail -> Result(
                false,
                resources.getString(R.string.changemail_mailmismatch)
            )
            else -> Result(true)
        }
    }

    private fun validateMail(mail: String): Result {
        return when {
            !ValidationUtils.isMailValid(mail) -> Result(
                false,
                resources.getString(R.string.changemail_invalidmail)
            )
            // Searches only the text after the first @, and the search is case-sensitive.
            mail.substringAfter("@").contains("facebook") -> Result(
                false,
                resources.getString(R.string.changemail_invalidmailfacebook)
            )
            else -> Result(true)
        }
    }

    fun validateMailModel(model: ChangeMailView.MailChange): Map<ChangeMailView.MailChange.Field, Result> {
        return mapOf(
            ChangeMailView.MailChange.Field.MAIL to validateMail(model.mail),
            ChangeMailView.MailChange.Field.CONFIRM_MAIL to validateConfirmMail(model.confirmMail, model.mail)
        )
    }
}
