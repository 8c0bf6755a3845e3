/*
 * Declares the sign-up contract as nested interfaces. A Presenter holds the form state as a
 * parcelable SignUpModel. A Repository performs the sign-up and returns a Single result. View and
 * Renderer list near-identical display operations, but they report input errors in different
 * forms: View takes field and message pairs, while Renderer takes SignUpValidation.Field values.
 */
package com.beltavio.android.ui.feature.authentication.signup

import android.os.Parcelable
import com.beltavio.android.ui.feature.authentication.signup.domain.validation.SignUpValidation
import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

interface SignUp {

    interface View {

        /**
         * Identifies which form input an error message belongs to in View.showInputErrors.
         */
        enum class Field {
            FIRST_NAME,
            LAST_NAME,
            PASSWORD,
            EMAIL,
            TOS,
            PRIVACY_POLICY
        }

        fun lockInput()

        fun unlockInput()

        fun showNetworkError(exception: Throwable)

        fun showNetworkLoading()

        fun hideNetworkLoading()

        fun showInputErrors(errors: List<Pair<Field, String>>)

        fun finishSignUp(result: Repository.SignUpResult)

        fun finishActivity()

    }

    interface Renderer {

        fun lockInput()

        fun unlockInput()

        fun showNetworkError(exception: Throwable)

        fun showNetworkLoading()

        fun hideNetworkLoading()

        /**
         * The presenter passes the validator's full result here, so an empty list means every
         * field passed.
         */
        fun showInputErrors(errors: List<SignUpValidation.Field>)

        fun finishSignUp(result: Repository.SignUpResult)

        fun closeView()

    }

    interface Presenter {

        /**
         * Null until the first updateViewModel call, and onSignUpClicked does nothing while it is
         * null.
         */
        var model: SignUpModel?

        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun onSignUpClicked()

        fun updateViewModel(model: SignUpModel)

        fun attemptToCloseView()

        /**
         * Parcelable, so the whole form state can be written to and restored from a Parcel.
         */
        @Parcelize
        data class SignUpModel(
            val email: String,
            val password: String,
            val firstName: String,
            val lastName: String,
            val isNewsletterSubscribed: Boolean,
            val isTosAccepted: Boolean,
            val isPrivacyPolicyAccepted: Boolean
        ): Parcelable
    }

    interface Repository {

        /**
         * The presenter passes areTermsAccepted as true only when both the TOS and privacy-policy
         * boxes are checked.
         */
        fun signUp(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            areTermsAccepted: Boolean,
            subscribeToNewsletter: Boolean
        ): Single<SignUpResult>

        data class SignUpResult(
            val email: String,
            val password: String,
            val token: String
        )
    }
}
