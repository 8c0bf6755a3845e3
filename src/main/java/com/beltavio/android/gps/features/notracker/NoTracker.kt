/*
 * Groups the view, presenter and repository contracts of one screen: the presenter turns clicks
 * into view calls, and the repository streams the tracker count and the ids of pending shares that
 * lead to accept dialogs.
 */
package com.beltavio.android.gps.features.notracker

import io.reactivex.Observable

interface NoTracker {
    interface View {
        fun showTrackerActivationScreen()
        fun openShop()
        fun openDemoModeScreen()
        fun showLogoutDialog()
        fun logout()
        fun closeView()
        fun openAcceptPendingShareDialog(shareRemoteId: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onActivateTrackerClicked()
        fun onBuyClicked()
        fun onStartDemoModeClicked()
        fun onLogoutClicked()
        fun onLogoutOkClicked()
        fun resume()
        fun pause()
    }

    interface Repository {
        fun observeTrackerCount(): Observable<Int>
        fun observePendingShares(): Observable<List<String>>
    }
}
