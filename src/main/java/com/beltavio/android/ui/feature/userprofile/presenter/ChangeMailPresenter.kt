/*
 * Keeps a MailChange model, shows it and its validation results on an attached ChangeMailView, and
 * submits it through UserDetailsRepository. updateModel rebuilds the model through a receiver
 * lambda and revalidates. changeMail validates fully and turns on live error updates. Only if
 * every field passes does it lock the UI and run the request on the io scheduler, switching to
 * uiScheduler for results. detachView drops the view and cancels a pending request.
 */
package com.beltavio.android.ui.feature.userprofile.presenter

import com.beltavio.android.ui.feature.userprofile.ChangeMailView
import com.beltavio.android.ui.feature.userprofile.ChangeMailView.MailChange
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.validations.ChangeMailValidations
import com.beltavio.android.ui.feature.userprofile.validations.ChangeMailValidations.Companion.ALL_VALID
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ChangeMailPresenter(
    private val validator: ChangeMailValidations,
    private val repo: UserDetailsRepository,
    cachedModel: MailChange? = null,
    private val uiScheduler: Scheduler
) {
    var model: MailChange = cachedModel ?: MailChange.emptyModel
        private set
    private var view: ChangeMailView? = null
    /**
     * Starts already disposed so detachView can dispose it even if changeMail never ran.
     */
    private var changeMailDisposable = Disposables.disposed()
    /**
     * Stays false until the first changeMail, so validate shows no errors while the user types
     * before submitting.
     */
    private var autoUpdateError = false

    fun attachView(view: ChangeMailView) {
        this.view = view
        view.showMail(model)
        validate()
    }

    fun changeMail() {
        val errors = validator.validateMailModel(model)
        autoUpdateError = true
        view?.updateValidations(errors)
        if (!isValid(errors)) return

        view?.showProgressBar()
        view?.disableDoneButton()
        view?.lockInput()

        changeMailDisposable = repo.requestMailChange(model)
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                // Runs on the io thread before observeOn, so the mail is saved and sync started
                // before the view hears mailChanged.
                repo.saveMail(model.mail)
                repo.startSync.invoke()
            }
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    view?.unlockInput()
                    view?.hideProgressBar()
                    view?.enableDoneButton()
                    view?.showError(validator.processNetworkError(it))
                },
                onComplete = { view?.mailChanged(model.mail) }
            )
    }

    /**
     * An empty map counts as valid; otherwise every Result must have passed, so one failing field
     * makes the whole map invalid.
     */
    private fun isValid(errors: Map<MailChange.Field, UserProfileValidations.Result>) = errors.entries.map { it.value }
        .let { res -> if (res.isEmpty()) true else res.all { it.passed } }

    fun detachView() {
        this.view = null
        changeMailDisposable.dispose()
    }

    fun updateModel(updateModel: MailChange.() -> MailChange) {
        model = model.updateModel()
        validate()
    }

    fun validate() {
        val errors = when {
            // An empty model reports ALL_VALID even after a submit, which clears any errors
            // already shown.
            model == MailChange.emptyModel -> ALL_VALID
            autoUpdateError -> validator.validateMailModel(model)
            else -> return
        }
        view?.updateValidations(errors)
    }
}
