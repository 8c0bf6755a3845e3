/*
 * Declares the contract for a blocking login screen in three parts. Presenter is driven by the
 * view's attach, detach, pause and resume, and by retry and force-login clicks. It uses
 * Repository's RxJava streams for user info, sync progress and communication language. View shows
 * the name, the progress and a retry dialog, and starts the app.
 */
package com.beltavio.android.ui.feature.login

import androidx.annotation.StringRes

import com.beltavio.android.ui.data.Gender

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface Blocking {

    interface View {
        fun showName(name: String, gender: Gender?)
        fun setSyncProgress(progress: Int)
        @StringRes
        fun getWelcomeTitle(): Int
        fun showRetryDialog()
        fun startApp()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onRetryLoginClicked()
        fun onForceLoginClicked()
        fun pause()
        fun resume()
    }

    interface Repository {

        data class UserInfo(val name: String, val gender: Gender?)

        /**
         * Carries the progress value together with a count of sync errors seen so far.
         */
        data class SyncProgress(val progress: Int, val syncErrors: Int)

        fun getUserInfo(): Observable<UserInfo>
        fun startSync()
        fun observeSyncProgress(): Observable<SyncProgress>

        fun isSyncing(): Boolean
        fun deleteSyncProgressUpdates()

    /**
     * The Single reports whether an update is needed; updateCommunicationLanguage below completes
     * without emitting a value.
     */
    fun shouldCommunicationLanguageBeUpdated() : Single<Boolean>

    fun updateCommunicationLanguage(language : String) : Completable
}
}
