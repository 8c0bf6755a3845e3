/*
 * Runs the sign-up form logic. The view pushes each edit through updateViewModel, and
 * onSignUpClicked validates the stored model. When validation returns no failing fields, the
 * presenter sends the model to the repository on the io scheduler and delivers the result on
 * uiThread. After the first click, every later model update is revalidated, so errors refresh as
 * the user types. The renderer is optional, and every call through it is skipped while it is
 * detached, including results that arrive after detachRenderer.
 */
package com.beltavio.android.ui.feature.authentication.signup.domain

import com.beltavio.android.ui.feature.authentication.signup.SignUp
import com.beltavio.android.ui.feature.authentication.signup.domain.validation.SignUpValidation
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SignUpPresenter(
    private val repository: SignUp.Repository,
    private val uiThread: Scheduler
): SignUp.Presenter {
    private val validator = SignUpValidation()
    /**
     * Holds the subscription of the most recent request, and each new sign-up overwrites it.
     */
    private var disposable: Disposable? = null
    private var renderer: SignUp.Renderer? = null

    /**
     * False until the first sign-up click and never reset afterwards, so errors appear only after
     * the user has tried once.
     */
    private var autoUpdateErrors = false
    override var model: SignUp.Presenter.SignUpModel? = null

    override fun attachRenderer(renderer: SignUp.Renderer) {
        this.renderer = renderer
    }

    override fun detachRenderer() {
        this.renderer = null;
    }

    override fun onSignUpClicked() {
        model?.let {
            autoUpdateErrors = true
            val validationResult = validator.validate(it)

            // Sent even when the list is empty, so the renderer always gets the latest result.
            renderer?.showInputErrors(validationResult)
            if (validationResult.isEmpty()) {
                signUpUser()
            }
        }
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    private fun signUpUser() {
        model?.let {
            renderer?.lockInput()
            renderer?.showNetworkLoading()

            // The terms flag combines both checkboxes: TOS true with privacy false sends false.
            // Renderer callbacks run on uiThread because of observeOn.
            disposable = repository.signUp(it.firstName, it.lastName, it.email, it.password, it.isTosAccepted && it.isPrivacyPolicyAccepted, it.isNewsletterSubscribed)
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .doFinally {
                    // doFinally runs after success and error alike, undoing lockInput and
                    // showNetworkLoading in both cases.
                    renderer?.unlockInput()
                    renderer?.hideNetworkLoading()
                }
                .subscribeBy(
                    onError = { renderer?.showNetworkError(it) },
                    onSuccess = { renderer?.finishSignUp(it) }
                )
        }
    }

    override fun updateViewModel(model: SignUp.Presenter.SignUpModel) {
        this.model = model
        // Skipped before the first click, so early edits only store the model.
        if(autoUpdateErrors) {
            val validationResult = validator.validate(model)
            renderer?.showInputErrors(validationResult)
        }
    }
}
