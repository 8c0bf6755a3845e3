/*
 * Loads and shows the feature-help overview for one tracker. attachRenderer starts two independent
 * one-shot loads on the io scheduler and delivers the results on uiScheduler: the tracker model
 * goes to the header and the feature list goes to the list. The renderer reference and the
 * disposable container are shared state. detachRenderer drops the renderer and cancels pending
 * loads, after which close and click requests do nothing until the next attach.
 */
package com.beltavio.android.gps.features.featurehelp.overview.domain

import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.overview.FeatureHelpOverview
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class FeatureHelpOverviewPresenter(
    val repository: FeatureHelpOverview.Repository,
    val trackerId: Long,
    val uiScheduler: Scheduler
) : FeatureHelpOverview.Presenter {

    private var renderer: FeatureHelpOverview.Renderer? = null

    private val disposables = CompositeDisposable()

    override fun attachRenderer(renderer: FeatureHelpOverview.Renderer) {
        this.renderer = renderer
        disposables += repository.getTrackerModel(trackerId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("Error observing header: ", it, SLog.Companion) },
                onSuccess = renderer::updateHeader
            )

        // Either load may finish first, and a failure in one (only passed to logError) does not
        // cancel the other.
        disposables += repository.getFeatures(trackerId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("Error observing features: ", it, SLog.Companion) },
                onSuccess = renderer::showFeatures
            )
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        renderer = null
        // clear rather than dispose keeps the container usable, so a later attachRenderer can
        // register new loads.
        disposables.clear()
    }

    override fun onFeatureClicked(type: FeatureHelpType) {
        renderer?.openFeatureDetailScreen(type)
    }
}
