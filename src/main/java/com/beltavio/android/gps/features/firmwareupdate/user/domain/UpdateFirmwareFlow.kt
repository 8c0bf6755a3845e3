/*
 * Runs the update stages in order on a connected tracker: it reads the battery, downloads the
 * firmware, flashes it, then drops the connection and waits out a processing period. Presenter
 * state and progress are updated at each stage. Each stage returns a Result, and an Error logs an
 * error code, runs the shared logFailureAction and usually sets UPDATE_FAIL. Every return path
 * yields an already completed Completable, so failures are reported through presenter state rather
 * than as stream errors. System.nanoTime stamps are chained stage to stage, and on success the
 * gaps are written to the log and to analytics.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.extension.mapResult
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics
import com.beltavio.android.gps.features.navigation.FirmwareUpdateAvailable
import com.beltavio.android.network.log.SLog

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

/**
 * Mapper for requestConnection's flatMapCompletable. updateStartTime is the nanoTime taken before
 * the connection was requested, so the first measured gap covers acquiring the connection.
 */
class UpdateFirmwareFlow(
    private val callable: UpdateFirmwareCallable,
    private val updateStartTime: Long,
    private val logFailureAction: UpdateFirmwareLogFailure
) : Function<TrackerProtocol, CompletableSource> {
    /**
     * Does all its work synchronously while building the return value, blocking the thread for the
     * processing wait; the Completable it returns carries no further work.
     */
    override fun apply(protocol: TrackerProtocol): Completable {
        callable.presenter.run {
            // Each stage's duration is its stamp minus the previous stage's stamp. For example,
            // updateStartTime 1_000_000_000 and timeWriter 3_500_000_000 give timeBegin
            // 2_500_000_000 ns, logged later as 2500.
            val timeWriter = System.nanoTime()
            val timeBegin = timeWriter - updateStartTime

            val batteryResult = protocol.readBattery()
            when (batteryResult) {
                is Result.Value -> {
                    val batteryLevel = batteryResult.value
                    analytics.logBattery(batteryLevel)
                    val timeReadBattery = System.nanoTime()
                    val timeOfBatteryRead =
                        timeReadBattery - timeWriter

                    // A low battery stops the flow without setting UPDATE_FAIL or calling
                    // logFailureAction. State stays at DOWNLOADING as set by the callable, and
                    // only the dialog informs the user.
                    if (batteryLevel < FirmwareUpdatePresenter.MIN_BATTERY_LEVEL) {
                        // The dialog is shown through runOnUi on the renderer, and if the renderer
                        // is null nothing is shown.
                        runOnUi {
                            renderer?.showLowBatteryWarningDialog()
                        }
                        return Completable.complete()
                    }

                    // Download failures are a Result.Error here. An Available status carries the
                    // firmware to flash, while NoUpdateRequired skips flashing.
                    when (val downloadedFirmware = downloadFirmware()) {
                        is Result.Value -> {
                            when (val firmwareUpdate = downloadedFirmware.value) {
                                is FirmwareUpdatePresenter.FirmwareStatus.Available -> {
                                    val timeDownloadFirmware = System.nanoTime()
                                    val timeOfDownloadFirmware =
                                        timeDownloadFirmware - timeReadBattery

                                    // Progress jumps to the end of the download range before the
                                    // flashing range starts, so the bar moves across stage
                                    // boundaries without gaps.
                                    showProgress(downloadingPercentages.to)
                                    setState(FirmwareUpdate.Presenter.State.FLASHING)
                                    showProgress(flashingPercentages.from)

                                    // The protocol obtained from the connection is passed as the
                                    // write channel, and progress is reported within
                                    // flashingPercentages.
                                    when (val flashStatus = flashFirmware(
                                        firmware = firmwareUpdate.firmware,
                                        bleApi = protocol,
                                        flashPercentage = flashingPercentages
                                    )) {
                                        is Result.Value -> {
                                            val timeFlashing = System.nanoTime()
                                            val timeOfFlashing = timeFlashing - timeDownloadFirmware

                                            showProgress(flashingPercentages.to)
                                            setState(FirmwareUpdate.Presenter.State.PROCESSING)
                                            showProgress(processingPercentages.from)

                                            // Scanning is turned off and the connection dropped
                                            // before processing begins. Scanning stays off until
                                            // EnableScanOnComplete runs on the callable's
                                            // Completable.
                                            scanModule.isScanEnabled = false
                                            connectionModule.dropConnection(
                                                trackerInfo.remoteId
                                            )

                                            // Animates progress over processingDuration
                                            // milliseconds, converts the outcome to a Result and
                                            // blocks until the whole duration has passed.
                                            generateProgressCompletable(
                                                processingPercentages,
                                                FirmwareUpdatePresenter.processingDuration,
                                                TimeUnit.MILLISECONDS
                                            )
                                                .mapResult(ProcessingResultMapper)
                                                .blockingGet()
                                                .run {
                                                    when (this) {
                                                        is Result.Value -> {
                                                            showProgress(processingPercentages.to)

                                                            // timeOfProcessing covers the blocking progress
                                                            // wait. timeOfReboot is only the gap between two
                                                            // back-to-back clock reads, and timeOfReadVersion
                                                            // covers only the firmwareUpdateSuccessful call.
                                                            val timeProcessing = System.nanoTime()
                                                            val timeOfProcessing =
                                                                timeProcessing - timeFlashing

                                                            val timeReboot = System.nanoTime()
                                                            val timeOfReboot =
                                                                timeReboot - timeProcessing

                                                            // Records a successful update for this tracker's
                                                            // remoteId, as the processing-error and no-update
                                                            // branches also do.
                                                            FirmwareUpdateAvailable.firmwareUpdateSuccessful(
                                                                trackerInfo.remoteId
                                                            )

                                                            val now = System.nanoTime()
                                                            val timeOfReadVersion = now - timeReboot

                                                            // UPDATE_SUCCESS is set before the timing log and
                                                            // analytics calls, so the UI changes first.
                                                            setState(FirmwareUpdate.Presenter.State.UPDATE_SUCCESS)

                                                            // Labels are paired with nanosecond gaps and
                                                            // converted to milliseconds. They are joined into
                                                            // one line such as "acquireConnection took 2500,
                                                            // batteryRead took 120", and no unit is printed.
                                                            listOf(
                                                                Pair(
                                                                    "acquireConnection",
                                                                    timeBegin
                                                                ),
                                                                Pair(
                                                                    "batteryRead",
                                                                    timeOfBatteryRead
                                                                ),
                                                                Pair(
                                                                    "downloadFirmware",
                                                                    timeOfDownloadFirmware
                                                                ),
                                                                Pair(
                                                                    "flashing",
                                                                    timeOfFlashing
                                                                ),
                                                                Pair(
                                                                    "processing",
                                                                    timeOfProcessing
                                                                ),
                                                                Pair(
                                                                    "rebooting",
                                                                    timeOfReboot
                                                                ),
                                                                Pair(
                                                                    "readVersion",
                                                                    timeOfReadVersion
                                                                )
                                                            )
                                                                .map {
                                                                    // TimeUnit.toMillis truncates, so 1_999_999 ns
                                                                    // becomes 1 ms.
                                                                    Pair(
                                                                        it.first,
                                                                        TimeUnit.NANOSECONDS.toMillis(
                                                                            it.second
                                                                        )
                                                                    )
                                                                }
                                                                .joinToString(
                                                                    separator = ", ",
                                                                    transform = { timeEntry ->
                                                                        "${timeEntry.first} took ${timeEntry.second}"
                                                                    }
                                                                )
                                                                .let { formattedEntries ->
                                                                    SLog.i("firmware_update timings -> $formattedEntries")
                                                                }

                                                            // The duration calls below convert with toSeconds,
                                                            // which truncates. For example, 59_900_000_000 ns is
                                                            // logged as 59 seconds, and any stage shorter than
                                                            // one second is logged as 0.
                                                            analytics.logUpdateState(FirmwareUpdateAnalytics.UpdateState.SUCCESS)

                                                            analytics.logTrackerSuccess(trackerInfo.trackerType)
                                                            analytics.logMobileState(FirmwareUpdateAnalytics.MobileState.SUCCESS)
                                                            analytics.logDownloadDuration(
                                                                TimeUnit.NANOSECONDS.toSeconds(
                                                                    timeOfDownloadFirmware
                                                                )
                                                            )
                                                            analytics.logFlashingDuration(
                                                                TimeUnit.NANOSECONDS.toSeconds(
                                                                    timeOfFlashing
                                                                )
                                                            )
                                                            analytics.logProcessingDuration(
                                                                TimeUnit.NANOSECONDS.toSeconds(
                                                                    timeOfProcessing
                                                                )
                                                            )
                                                            analytics.logRebootDuration(
                                                                TimeUnit.NANOSECONDS.toSeconds(
                                                                    timeOfReboot
                                                                )
                                                            )
                                                            // The total is measured from updateStartTime to this
                                                            // call, so it includes the connection wait, the
                                                            // logging above and all stages.
                                                            analytics.logSuccessDuration(
                                                                TimeUnit.NANOSECONDS.toSeconds(
                                                                    System.nanoTime() - updateStartTime
                                                                )
                                                            )
                                                            return Completable.complete()
                                                        }
                                                        is Result.Error -> {
                                                            // In this branch `error` resolves to the
                                                            // Result.Error receiver's property because of the
                                                            // enclosing run.
                                                            analytics.logFailure(
                                                                throwable = error,
                                                                errorCode = "processing"
                                                            )
                                                            // A processing error is still treated as a
                                                            // successful update. It is logged as a processing
                                                            // failure plus a disconnect-timeout warning, then
                                                            // marked successful with UPDATE_SUCCESS, and
                                                            // logFailureAction also runs.
                                                            analytics.logWarning(FirmwareUpdateAnalytics.WarningType.WAITING_FOR_DISCONNECT_TIMEOUT)
                                                            FirmwareUpdateAvailable.firmwareUpdateSuccessful(trackerInfo.remoteId)
                                                            setState(FirmwareUpdate.Presenter.State.UPDATE_SUCCESS)

                                                            logFailureAction.logFailure()

                                                            return Completable.complete()
                                                        }
                                                    }
                                                }
                                        }
                                        is Result.Error -> {
                                            // logFailureAction runs before the flash error is
                                            // logged and before the failing message is classified.
                                            logFailureAction.logFailure()

                                            val error = flashStatus.error
                                            analytics.logFailure(
                                                throwable = error,
                                                errorCode = "flashing"
                                            )

                                            // Only MessageFailedException carries the message that
                                            // failed. Any other error makes this null, and no
                                            // failing message is logged.
                                            val updateSpecificMessage =
                                                error as? FirmwareWriter.MessageFailedException

                                            when (
                                                val firmwareMessage = updateSpecificMessage?.firmwareMessage
                                            ) {
                                                is FirmwareMessage.Chunk -> {
                                                    FirmwareUpdateAnalytics.FailingMessage.FlashChunk(
                                                        firmwareMessage.id
                                                    )
                                                }
                                                is FirmwareMessage.Update -> {
                                                    FirmwareUpdateAnalytics.FailingMessage.UpdateFirmware
                                                }
                                                is FirmwareMessage.Header -> {
                                                    FirmwareUpdateAnalytics.FailingMessage.FlashHeader
                                                }
                                                is FirmwareMessage.Delete -> {
                                                    // An eraseLength of exactly 1 maps to
                                                    // ClearFirmwareSpace, and any other value, such as 0
                                                    // or 16, maps to Clear4kBlock.
                                                    if (firmwareMessage.eraseLength != 1) {
                                                        FirmwareUpdateAnalytics.FailingMessage.Clear4kBlock
                                                    } else {
                                                        FirmwareUpdateAnalytics.FailingMessage.ClearFirmwareSpace
                                                    }
                                                }
                                                // A null result skips the let below, so
                                                // logFailingMessage runs only for a recognised
                                                // message type.
                                                null -> {
                                                    null
                                                }
                                            }
                                                ?.let {
                                                    analytics.logFailingMessage(
                                                        it
                                                    )
                                                }
                                            // UPDATE_FAIL is set after all flash analytics.
                                            // Control then falls through to the shared
                                            // Completable.complete() return below.
                                            setState(FirmwareUpdate.Presenter.State.UPDATE_FAIL)
                                        }
                                    }
                                }
                                is FirmwareUpdatePresenter.FirmwareStatus.NoUpdateRequired -> {
                                    // When no update is needed the dialog is shown and the tracker
                                    // marked successful, but state is left as DOWNLOADING.
                                    runOnUi {
                                        renderer?.showNoUpdateRequiredDialog()
                                    }
                                    FirmwareUpdateAvailable.firmwareUpdateSuccessful(trackerInfo.remoteId)
                                }
                            }
                            // Shared return for the no-update and failed-flash paths; the success
                            // and processing-error paths return earlier.
                            return Completable.complete()
                        }
                        is Result.Error -> {
                            val error = downloadedFirmware.error
                            analytics.logFailure(
                                throwable = error,
                                errorCode = "download_firmware"
                            )
                            // A download error sets UPDATE_FAIL without flashing; the tracker
                            // connection is not dropped here and scanning stays as it was.
                            setState(FirmwareUpdate.Presenter.State.UPDATE_FAIL)

                            logFailureAction.logFailure()

                            return Completable.complete()
                        }
                    }
                }
                is Result.Error -> {
                    // A battery read error fails the update. Its failure code is logged inside
                    // also, after logFailureAction has run, while the return value is built.
                    setState(FirmwareUpdate.Presenter.State.UPDATE_FAIL)

                    logFailureAction.logFailure()

                    return Completable.complete().also {
                        analytics.logFailure(batteryResult.error, "read_battery")
                    }
                }
            }
        }
    }
}
