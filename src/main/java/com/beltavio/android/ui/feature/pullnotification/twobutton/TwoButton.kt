/*
 * Declares the contracts for a pull notification with one or two buttons. The presenter is driven
 * by view attach, detach and button clicks. It calls back into the view to render, lock or close
 * it, and posts paths through the repository.
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton

import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData
import io.reactivex.Single

interface TwoButton {
    interface View {
        fun showPullNotification(pullNotification: TwoButtonData)
        fun enableCloseButton()
        fun lockButtons()
        fun closeView()

        fun openUrl(url: String)
        fun showNetworkSpinner()
        fun openAppOrStore(packageName: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun attemptToCloseView()
        fun detachView()

        fun onButton1Clicked()
        fun onButton2Clicked()
    }

    interface Repository {
        fun postUrl(path: String): Single<String>
    }
}
