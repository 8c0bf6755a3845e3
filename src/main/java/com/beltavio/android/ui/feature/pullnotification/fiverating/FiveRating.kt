/*
 * Defines the view, presenter and repository contracts for the five-star rating pull notification.
 * The presenter drives the view's buttons, spinner and closing in response to rating taps and
 * submissions. The repository posts the rating and records a low one.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating

import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData

import io.reactivex.Single

interface FiveRating {

    interface View {

        fun showData(data: FiveRatingData)

        fun disableRateButton()

        fun enableRateButton(style: PullNotificationData.Button.Type)

        fun enableCloseButton()

        fun closeView()

        fun lockRating()

        fun unlockRating()

        fun showNetworkSpinner()

        fun hideNetworkSpinner()

        fun showRateFailedDialog()
    }

    interface Presenter {

        fun attachView(view: View)

        fun attemptToCloseView()

        fun onRatingClicked(rating: Int)

        fun onRatingSubmitted(rating: Int)

        fun onRateFailedDialogOkClicked()

        fun detachView()
    }

    interface Repository {

        /**
         * The presenter subscribes to the returned Single and turns its string into a follow-up
         * action.
         */
        fun sendRating(rating: Int, path: String): Single<String>

        /**
         * perform all necessary operations if the user submitted a bad rating and the dialog is
         * no longer needed to be opened automatically
         */
        fun storeBadRating()
    }
}
