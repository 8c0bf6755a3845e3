/*
 * Presenter for the preferences overview screen. attachView stores the view and starts loading the
 * preference files on the work scheduler, then hands the result to the view on the UI scheduler.
 * Clicks and close requests go straight to the current view. detachView drops the view and cancels
 * the load.
 */
package com.beltavio.android.gps.features.preferences.overview.domain

import com.beltavio.android.gps.features.preferences.overview.PreferencesOverview
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

class PreferencesOverviewPresenter(
        val repository: PreferencesOverview.Repository,
        val workScheduler: Scheduler,
        val uiScheduler: Scheduler
) : PreferencesOverview.Presenter {

    var view: PreferencesOverview.View? = null
    /**
     * Starts out already disposed, so detachView works even if no load has ever been started.
     */
    var disposable: Disposable = Disposables.disposed()


    override fun attachView(view: PreferencesOverview.View) {
        this.view = view

        disposable = repository
                .getPreferenceFiles()
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(
                        onError = { logError("Error loading preferences: ", it, SLog) },
                        onSuccess = { this.view?.showPreferenceFiles(it) }
                )
    }

    override fun detachView() {
        view = null
        disposable.dispose()
    }

    override fun attemptToCloseView() {
        view?.closeView()
    }

    override fun onPreferenceFileClicked(preferenceName: String) {
        view?.openPreferenceDetails(preferenceName)
    }

}
