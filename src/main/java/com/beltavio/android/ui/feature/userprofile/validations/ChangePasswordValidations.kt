/*
 * Validates the new and repeated passwords of a password change and turns failures of the change
 * request into user-facing messages, logging an analytics event for each failure.
 * processNetworkError first classifies the throwable into a ChangePasswordError and then maps that
 * value to an analytics event and a string. validatePasswordChange returns one Result per field,
 * with error texts from the resources held by UserProfileValidations.
 */
package com.beltavio.android.ui.feature.userprofile.validations

import android.content.Context
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.error.BeltavioServerErrorCodes
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.userprofile.ChangePasswordView
import com.beltavio.android.ui.feature.userprofile.analytics.UserProfileAnalytics
import com.beltavio.android.utils.data.ValidationUtils

class ChangePasswordValidations(context: Context): UserProfileValidations(context) {

    enum class ChangePasswordError {
        AUTHENTICATION, NO_INTERNET, SERVER_ERROR, PASSWORD_CONFLICTS_WITH_GUIDELINES
    }

    companion object {
        /**
         * Holds a passing entry for CURRENT_PASSWORD, a key that the result of
         * validatePasswordChange does not contain.
         */
        val ALL_VALID = mapOf(
            ChangePasswordView.PasswordChange.Field.CURRENT_PASSWORD to Result(true),
            ChangePasswordView.PasswordChange.Field.NEW_PASSWORD to Result(true),
            ChangePasswordView.PasswordChange.Field.REPEAT_PASSWORD to Result(true))
    }

    fun processNetworkError(throwable: Throwable): String {
        // The inner when only picks a ChangePasswordError. The outer when is an expression over
        // the enum and must be exhaustive, so adding a constant needs a matching branch here that
        // logs the analytics event and yields the message.
        return when (when(throwable) {
            is BeltavioNetworkError -> {
                SLog.e(throwable.beltavioErrorMessage)
                // Unlisted beltavioErrorCode values fall back to SERVER_ERROR; any non-network
                // throwable counts as NO_INTERNET.
                when (throwable.beltavioErrorCode) {
                    BeltavioServerErrorCodes.ERROR_AUTH_FAILED -> ChangePasswordError.AUTHENTICATION
                    BeltavioServerErrorCodes.ERROR_PASSWORD_INVALID -> ChangePasswordError.PASSWORD_CONFLICTS_WITH_GUIDELINES
                    else -> ChangePasswordError.SERVER_ERROR
                }
            }
            else -> ChangePasswordError.NO_INTERNET
        }) {
            ChangePasswordError.AUTHENTICATION -> {
                UserProfileAnalytics.logPasswordChangeError(UserProfileAnalytics.PasswordChangeError.POLICY_MISMATCH)
                resources.getString(R.string.changepassword_wrongcurrentpassword)
            }
            ChangePasswordError.NO_INTERNET -> {
                UserProfileAnalytics.logPasswordChangeError(UserProfileAnalytics.PasswordChangeError.NO_INTERNET)
                resources.getString(R.string.all_nointernet)
            }
            ChangePasswordError.SERVER_ERROR -> {
                UserProfileAnalytics.logPasswordChangeError(UserProfileAnalytics.PasswordChangeError.SERVER_ERROR)
                resources.getString(R.string.changepassword_tractiveerror)
            }
            ChangePasswordError.PASSWORD_CONFLICTS_WITH_GUIDELINES -> {
                UserProfileAnalytics.logPasswordChangeError(UserProfileAnalytics.PasswordChangeError.POLICY_MISMATCH)
                resources.getString(R.string.changepassword_passwordnotallowed)
            }
        }
    }

    private fun validatePassword(newPassword: String): Result {
        return when {
            // Passes 8 as the second argument to ValidationUtils.isPasswordValid, and any password
            // it rejects gets the same single message.
            !ValidationUtils.isPasswordValid(newPassword, 8) -> Result(
                    false, resources.getString(R.string.changepassword_invalidpassword))
            else -> Result(true)
        }
    }

    private fun validateRepeatPassword(newPassword: String, repeatPassword: String): Result {
        return when {
            // Only compares the two entries. If validatePassword rejects the new password and the
            // repeat equals it, only NEW_PASSWORD fails and REPEAT_PASSWORD passes.
            repeatPassword != newPassword -> Result(
                false,
                resources.getString(R.string.changepassword_passwordmismatch))
            else -> Result(true)
        }
    }

    fun validatePasswordChange(model: ChangePasswordView.PasswordChange): Map<ChangePasswordView.PasswordChange.Field, Result> {
        // The current password is not checked here, and the map holds only NEW_PASSWORD and
        // REPEAT_PASSWORD, in that order.
        return mapOf(
            ChangePasswordView.PasswordChange.Field.NEW_PASSWORD to validatePassword(model.newPassword),
            ChangePasswordView.PasswordChange.Field.REPEAT_PASSWORD to validateRepeatPassword(model.newPassword, model.repeatPassword)
        )
    }
}
