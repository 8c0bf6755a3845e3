/*
 * Drives one firmware update by first waiting on the calling thread for the tracker to report a
 * connection, then building the Completable that connects and runs UpdateFirmwareFlow. All
 * scanning and waiting happen inside call itself, before anything subscribes to the returned
 * Completable. Errors that escape the flow are logged by UpdateFirmwareErrorHandler and then
 * swallowed. Scanning is re-enabled whether the flow completes or fails.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class UpdateFirmwareCallable(
    val presenter: FirmwareUpdatePresenter
) : Callable<CompletableSource> {
    override fun call(): Completable {
        presenter.run {
            showProgress(scanPercentage.from)
            setState(FirmwareUpdate.Presenter.State.SCANNING)
            val scanResult = observeConnectionState(trackerInfo.remoteId)
                .filter(ConnectedStatusFilter)
                .doOnError(TrackerNotFoundHandler(this@UpdateFirmwareCallable))
                .timeout(60, TimeUnit.SECONDS)
                .map(ConnectionStatusMapper)
            // Whichever comes first decides the result. A Connected status emits Unit, and so does
            // the 60-second progress timer when it finishes. A timeout or stream error instead
            // becomes the Throwable returned by blockingGet, which is otherwise null.
            val trackerNotFound = Observable
                .merge(
                    scanResult,
                    generateProgressCompletable(scanPercentage, 60, TimeUnit.SECONDS)
                        .andThen(Observable.just(Unit))
                )
                .firstOrError()
                .ignoreElement()
                .blockingGet()

            if (trackerNotFound != null) {
                setState(FirmwareUpdate.Presenter.State.TRACKER_NOT_FOUND)
                return Completable.complete()
            }

            showProgress(scanPercentage.to)
            scanModule.isScanConditionCheckEnabled = true

            setState(FirmwareUpdate.Presenter.State.DOWNLOADING)
            showProgress(downloadingPercentages.from)

            val updateStartTime = System.nanoTime()

            val logFailure = UpdateFirmwareLogFailure(this@UpdateFirmwareCallable, updateStartTime)

            // onErrorComplete sits before doOnComplete, so EnableScanOnComplete also runs after a
            // swallowed error.
            return requestConnection()
                .flatMapCompletable(
                    UpdateFirmwareFlow(
                        callable = this@UpdateFirmwareCallable,
                        updateStartTime = updateStartTime,
                        logFailureAction = logFailure
                    )
                )
                .doOnError(
                    UpdateFirmwareErrorHandler(
                        this@UpdateFirmwareCallable
                    )
                )
                .onErrorComplete()
                .doOnComplete(EnableScanOnComplete)
        }
    }
}
