/*
 * Groups the four interfaces of the referral overview screen under one name. A Presenter, driven
 * by lifecycle and click calls, reads referral data and the user's first name from a Repository.
 * It tells a Renderer what to display. Referral data is either a count of free months or a count
 * of vouchers, each with an optional link.
 */
package com.beltavio.android.gps.features.linkreferral.overview

import io.reactivex.Observable

interface Referral {

    interface View {

        fun showAlert(message: String)
        fun showReferralInfo(title: String, infoText: String, subtitle: String, ctaText: String)
        fun showInfoDialog(message: String)
        fun showNoLinkError(message: String)
        fun openReferralSuccessActivity()
        fun shareLink(url: String, title: String, subject: String)
        fun closeActivity()
    }

    interface Presenter {

        fun attachRenderer(renderer: Renderer)
        fun resume()
        fun pause()
        fun detachRenderer()
        fun onSuccessfulReferralClicked()
        fun onNoReferralAlertOkClicked()
        fun onShareClicked()
        fun onInfoClicked()
        fun attemptToCloseView()
    }

    interface Repository {

        /**
         * Delivered as a stream, so new values can follow the first one and each replaces the one
         * shown before.
         */
        fun observeReferralInformation(): Observable<ReferralInfo>

        /**
         * May be null. The presenter passes it unchanged to `Renderer.shareLink`.
         */
        fun getFirstName(): String?

        sealed class ReferralInfo(
                val referralLink: String?
        ) {

            // The presenter treats any non-zero count as having successful referrals.
            class FreeMonth(
                    val numberOfFreeMonths: Int, referralLink: String?
            ) : ReferralInfo(referralLink)

            // Checked the same way as `numberOfFreeMonths`: zero means no successful referrals.
            class Amazon(
                    val numberOfVouchers: Int, referralLink: String?
            ) : ReferralInfo(referralLink)
        }
    }

    interface Renderer {

        fun showReferralInformation(referralInfo: Repository.ReferralInfo)
        /**
         * `firstName` is nullable because it comes straight from `Repository.getFirstName`.
         */
        fun shareLink(url: String, firstName: String?)
        fun showNoLinkError()
        fun showNoSuccessfulReferrals()
        fun showFreeMonthInfoDialog()
        fun showAmazonInfoDialog()
        fun openReferralSuccessScreen()
        fun closeView()
    }
}
