/*
 * Declares the contract for the push notification test screen. The presenter runs the test,
 * reports each stage as a Step to a Renderer, and gets its data from a Repository. Most of the
 * Repository's operations are Completables. Renderer calls carry no display text. View calls take
 * the titles, messages and button labels, and receive steps wrapped as StepAdapter entries. Steps
 * form a sealed tree, so a when expression over them can be checked for every case.
 */
package com.beltavio.android.gps.features.pushtest

import android.net.Uri
import android.text.Spanned

import com.beltavio.android.gps.features.pushtest.view.StepAdapter

import io.reactivex.Completable

interface PushTest {


    interface Renderer {

        fun showSteps(stepList: List<Presenter.Step>)

        fun addStep(step: Presenter.Step)

        fun clearSteps()

        fun showNoButton()

        fun showDoneButton()

        fun showRetryButton()

        fun showNoInternetDialog()

        /**
         * The presenter passes the help desk article link for notification troubles here.
         */
        fun showTestFailedDialog(helpCenterLink: Uri)

        fun closeView()

        fun openNotificationSettings()

        fun showNotificationDisabledDialog()

        fun showTestSuccessDialog()

    }

    interface View {

        fun showSteps(entries: List<StepAdapter.StepEntry<Presenter.Step>>)

        fun showNoButton()

        fun showDoneButton(text: String)

        fun showRetryButton(text: String)

        fun addStep(step: StepAdapter.StepEntry<Presenter.Step>)

        fun clearSteps()

        fun showTestSuccessDialog(title: String, message: String)

        fun showTestFailedDialog(title: String, message: Spanned)

        fun showNoInternetDialog(title: String, message: String)

        fun showNotificationDisabledDialog(title: String, message: String, positiveText: String)

        fun closeView()

        fun openNotificationSettings()

    }

    interface Presenter {

        fun attachRenderer(renderer: Renderer)

        fun onFixClicked(step: Step)

        fun onInfoClicked(step: Step)

        fun onRetryClicked()

        fun detachRenderer()

        fun onDoneClicked()

        fun onNotificationDisabledDialogOkClicked()

        fun attemptToCloseView()

        /**
         * Each leaf is an object, so steps compare by identity. The presenter finds a step in its
         * history by that single instance.
         */
        sealed class Step {

            sealed class NotificationSupport : Step() {

                object Enabled : NotificationSupport()

                object Disabled : NotificationSupport()

            }

            sealed class NotificationRequest : Step() {

                object InProgress : NotificationRequest()

                object Completed : NotificationRequest()

                object NoInternet : NotificationRequest()

            }

            object NotificationInProgress : Step()

            sealed class NotificationResult : Step() {

                object Success : NotificationResult()

                object Failure : NotificationResult()

            }

            sealed class PushTokenRequest : Step() {

                object InProgress : PushTokenRequest()

                object Completed : PushTokenRequest()

            }

            // The final step of a passing run; the presenter shows the done button for it.
            object TestSucces : Step()

        }

    }

    /**
     * The presenter runs each Completable here with blockingGet on an io thread. It reads a
     * returned error as failure and null as success.
     */
    interface Repository {

        fun areNotificationsSupported(): Boolean

        fun requestTestNotification(): Completable

        fun observeTestNotification(): Completable

        fun refreshPushToken(): Completable

    }

}
