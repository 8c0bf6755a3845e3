/*
 * Shows a rating pull notification and submits the chosen star rating. attachView fills the view
 * and keeps it until detachView. Every later call reaches the view only through a nullable
 * reference, so calls after detaching change nothing on screen. Submitting locks input, logs the
 * click and posts the rating off the main thread. Back on uiThread it either opens a follow-up
 * dialog through the subclass's openDialog or shows a failure dialog.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating.domain

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.common.domain.PullNotificationPresenter
import com.beltavio.android.ui.feature.pullnotification.fiverating.FiveRating
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.subscribeBy

abstract class FiveRatingPresenter(
    private val data: FiveRatingData,
    private val repository: FiveRating.Repository,
    private val analytics: PullNotificationAnalytics,
    private val uiThread: Scheduler
) : PullNotificationPresenter(), FiveRating.Presenter {

    private var view: FiveRating.View? = null

    override fun attachView(view: FiveRating.View) {
        this.view = view

        with(view) {
            showData(data)
            // The rate button stays disabled until onRatingClicked reports a positive rating.
            disableRateButton()

            // The close button is offered only when the notification may be dismissed, matching
            // the check in attemptToCloseView.
            if (data.isDismissable) {
                enableCloseButton()
            }
        }

        analytics.logCampaignShown(data.id)
    }

    override fun attemptToCloseView() {
        // For a non-dismissable notification a close attempt logs nothing and leaves the view
        // open.
        if (data.isDismissable) {
            analytics.logClosePullNotification(data.id)
            view?.closeView()
        }
    }

    override fun detachView() {
        view = null
    }

    override fun onRateFailedDialogOkClicked() {
        view?.closeView()
    }

    override fun onRatingClicked(rating: Int) {
        if (rating > 0) {
            view?.enableRateButton(data.rateButtonStyle)
        } else {
            view?.disableRateButton()
        }
    }

    override fun onRatingSubmitted(rating: Int) {
        // A rating below 1, such as 0, sends nothing and leaves the view unlocked.
        if (rating < 1) {
            return
        }

        // Ratings 1 to 4 count as bad and are stored before the request is sent; only 5 skips
        // this.
        if (rating < 5) {
            repository.storeBadRating()
        }

        view?.run {
            lockRating()
            showNetworkSpinner()
        }

        analytics.logButtonClick(data.rateButtonId)

        // The request runs on the io scheduler, parseDialogResponse maps the response string to an
        // action, and results are delivered on uiThread.
        repository.sendRating(rating, data.sendRatingPath)
            .subscribeOn(Schedulers.io())
            .flatMap { parseDialogResponse(it) }
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    view?.run {
                        hideNetworkSpinner()
                        // After an error the view stays open; it closes once the user confirms the
                        // dialog through onRateFailedDialogOkClicked.
                        showRateFailedDialog()
                    }
                },
                onSuccess = {
                    when (it) {
                        is AfterPostAction.OpenDialog -> {
                            // A dialog that fails to open is only logged; the view still closes
                            // afterwards.
                            if (!openDialog(it.notification)) {
                                SLog.e("cannot parse dialog response")
                            }
                        }
                        is AfterPostAction.CloseDialog -> {
                        }
                    }
                    view?.closeView()
                }
            )
    }

    /**
     * opens a dialog to communicate some custom actions to the user
     * @param notification the notification data to open the dialog to show
     *
     * @return true if opening succeeded and false otherwise
     */
    abstract fun openDialog(notification: PullNotification): Boolean
}
