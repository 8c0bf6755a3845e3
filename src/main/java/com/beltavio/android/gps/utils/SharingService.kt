/*
 * Wraps the tracker API's share accept and decline calls in Rx types. Accepting yields a Single
 * whose value is either Success or a typed AcceptShareError. Declining returns a Completable that
 * also deletes the share from the local tracker database once the server call completes.
 */
package com.beltavio.android.gps.utils

import com.beltavio.android.gps.data.database.TrackerDbService
import com.beltavio.android.network.api.RetroTrackerApi
import com.beltavio.android.network.error.BeltavioNetworkError
import io.reactivex.Completable
import io.reactivex.Single

class SharingService(
        val trackerApi: RetroTrackerApi,
        val trackerDbService: TrackerDbService) {

    /**
     * Success carries no data. Error carries the reason mapped from the server's error code.
     */
    sealed class AcceptShareResult {
        class Success : AcceptShareResult()
        class Error(val error : AcceptShareError) : AcceptShareResult()
    }

    enum class AcceptShareError {
        ALREADY_ACCEPTED,
        ACCEPTED_BY_OTHER_USER,
        SAME_OWNER,
        SHARE_INACTIVE,
        INVALID_STATE,
        UNKNOWN
    }

    /**
     * A completed acceptShare call becomes Success. For example, a BeltavioNetworkError with code
     * 3506 becomes Error(ACCEPTED_BY_OTHER_USER).
     */
    fun acceptShareRequest(shareRemoteId: String): Single<AcceptShareResult> = trackerApi.acceptShare(shareRemoteId)
            .toSingle<AcceptShareResult> { AcceptShareResult.Success() }
            .onErrorReturn {
                // Errors are turned into a result value, so the Single only fails if this mapping
                // throws. Errors that are not BeltavioNetworkError, or carry an unlisted code,
                // become UNKNOWN.
                when ((it as? BeltavioNetworkError)?.beltavioErrorCode) {
                    3505 -> AcceptShareError.ALREADY_ACCEPTED
                    3506 -> AcceptShareError.ACCEPTED_BY_OTHER_USER
                    3511 -> AcceptShareError.SAME_OWNER
                    3507 -> AcceptShareError.SHARE_INACTIVE
                    3508 -> AcceptShareError.INVALID_STATE
                    else -> AcceptShareError.UNKNOWN
                }
                        .let { AcceptShareResult.Error(it) }
            }

    /**
     * The local share is removed only after the server call completes. If that call fails, the
     * error passes through and the database is left unchanged.
     */
    fun declineShareRequest(shareRemoteId: String): Completable = trackerApi.declineShare(shareRemoteId)
            .doOnComplete { trackerDbService.removeShare(shareRemoteId) }
}
