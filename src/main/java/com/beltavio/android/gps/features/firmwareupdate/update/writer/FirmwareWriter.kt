/*
 * Streams a TrackerFirmware to a connected tracker over BLE as an Observable of progress updates.
 * Each subscription builds a fresh FirmwareQueue, checks the connection and requests high
 * priority. Observable.generate then pulls messages from the queue one at a time, and writeMessage
 * sends each one synchronously, waiting for the reply before the next is pulled. Each acknowledged
 * write emits an Update carrying the queue's stats, and the first failed write ends the stream
 * with MessageFailedException.
 */
package com.beltavio.android.gps.features.firmwareupdate.update.writer

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue.Command
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.TimeUnit

class FirmwareWriter private constructor(private val firmware: TrackerFirmware, private val bleApi: BleCommunication, private val logger: BleLog) : ObservableOnSubscribe<FirmwareWriter.Update> {

  private lateinit var queue: FirmwareQueue
  private lateinit var subscriber: ObservableEmitter<Update>

  class Update(val message: FirmwareMessage, val stats: FirmwareQueue.Stats)

  class MessageFailedException(val firmwareMessage: FirmwareMessage) : Exception()

  private class NotAcknowledgedException() : Exception()

  private fun logFirmwareMessage(message: FirmwareMessage) {
    logger.logMessage(message.getMessageInfo())
  }

  private fun writeMessage(message: FirmwareMessage) {
    try {
      logFirmwareMessage(message)
      val start = System.nanoTime()

      // Blocks until the reply arrives or a timeout expires. getOrThrow turns a failed Result into
      // an exception that is handled below.
      val responseBytes = bleApi.rawWrite(
        message.getBytes(),
        writeTimeout = TimeUnit.SECONDS.toMillis(30L),
        packetTimeout = TimeUnit.SECONDS.toMillis(10L)
      ).getOrThrow()
      val end = System.nanoTime()
      val duration = end - start
      logger.logMessage("Write took ${TimeUnit.NANOSECONDS.toMillis(duration)} ms")
      if (message.isSuccessful(responseBytes)) {
        // Only a reply the message accepts advances the queue; a rejected reply skips success()
        // and ends the stream.
        queue.success()
        val stats = queue.stats ?: throw IllegalArgumentException("Required value was null.")
        subscriber.onNext(Update(message, stats))
      }
      else {
        throw NotAcknowledgedException()
      }
    }
    catch (e: Exception) {
      // Every failure here, including timeouts, rejection and missing stats, is reported as
      // MessageFailedException for this message. Once onError runs the emitter is disposed, and
      // the isDisposed check in the generator then stops pulling.
      subscriber.onError(MessageFailedException(message))
    }
  }

  override fun subscribe(e: ObservableEmitter<Update>) {
    subscriber = e
    queue = FirmwareQueue(firmware, logger)

    if (bleApi.connectionStatusRelay.value !is BleCommunication.ConnectionStatus.Connected) {
      subscriber.onError(Throwable("Not connected"))
      return
    }
    // A refused priority request is only logged, and the update goes on at the current priority.
    when (val result = bleApi.requestConnectionPriority(BleCommunication.ConnectionPriority.HIGH)) {
      is Result.Value -> {
        // no op
      }
      is Result.Error -> {
        logger.logMessage("Failed to set connection priority")
      }
    }

    // setDisposable ties the generator's subscription to the emitter, so disposing the returned
    // Observable stops further messages from being pulled.
    subscriber.setDisposable(
      Observable.generate<FirmwareMessage> {
        if (subscriber.isDisposed) { it.onComplete() }
        else {
          when (val command = queue.getNextMessage()) {
            is Command.Message -> {
              it.onNext(command.message)
            }
            is Command.Done -> {
              it.onComplete()
            }
          }
        }
      }.subscribe(
        ::writeMessage,
        subscriber::onError,
        subscriber::onComplete
      )
    )
  }

  companion object {
    fun create(firmware: TrackerFirmware, bleApi: BleCommunication, logger: BleLog): Observable<Update> {
      return Observable.create(FirmwareWriter(firmware, bleApi, logger))
    }
  }
}
