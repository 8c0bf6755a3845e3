package com.beltavio.android.gps.features.firmwareupdate

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocolImpl
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter
import com.jakewharton.rxrelay2.BehaviorRelay
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** Job 30: a firmware image is flashed to the tracker over BLE, message by message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FirmwareFlashTest {

    /** Stands in for the tracker's BLE link: keeps every frame and answers with a general ack. */
    private class FakeTracker(private val completionCodeFor: (frameIndex: Int) -> Int) : BleCommunication {
        val frames = mutableListOf<ByteArray>()
        override val config = TrackerBleConfig.CAT
        override val macAddress = "00:11:22:33:44:55"
        override val connectionStatusRelay: BehaviorRelay<BleCommunication.ConnectionStatus> =
            BehaviorRelay.createDefault(BleCommunication.ConnectionStatus.Connected())

        override fun connect(retries: Long, connectionTimeout: Long) = throw UnsupportedOperationException()
        override fun disconnect() = Unit
        override fun discover(discoverTime: Long): Result<Boolean> = Result.Value(true)
        override fun readRssi(): Result<Int> = Result.Value(-60)
        override fun requestConnectionPriority(priority: BleCommunication.ConnectionPriority): Result<Unit> = Result.Value(Unit)
        override fun <T> readCharacteristic(characteristic: UUID, mapper: (ByteArray) -> T): Result<T> =
            throw UnsupportedOperationException()

        override fun <T> write(
            data: ByteArray,
            mapper: (ByteArray) -> T,
            messageValidation: BleCommunication.MessageValidation?,
            writeTimeout: Long,
            packetTimeout: Long,
        ): Result<T> {
            frames += data
            // general ack: payload length 3, id 0x80, acknowledged message code, completion code
            val ack = byteArrayOf(3, 0, 0x80.toByte(), data[2], completionCodeFor(frames.size - 1).toByte())
            return Result.Value(mapper(ack))
        }
    }

    private val image = ByteArray(TrackerFirmware.Tracker.CAT.headerSize + 1500) { (it * 7).toByte() }
    private val firmware = TrackerFirmware(TrackerFirmware.Tracker.CAT, image)

    private fun ByteArray.intAt(offset: Int) = ByteBuffer.wrap(this, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int
    private fun ByteArray.shortAt(offset: Int) = ByteBuffer.wrap(this, offset, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()

    @Test
    fun erasesWritesHeaderAndEveryChunkThenRequestsTheUpdate() {
        val tracker = FakeTracker { 1 }

        val updates = TrackerProtocolImpl(tracker).flashFirmwareObserved(firmware).test()

        updates.assertComplete()
        assertEquals(100.0, updates.values().last().progress, 1e-9)
        // erase, header, three chunks of at most 580 bytes, update request
        assertEquals(1 + 1 + 3 + 1, tracker.frames.size)
        val header = tracker.frames[1]
        assertEquals(TrackerFirmware.Tracker.CAT.headerAddress, header.intAt(3))
        assertArrayEquals(image.copyOf(6), header.copyOfRange(9, 9 + header.shortAt(7)))

        val written = tracker.frames.subList(2, 5).mapIndexed { index, frame ->
            assertEquals(TrackerFirmware.Tracker.CAT.payloadAddress + index * TrackerFirmware.CHUNK_SIZE, frame.intAt(3))
            frame.copyOfRange(9, 9 + frame.shortAt(7)).toList()
        }.flatten()
        assertEquals(image.drop(6), written)
    }

    @Test
    fun aRefusedMessageStopsTheFlashAtThatMessage() {
        // the tracker refuses the header (frame 1)
        val tracker = FakeTracker { index -> if (index == 1) 0 else 1 }

        val updates = TrackerProtocolImpl(tracker).flashFirmwareObserved(firmware).test()

        updates.assertError { it is FirmwareWriter.MessageFailedException && it.firmwareMessage is FirmwareMessage.Header }
        assertEquals(2, tracker.frames.size)
        assertTrue(updates.values().size == 1)
    }
}
