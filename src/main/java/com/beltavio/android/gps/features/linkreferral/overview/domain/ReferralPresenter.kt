/*
 * Loads referral data when `resume` is called and keeps the latest value. It then answers click
 * callbacks by telling the renderer which screen, dialog or error to show. The repository stream
 * is subscribed on the IO scheduler and delivered on `uiThread`. `pause` disposes that
 * subscription, so each `resume` should be paired with a `pause`. Renderer calls use safe calls,
 * so they are skipped before `attachRenderer` and after `detachRenderer`.
 */
package com.beltavio.android.gps.features.linkreferral.overview.domain

import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.linkreferral.overview.Referral
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ReferralPresenter(val repository: Referral.Repository, private val uiThread: Scheduler) :
        Referral.Presenter {

    private var renderer: Referral.Renderer? = null
    private var disposable: Disposable? = null
    /**
     * Null until the first emission. Until then the success and info clicks do nothing, and
     * sharing shows the no-link error.
     */
    private var referralInfo: Referral.Repository.ReferralInfo? = null

    override fun attachRenderer(renderer: Referral.Renderer) {
        this.renderer = renderer
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun resume() {
        // Each call overwrites the stored disposable, so a second resume without a pause leaves
        // the earlier subscription running.
        disposable = repository.observeReferralInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .doOnNext {
                    // Cached before rendering so that click handlers act on the same value that is
                    // on screen.
                    referralInfo = it
                }
                .subscribeBy(onError = {
                    SLog.e("Error loading referral information")
                }, onNext = {
                    renderer?.showReferralInformation(it)
                })
    }

    override fun pause() {
        // `referralInfo` is kept, so clicks still use the last loaded value after pausing.
        disposable?.dispose()
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun onSuccessfulReferralClicked() {
        referralInfo?.let { referralInfo ->
            when (referralInfo) {
                is Referral.Repository.ReferralInfo.FreeMonth -> {
                    // For example, 0 free months shows the no-referrals message, and 2 opens the
                    // success screen.
                    if (referralInfo.numberOfFreeMonths != 0) {
                        renderer?.openReferralSuccessScreen()
                    } else {
                        renderer?.showNoSuccessfulReferrals()
                    }
                }
                is Referral.Repository.ReferralInfo.Amazon -> {
                    if (referralInfo.numberOfVouchers != 0) {
                        renderer?.openReferralSuccessScreen()
                    } else {
                        renderer?.showNoSuccessfulReferrals()
                    }
                }
            }
        }
    }

    override fun onInfoClicked() {
        referralInfo?.let { referralInfo ->
            when (referralInfo) {
                is Referral.Repository.ReferralInfo.FreeMonth -> renderer?.showFreeMonthInfoDialog()
                is Referral.Repository.ReferralInfo.Amazon -> renderer?.showAmazonInfoDialog()
            }
        }
    }

    /**
     * Dismissing the no-referrals alert goes straight into the share flow.
     */
    override fun onNoReferralAlertOkClicked() = shareLink()

    override fun onShareClicked() = shareLink()


    private fun shareLink() {
        // The analytics event and the share only happen when both the info and its link are
        // non-null. Otherwise the no-link error is shown.
        referralInfo?.referralLink?.let { link ->
            BeltavioAnalytics.getInstance().referralAnalytics.shareReferralClicked()
            renderer?.shareLink(link, repository.getFirstName())
        } ?: renderer?.showNoLinkError()
    }
}
