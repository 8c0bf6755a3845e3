/*
 * Holds the ordered messages for one firmware transfer and hands them out one at a time. The
 * caller takes a command from getNextMessage, sends it, and calls success once the tracker accepts
 * it. Only then are that message's encoded bytes counted and stats refreshed. Done comes back once
 * the list is empty.
 */
package com.beltavio.android.gps.features.firmwareupdate.update.data

import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage.Chunk
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage.Delete
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage.Header
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage.Update
import java.util.concurrent.TimeUnit

class FirmwareQueue(val firmware: TrackerFirmware, private val logger: BleLog) {
    private lateinit var tracking: Tracking
    private val messageQueue = mutableListOf<FirmwareMessage>()
    private var currentMessage: FirmwareMessage? = null
    /**
     * Stays null until the first success call.
     */
    var stats: Stats? = null

    data class Stats(
        val totalBytes: Long,
        val throughput: Double,
        val progress: Double,
        val totalDuration: Long
    )

    class Tracking(val totalBytes: Long) {
        val startTime = System.nanoTime()
        var totalBytesWritten: Long = 0
    }

    init {
        setupQueue()
    }

    private fun setupQueue() {
        val eraseMessage = Delete.getDeleteAllMessage(firmware.tracker)
        val headerMessage = Header(firmware.tracker, firmware.header)
        val chunks = (0 until firmware.numberOfChunks).map { Chunk(firmware.tracker, it, firmware.getChunk(it)) }

        val messageBytesTotal = chunks.map { it.size }.sum()
        val updateMessage = Update(firmware.tracker)

        messageQueue.clear()
        // Send order is fixed: erase, header, each chunk by index, then the update request.
        messageQueue.addAll(listOf(eraseMessage, headerMessage, *chunks.toTypedArray(), updateMessage))
        val headEraseUpdateBytesTotal = listOf(eraseMessage, headerMessage, updateMessage).map { it.size }.sum()
        // The total is the encoded size of every queued message, so progress counts protocol
        // overhead as well as firmware payload.
        val totalBytes = headEraseUpdateBytesTotal + messageBytesTotal
        tracking = Tracking(totalBytes.toLong())
    }

    private fun updateTracking(message: FirmwareMessage) {
        tracking.totalBytesWritten += message.size

        val elapsedNanos = System.nanoTime() - tracking.startTime
        val totalDuration = TimeUnit.NANOSECONDS.toMillis(elapsedNanos)
        val bytesPerSecond =
            tracking.totalBytesWritten.toDouble() / (elapsedNanos.toDouble() / TimeUnit.SECONDS.toNanos(1))
        // With 1000 total bytes, 250 confirmed after half a second gives 500 bytes per second and
        // progress 25.0. Timing starts when the queue is built, not at the first send.
        val progress = tracking.totalBytesWritten.toDouble() / tracking.totalBytes
        stats = Stats(tracking.totalBytes, bytesPerSecond, progress * 100, totalDuration)
    }

    fun getNextMessage(): Command {
        val nextMessage = messageQueue.firstOrNull()
        return if (nextMessage != null) {
            messageQueue.removeAt(0)
            currentMessage = nextMessage
            Command.Message(nextMessage)
        } else {
            currentMessage = null
            Command.Done
        }
    }

    fun success() {
        // If getNextMessage is called again before success, the earlier message is replaced and
        // its bytes are never counted. Calling success with no current message does nothing.
        currentMessage?.apply { updateTracking(this) }
        currentMessage = null
    }

    sealed class Command {
        object Done : Command()
        class Message(val message: FirmwareMessage) : Command()
    }
}
