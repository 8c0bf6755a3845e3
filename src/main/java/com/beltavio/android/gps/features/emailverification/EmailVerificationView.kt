/*
 * Callbacks through which the email verification presenter updates its screen; a progress flag of
 * true marks a running request and false marks its end.
 */
package com.beltavio.android.gps.features.emailverification

interface EmailVerificationView {

    fun setUpdateEmailButtonStatus(progress: Boolean)

    fun setUpdateResendButtonStatus(progress: Boolean)

    fun showEmailUpdateError(error: String)

    fun showEmailUpdateSuccess()

    fun showConfirmationError(error: String)

    fun showConfirmationSuccess()

    fun hideEmailError()

    fun disableUpdateEmailButton()
}
