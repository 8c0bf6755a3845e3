/*
 * Implements the sign-up renderer by forwarding each presenter call to the view, and for input
 * errors builds the text itself: every validation Field becomes a pair of a view field constant
 * and a localized message read through the Context. Lifecycle and network calls pass through
 * unchanged, so ordering such as locking input around loading is left to the caller.
 */
package com.beltavio.android.ui.feature.authentication.signup.view.renderer

import android.content.Context

import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.signup.SignUp
import com.beltavio.android.ui.feature.authentication.signup.domain.validation.SignUpValidation

/**
 * Mapping between [SignUp.Renderer] and [SignUp.View]
 */
class SignUpRenderer(
    val view: SignUp.View,
    val context: Context
) : SignUp.Renderer {

    /**
     * Spreads the varargs into Context.getString so each argument fills a format placeholder of
     * the string resource.
     */
    private fun getString(id: Int, vararg arguments: Any): String =
        context.getString(id, *arguments)

    override fun closeView() {
        view.finishActivity()
    }

    override fun finishSignUp(result: SignUp.Repository.SignUpResult) {
        view.finishSignUp(result)
    }

    override fun hideNetworkLoading() {
        view.hideNetworkLoading()
    }

    override fun lockInput() {
        view.lockInput()
    }

    /**
     * Maps errors one to one and keeps their order, so the view gets fields in the sequence
     * validation produced them. The when blocks have no else branch, so a new Field subclass or
     * Error value fails to compile here until a message is chosen.
     */
    override fun showInputErrors(errors: List<SignUpValidation.Field>) {
        view.showInputErrors(
            errors.map { field ->
                when (field) {
                    is SignUpValidation.Field.FirstName -> SignUp.View.Field.FIRST_NAME to when (field.error) {
                        SignUpValidation.Field.FirstName.Error.EMPTY -> getString(R.string.str_error_no_firstname)
                        // The generic illegal-input message is formatted with the all_input string
                        // as its argument, so first and last name show the same text.
                        SignUpValidation.Field.FirstName.Error.INVALID_CHARACTERS -> getString(
                            R.string.all_illegalinput,
                            getString(R.string.all_input)
                        )
                    }

                    is SignUpValidation.Field.LastName -> SignUp.View.Field.LAST_NAME to when (field.error) {
                        SignUpValidation.Field.LastName.Error.EMPTY -> getString(R.string.str_error_no_lastname)
                        SignUpValidation.Field.LastName.Error.INVALID_CHARACTERS -> getString(
                            R.string.all_illegalinput,
                            getString(R.string.all_input)
                        )
                    }

                    is SignUpValidation.Field.Password -> SignUp.View.Field.PASSWORD to when (field.error) {
                        // Both password errors show the same message, formatted with 8, which
                        // matches the minimum length SignUpValidation passes to isPasswordValid.
                        SignUpValidation.Field.Password.Error.EMPTY -> getString(R.string.all_nopassword, 8)
                        SignUpValidation.Field.Password.Error.INVALID_PASSWORD -> getString(R.string.all_nopassword, 8)
                    }

                    is SignUpValidation.Field.Email -> SignUp.View.Field.EMAIL to when (field.error) {
                        SignUpValidation.Field.Email.Error.EMPTY -> getString(R.string.str_error_no_email)
                        SignUpValidation.Field.Email.Error.INVALID_MAIL -> getString(R.string.all_notvalidemail)
                    }

                    is SignUpValidation.Field.Tos -> SignUp.View.Field.TOS to when (field.error) {
                        SignUpValidation.Field.Tos.Error.NOT_CHECKED -> getString(R.string.tos_required)
                    }

                    is SignUpValidation.Field.PrivacyPolicy -> SignUp.View.Field.PRIVACY_POLICY to when (field.error) {
                        SignUpValidation.Field.PrivacyPolicy.Error.NOT_CHECKED -> getString(R.string.tos_required)
                    }
                }
            }
        )
    }

    override fun showNetworkError(exception: Throwable) {
        view.showNetworkError(exception)
    }

    override fun showNetworkLoading() {
        view.showNetworkLoading()
    }

    override fun unlockInput() {
        view.unlockInput()
    }
}
