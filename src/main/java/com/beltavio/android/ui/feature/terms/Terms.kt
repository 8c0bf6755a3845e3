/*
 * Defines the contract for the terms-acceptance screen, split into a passive View, a Presenter
 * that turns checkbox state and clicks into View calls, and a Repository that supplies acceptance
 * and last-updated timestamps and sends the acceptance. The Presenter reads the Repository to
 * decide which options the View shows, then calls acceptTerms and, on success, updateLocalTerms.
 */
package com.beltavio.android.ui.feature.terms

import io.reactivex.Completable

interface Terms {

    interface View {
        fun showTermsOption()
        fun showPrivacyOption()
        fun showNewsletterOption()
        fun lockCheckboxes()
        fun unlockCheckboxes()
        /**
         * Each flag is the checkbox's current state, so the View can mark the unchecked ones.
         */
        fun showErrors(tosAccepted: Boolean, privacyPolicyAccepted: Boolean)
        fun closeView()
        fun enableContinue()
        fun disableContinue()
        fun showLogoutDialog()
        fun logout()

        fun showNetworkLoading()
        fun hideNetworkLoading()

        fun showNetworkError()
    }

    interface Presenter {
        fun onCheckedTermsUpdated(isTosAccepted: Boolean, isPrivacyPolicyAccepted: Boolean, isNewsletterAccepted: Boolean)
        fun onContinueClicked(isTosAccepted: Boolean, isPrivacyPolicyAccepted: Boolean, isNewsletterAccepted: Boolean)
        fun attemptToCloseView()
        fun attachView(view: View)
        fun detachView()
        fun logout()
    }

    interface Repository {
        val privacyPolicyAndTermsInfo: PrivacyPolicyAndTermsInfo
        val privacyPolicyLastUpdatedInfo: Long
        val termsLastUpdated: Long
        /**
         * The presenter passes null when the newsletter choice matches the stored one, and the new
         * value only when it changed.
         */
        fun acceptTerms(isNewsletterAccepted: Boolean?): Completable
        fun updateLocalTerms(isNewsletterAccepted: Boolean?)

        /**
         * The timestamps are compared against termsLastUpdated and privacyPolicyLastUpdatedInfo to
         * decide whether re-acceptance is needed.
         */
        data class PrivacyPolicyAndTermsInfo(val isNewsletterAccepted: Boolean, val termsLastAccepted: Long, val privacyPolicyLastAccepted: Long)
    }
}
