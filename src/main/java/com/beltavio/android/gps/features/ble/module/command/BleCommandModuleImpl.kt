/*
 * Runs one BLE command against a tracker and reports its lifecycle. A StartCommand event is sent
 * as soon as sendCommand is called. On subscription, the returned Single first checks with
 * BleCommandRepository that the tracker type accepts commands, then gets a TrackerProtocol from
 * requestConnection and executes the command on it. Each execution outcome is saved to
 * BleStatsRepository with the MAC address and the cached firmware version. The overall outcome is
 * published as CommandSuccess or CommandFailure under the same id.
 */
package com.beltavio.android.gps.features.ble.module.command

import com.beltavio.android.gps.features.ble.cache.FirmwareVersionsCache
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleCommandEvent
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.ble.stats.BleCommandStats
import com.beltavio.android.gps.features.ble.stats.BleStatsRepository
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit

class BleCommandModuleImpl(
    val requestConnection: (String) -> Single<TrackerProtocol>,
    private val eventPublisher: BleEvent.Command,
    private val repository: BleCommandRepository,
    private val statsRepository: BleStatsRepository,
    private val firmwareVersionsCache: FirmwareVersionsCache
) : BleCommandModule {

    override fun <T> sendCommand(bleCommand: BleCommand<T>): Single<T> {
        // One id per sendCommand call ties StartCommand to its later success or failure event, and
        // resubscribing the returned Single reuses that id.
        val id = UUID.randomUUID().toString()
        eventPublisher.send(BleCommandEvent.StartCommand(id, bleCommand))

        // Support is checked at subscription, so an unsupported tracker fails with
        // CommandNotSupportedException before any connection is requested.
        return Completable
            .create { emitter ->
                if (repository.isBleCommandSupported(bleCommand)) {
                    emitter.onComplete()
                } else {
                    emitter.onError(CommandNotSupportedException())
                }
            }
            .andThen(requestConnection(bleCommand.trackerId))
            .flatMap { protocol ->
                val macAddress = protocol.bleCommunication.macAddress
                val firmwareVersion = firmwareVersionsCache.get(bleCommand.trackerId)
                // Timing starts only after the connection is obtained, so connection setup is not
                // counted; for example, 2,500,000 ns elapsed is saved as 2 ms because toMillis
                // truncates.
                val timeBeforeExecuting = System.nanoTime()

                bleCommand
                    .executeCommand(protocol)
                    .doOnEvent(
                        { _ ->
                            val elapsedTimeMillis =
                                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timeBeforeExecuting)
                            statsRepository.saveCommandStates(
                                BleCommandStats.Success(
                                    macAddress,
                                    bleCommand,
                                    firmwareVersion,
                                    elapsedTimeMillis
                                )
                            )
                        }, {
                            // A failure is saved with its throwable in place of a duration.
                            statsRepository.saveCommandStates(
                                BleCommandStats.Failure(
                                    macAddress,
                                    bleCommand,
                                    firmwareVersion,
                                    it
                                )
                            )
                        })
                    .foldToSingle()
            }
            .doOnError { eventPublisher.send(BleCommandEvent.CommandFailure(id, bleCommand)) }
            .doOnSuccess { eventPublisher.send(BleCommandEvent.CommandSuccess(id, bleCommand)) }
    }

    class CommandNotSupportedException : Exception()

}
