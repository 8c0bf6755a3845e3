/*
 * Keeps a PasswordChange model, shows it and its validation results on an attached
 * ChangePasswordView, and submits it through UserDetailsRepository. Creating the presenter logs a
 * button-click event. changePassword validates fully and enables live error updates. Only when
 * every field passes does it lock the UI and run the request on the io scheduler, logging success
 * or failure there before results reach the view on uiScheduler. detachView drops the view and
 * cancels a pending request.
 */
package com.beltavio.android.ui.feature.userprofile.presenter

import com.beltavio.android.ui.feature.userprofile.ChangePasswordView
import com.beltavio.android.ui.feature.userprofile.ChangePasswordView.PasswordChange
import com.beltavio.android.ui.feature.userprofile.analytics.UserProfileAnalytics
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.validations.ChangePasswordValidations
import com.beltavio.android.ui.feature.userprofile.validations.ChangePasswordValidations.Companion.ALL_VALID
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ChangePasswordPresenter(
    private val validator: ChangePasswordValidations,
    val repo: UserDetailsRepository,
    cachedPasswordChange: PasswordChange? = null,
    private val uiScheduler: Scheduler
) {
    var model: PasswordChange = cachedPasswordChange ?: PasswordChange.emptyModel
        private set
    var view: ChangePasswordView? = null
    private val analytics = UserProfileAnalytics
    /**
     * Starts already disposed so detachView can dispose it even if changePassword never ran.
     */
    private var changePasswordDisposable: Disposable = Disposables.disposed()
    /**
     * False until the first changePassword; until then validate pushes results only for an empty
     * model.
     */
    private var autoUpdateErrors = false

    init {
        // Logged once per presenter instance, on construction rather than on attachView.
        analytics.logPasswordChangeButtonClick()
    }

    fun attachView(view: ChangePasswordView) {
        this.view = view
        view.showPassword(model)
        validate()
    }

    fun changePassword() {
        val errors = validator.validatePasswordChange(model)
        view?.updateValidations(errors)
        autoUpdateErrors = true
        if (!isValid(errors)) return

        view?.showProgressBar()
        view?.disableDoneButton()
        view?.lockInput()

        changePasswordDisposable = repo.requestPasswordChange(model)
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                // Runs on the io thread before observeOn: sync starts and SUCCESS is logged before
                // passwordChanged reaches the view.
                repo.startSync.invoke()
                analytics.logPasswordChangeStatus(UserProfileAnalytics.PasswordChangeStatus.SUCCESS)
            }
            .doOnError {
                // FAILED is logged on the io thread; the view's error handling follows on
                // uiScheduler.
                analytics.logPasswordChangeStatus(UserProfileAnalytics.PasswordChangeStatus.FAILED)
            }
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    view?.unlockInput()
                    view?.hideProgressBar()
                    view?.enableDoneButton()
                    view?.showError(validator.processNetworkError(it))
                },
                onComplete = { view?.passwordChanged() }
            )
    }

    /**
     * An empty map counts as valid; otherwise every Result must have passed.
     */
    private fun isValid(errors: Map<PasswordChange.Field, UserProfileValidations.Result>) = errors.entries
        .map { it.value }
        .let { res -> if (res.isEmpty()) true else res.all { it.passed } }

    fun detachView() {
        this.view = null
        changePasswordDisposable.dispose()
    }

    fun updateModel(updateModel: PasswordChange.() -> PasswordChange) {
        model = model.updateModel()
        validate()
    }

    fun validate() {
        val errors = when {
            // An empty model reports ALL_VALID even after a submit, which clears any errors
            // already shown.
            model == PasswordChange.emptyModel -> ALL_VALID
            autoUpdateErrors -> validator.validatePasswordChange(model)
            else -> return
        }
        view?.updateValidations(errors)
    }
}
