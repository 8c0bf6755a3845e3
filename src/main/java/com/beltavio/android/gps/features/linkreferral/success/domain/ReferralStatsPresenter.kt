/*
 * Bridges the referral repository and a renderer: resume subscribes to the repository on the io
 * scheduler and delivers each emission on the given UI scheduler, while pause disposes that
 * subscription. The renderer is held as a nullable reference, so emissions arriving while none is
 * attached are dropped.
 */
package com.beltavio.android.gps.features.linkreferral.success.domain

import com.beltavio.android.gps.features.linkreferral.success.ReferralStats
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ReferralStatsPresenter(
    private val repository: ReferralStats.Repository,
    private val uiThread: Scheduler
) : ReferralStats.Presenter {

    /**
     * Replaced on every resume call, so pause disposes only the most recent subscription.
     */
    var disposable: Disposable? = null
    var renderer: ReferralStats.Renderer? = null

    override fun attachRenderer(renderer: ReferralStats.Renderer) {
        this.renderer = renderer
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun pause() {
        disposable?.dispose()
    }

    /**
     * Each emission shows the list, then its size as the count, so three accepted referrals give
     * showNumberOfReferrals(type, 3); errors are only logged.
     */
    override fun resume() {
        disposable =
            repository.observeReferrals()
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .subscribeBy(
                    onError = {
                        SLog.e("Error during observing Referrals")
                    },
                    onNext = { (type, referrals) ->
                        renderer?.showReferrals(referrals)
                        renderer?.showNumberOfReferrals(type, referrals.size)
                    }
                )

    }
}
