/*
 * Decides which consent checkboxes the screen shows, gates the continue button on the terms and
 * privacy boxes, and submits the acceptance. attachView must run first: it sets the required flags
 * that onContinueClicked checks. A successful submit updates the local record, then runs sync,
 * then closes the view; a failure only shows a network error, so the user can retry.
 */
package com.beltavio.android.ui.feature.terms.domain

import com.beltavio.android.ui.feature.terms.Terms
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TermsPresenter(
        private val repository: Terms.Repository,
        private val uiThread: Scheduler,
        private val sync: () -> Unit
) : Terms.Presenter {

    /**
     * Read once when the presenter is built, so the newsletter comparison in onContinueClicked
     * uses this snapshot even after updateLocalTerms runs.
     */
    private val privacyPolicyInfo = repository.privacyPolicyAndTermsInfo

    private var view: Terms.View? = null
    private var disposable: Disposable? = null

    /**
     * Errors are only shown live after the first continue click, so untouched boxes are not
     * flagged early.
     */
    private var autoUpdateErrors = false
    private var termsRequired = false
    private var privacyRequired = false

    override fun attachView(view: Terms.View) {
        this.view = view

        if (!privacyPolicyInfo.isNewsletterAccepted) {
            view.showNewsletterOption()
        }

        // An acceptance at or before the last update counts as outdated, e.g. terms accepted at
        // 100 with an update at 150 requires re-acceptance. If either document is outdated, both
        // boxes are required and shown together.
        if (privacyPolicyInfo.termsLastAccepted <= repository.termsLastUpdated
                || privacyPolicyInfo.privacyPolicyLastAccepted <= repository.privacyPolicyLastUpdatedInfo) {
            termsRequired = true
            view.showTermsOption()

            privacyRequired = true
            view.showPrivacyOption()
        }
    }

    override fun detachView() {
        view = null
    }

    override fun logout() {
        view?.logout()
    }

    override fun onCheckedTermsUpdated(isTosAccepted: Boolean, isPrivacyPolicyAccepted: Boolean, isNewsletterAccepted: Boolean) {
        if (isTosAccepted && isPrivacyPolicyAccepted) {
            view?.enableContinue()
        } else {
            view?.disableContinue()
        }

        if (autoUpdateErrors) {
            view?.showErrors(isTosAccepted, isPrivacyPolicyAccepted)
        }
    }

    override fun onContinueClicked(isTosAccepted: Boolean, isPrivacyPolicyAccepted: Boolean, isNewsletterAccepted: Boolean) {
        autoUpdateErrors = true

        // Since && binds tighter than ||, this reads as (termsRequired and not accepted) or
        // (privacyRequired and not accepted); when neither box was required the acceptance is sent
        // straight away.
        if (termsRequired && !isTosAccepted || privacyRequired && !isPrivacyPolicyAccepted) {
            view?.showErrors(isTosAccepted, isPrivacyPolicyAccepted)
        } else {
            // all required checkboxes are checked, update last accepted for terms and privacy policy
            // if newsletter changed update that as well
            acceptPolicies(if (isNewsletterAccepted == privacyPolicyInfo.isNewsletterAccepted) null else isNewsletterAccepted)
        }
    }

    private fun acceptPolicies(checkedNewsletter: Boolean?) {
        // Ignores repeat clicks while a request is in flight; a finished or failed request leaves
        // the disposable disposed, allowing a retry.
        if (disposable == null || disposable!!.isDisposed) {
            view?.lockCheckboxes()
            view?.showNetworkLoading()
            disposable = repository.acceptTerms(checkedNewsletter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiThread)
                    .doOnTerminate {
                        view?.unlockCheckboxes()
                        view?.hideNetworkLoading()
                    }
                    .subscribeBy(
                            onError = { view?.showNetworkError() },
                            onComplete = {
                                repository.updateLocalTerms(checkedNewsletter)
                                sync()
                                view?.closeView()
                            }
                    )
        }
    }

    override fun attemptToCloseView() {
        view?.showLogoutDialog()
    }
}
