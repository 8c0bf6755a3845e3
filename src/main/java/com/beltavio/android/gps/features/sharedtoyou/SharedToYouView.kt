package com.beltavio.android.gps.features.sharedtoyou

import com.beltavio.android.gps.features.sharedtoyou.repository.SharedToYourRepository
import com.beltavio.android.gps.utils.SharingService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The screen of the trackers other users share with the user: requests to accept or decline, and
 * accepted shares to end.
 */
interface SharedToYouView {

    interface Repository {
        fun startSync(syncReason: String)
        fun acceptShare(remoteId: String): Single<SharingService.AcceptShareResult>
        fun declineShare(remoteId: String): Completable
        fun endShare(remoteId: String): Completable
        fun observeFirstName(): Observable<String>
        fun observeShares(): Observable<List<SharedToYourRepository.Share>>
    }
}
