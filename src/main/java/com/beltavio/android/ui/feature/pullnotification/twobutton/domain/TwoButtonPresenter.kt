/*
 * Drives a pull notification with one or two buttons. attachView renders the data and logs the
 * impression. Clicks log the button and pass its action to the subclass's executeAction.
 * Subclasses turn actions into openUrl, openAppOrStore or postUrl calls, and each of these ends by
 * closing the view. The view is held only between attachView and detachView.
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton.domain

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.network.Constants
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.common.domain.PullNotificationPresenter
import com.beltavio.android.ui.feature.pullnotification.twobutton.TwoButton
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

abstract class TwoButtonPresenter<T : PullNotificationData.Action>(
    val data: TwoButtonData,
    val analytics: PullNotificationAnalytics,
    val repository: TwoButton.Repository,
    val uiThread: Scheduler
) : PullNotificationPresenter(), TwoButton.Presenter {

    /**
     * Null before attachView and after detachView, so every view call here is a safe call and does
     * nothing once detached.
     */
    var view: TwoButton.View? = null

    override fun attachView(view: TwoButton.View) {
        this.view = view

        view.showPullNotification(data)
        analytics.logCampaignShown(data.id)

        if (data.isDismissable) {
            view.enableCloseButton()
        }
    }

    override fun attemptToCloseView() {
        // Close attempts on non-dismissable notifications are ignored, so only a button action can
        // end them.
        if (data.isDismissable) {
            analytics.logClosePullNotification(data.id)
            this.view?.closeView()
        }
    }

    override fun detachView() {
        view = null
    }

    override fun onButton1Clicked() {
        // In a single-button layout, its only button counts as button 1.
        val button = when (val buttons = data.buttons) {
            is TwoButtonData.Buttons.SingleButton<*> -> buttons.button
            is TwoButtonData.Buttons.TwoButton<*> -> buttons.button1
        }

        analytics.logButtonClick(button.id)

        // The cast is unchecked, so the subclass's T must match the action types stored in data.
        @Suppress("UNCHECKED_CAST")
        executeAction(button.action as T)
    }


    override fun onButton2Clicked() {
        val buttons = data.buttons

        // A single-button layout has no second button, so this click is ignored.
        if (buttons is TwoButtonData.Buttons.TwoButton<*>) {
            val button = buttons.button2

            analytics.logButtonClick(button.id)

            @Suppress("UNCHECKED_CAST")
            executeAction(button.action as T)
        }
    }

    fun openAppOrStore(app: Constants.ClientType) {
        view?.openAppOrStore(app.packageName)
        view?.closeView()
    }

    fun openUrl(url: String) {
        view?.openUrl(url)
        view?.closeView()
    }

    fun postUrl(path: String) {
        // Buttons are locked and a spinner is shown before the request starts. The view is closed
        // below whether the request succeeds or fails.
        view?.lockButtons()
        view?.showNetworkSpinner()

        // The response string is mapped through parseDialogResponse. The chain is subscribed on
        // the io scheduler and its outcome is delivered on uiThread, where the view is touched.
        repository.postUrl(path)
            .flatMap(::parseDialogResponse)
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    SLog.e("Failed to post url: ${it.message}")
                    view?.closeView()
                },
                onSuccess = {
                    when (it) {
                        is AfterPostAction.OpenDialog -> {
                            // A false result is only logged, and the view is closed either way.
                            val success = openDialog(it.notification)
                            if (!success) {
                                SLog.e("cannot parse dialog response")
                            }
                        }
                        is AfterPostAction.CloseDialog -> {
                            // Do nothing
                        }
                    }
                    view?.closeView()
                }
            )
    }

    abstract fun executeAction(action: T)
    abstract fun openDialog(notification: PullNotification): Boolean
}
