/*
 * Uploads the test result whenever a view attaches or the user retries. The request runs on the io
 * scheduler, and results are delivered on the supplied UI scheduler to whichever view is currently
 * attached.
 */
package com.beltavio.android.gps.features.devicetest.checks.testdone

import com.beltavio.android.gps.features.devicetest.DeviceTest

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class DeviceTestDonePresenter(val result: DeviceTest.TestResult,
                              val repository: DeviceTestDone.Repository,
                              val uiScheduler: Scheduler
) : DeviceTestDone.Presenter {

    private var view: DeviceTestDone.View? = null
    /**
     * Starts disposed, so detachView is harmless before any upload.
     */
    private var disposable: Disposable = Disposables.disposed()

    private fun uploadResults() {
        view?.showLoadingState()
        view?.showLoadingBar()
        disposable = repository.uploadTestResults(result)
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .doFinally { view?.hideLoadingBar() }
                .subscribeBy(
                        onError = { view?.showRetryDialog() },
                        onSuccess = { feedbackLinkAvailable ->
                            view?.showFinishedState(feedbackLinkAvailable)
                        })
    }

    override fun attachView(view: DeviceTestDone.View) {
        this.view = view
        uploadResults()
    }

    override fun detachView() {
        // Clearing the view before disposing keeps doFinally from touching a destroyed view.
        view = null
        disposable.dispose()
    }

    override fun onDoneClicked() {
        view?.completeTest()
    }

    override fun onRetryDialogRetryClicked() {
        uploadResults()
    }

    override fun onRetryDialogStopClicked() {
        view?.showErrorState()
    }
}
