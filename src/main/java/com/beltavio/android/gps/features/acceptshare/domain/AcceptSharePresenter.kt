/*
 * Drives the accept-share screen: on attach it shows the share description or closes at once, and
 * the accept and decline actions run repository calls on the work scheduler with results delivered
 * on the UI scheduler. While a request runs, the view shows progress and locks its buttons;
 * shareDisposable holds the current request so detachView can cancel it.
 */
package com.beltavio.android.gps.features.acceptshare.domain

import com.beltavio.android.gps.features.acceptshare.AcceptShare
import com.beltavio.android.gps.features.acceptshare.repository.AcceptShareRepository
import com.beltavio.android.gps.utils.SharingService
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

class AcceptSharePresenter(
    val repository: AcceptShareRepository,
    val workScheduler: Scheduler,
    val uiScheduler: Scheduler,
    val shareRemoteId: String
) : AcceptShare.Presenter {

    private var view: AcceptShare.View? = null
    /**
     * Starts in the disposed state, so detachView can call dispose even if no request was ever
     * made.
     */
    private var shareDisposable: Disposable = Disposables.disposed()

    override fun attachView(view: AcceptShare.View) {
        this.view = view

        // If the repository has no info for this share, the screen is closed instead of showing a
        // description.
        val shareInfo = repository.getShareInfo(shareRemoteId)
        shareInfo?.let {
            view.showDescription(shareInfo, repository.getFirstName())
        } ?: view.closeView()
    }

    override fun detachView() {
        view = null
        shareDisposable.dispose()
    }

    override fun onAcceptClicked() {
        shareDisposable = repository.acceptShare(shareRemoteId)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                view?.showProgressBar()
                view?.lockActionButtons()
            }
            .doOnDispose {
                view?.hideProgressBar()
                view?.unlockActionButtons()
            }
            .flatMap { result ->
                when (result) {
                    is SharingService.AcceptShareResult.Success -> {
                        // A successful accept is not passed on until the sync started here
                        // completes; the original result is then re-emitted, so the view closes
                        // only after the sync. An Error result skips the sync entirely.
                        repository.startSync()
                        repository.observeSyncCompletion()
                            .andThen(Single.just(result))
                    }
                    is SharingService.AcceptShareResult.Error -> {
                        Single.just(result)
                    }
                }
            }
            .observeOn(uiScheduler)
            .doOnEvent { _, _ ->
                view?.hideProgressBar()
                // Runs on success and on error alike, so progress and buttons are restored in
                // every terminal case before the outcome is shown.
                view?.unlockActionButtons()
            }
            .subscribeBy(onError = {
                view?.showNetworkError()
            }, onSuccess = { result ->
                when (result) {
                    is SharingService.AcceptShareResult.Success -> {
                        view?.closeView()
                    }
                    is SharingService.AcceptShareResult.Error -> {
                        // A rejected accept arrives as an Error result value, not as an Rx error,
                        // so it gets its specific message; thrown failures go to onError and show
                        // the network error instead.
                        view?.showAcceptShareError(result.error)
                    }
                }
            })
    }

    override fun onDeclineClicked() {
        shareDisposable = repository.declineShare(shareRemoteId)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                view?.showProgressBar()
                view?.lockActionButtons()
            }
            .doOnDispose {
                view?.hideProgressBar()
                view?.unlockActionButtons()
            }
            .doOnEvent {
                view?.hideProgressBar()
                view?.unlockActionButtons()
            }
            .subscribeBy(onError = {
                view?.showNetworkError()
            }, onComplete = {
                view?.closeView()
            })


    }

    override fun onAttemptToCloseView() {
        view?.closeView()
    }
}
