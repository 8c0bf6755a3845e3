/*
 * Sends a sign-up request through the authentication API and turns the reply into a SignUpResult
 * holding the submitted email and password plus the token from the response.
 */
package com.beltavio.android.ui.feature.authentication.signup.repository

import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.RegisterUserRequest
import com.beltavio.android.ui.feature.authentication.signup.SignUp
import com.beltavio.android.ui.feature.authentication.signup.SignUp.Repository.SignUpResult

import io.reactivex.Single

class SignUpRepository(val network: BeltavioRetrofit) : SignUp.Repository {

    /**
     * RegisterUserRequest.create takes password and email before the names, an order unlike this
     * method's parameters, so keep the arguments aligned when editing.
     */
    override fun signUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        areTermsAccepted: Boolean,
        subscribeToNewsletter: Boolean
    ): Single<SignUpResult> = network.authenticationApi
        .registerUser(
            RegisterUserRequest.create(
                password, email,
                firstName, lastName,
                areTermsAccepted, subscribeToNewsletter
            )
        ).map { SignUpResult(email, password, it.token) }
}
