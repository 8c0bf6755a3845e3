/*
 * Declares the contract for the accept-share screen: a view that shows the share and request
 * progress, a presenter that reacts to the user's accept, decline and close actions, and a
 * repository that loads share details, sends the decision and lets the caller wait for a sync to
 * finish.
 */
package com.beltavio.android.gps.features.acceptshare

import com.beltavio.android.gps.utils.SharingService
import io.reactivex.Completable
import io.reactivex.Single

interface AcceptShare {
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onAcceptClicked()
        fun onDeclineClicked()
        fun onAttemptToCloseView()
    }

    interface View {
        fun showDescription(shareInfo: Repository.ShareInfo, firstName: String)
        fun showNetworkError()
        fun showProgressBar()
        fun hideProgressBar()
        fun lockActionButtons()
        fun unlockActionButtons()
        fun closeView()
        fun showAcceptShareError(error: SharingService.AcceptShareError)
    }

    interface Repository {
        data class ShareInfo(val owner: String?, val trackerName: String, val petName: String?)

        /**
         * Null means there is no share info for this id.
         */
        fun getShareInfo(shareRemoteId: String): ShareInfo?
        fun getFirstName(): String
        fun startSync()
        fun declineShare(shareRemoteId: String): Completable
        fun acceptShare(shareRemoteId: String): Single<SharingService.AcceptShareResult>
        fun observeSyncCompletion(): Completable
    }
}
