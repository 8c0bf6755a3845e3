/*
 * Flashes a generated firmware image to a simulated CAT tracker through the app's
 * TrackerProtocolImpl. Each test turns Bluetooth on, places a tracker nearby, connects, and
 * subscribes to flashFirmwareObserved with a test observer. It then checks the messages the device
 * received, its flash contents, and its update requests. After each test all trackers are removed,
 * so the next one starts with none.
 */
package com.beltavio.android.gps.features.firmwareupdate

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocolImpl
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareMessage
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice

/** A firmware image is flashed to the tracker (the BLE stand-in) over BLE, message by message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FirmwareFlashTest {

    /**
     * Bytes follow index times 7, truncated to a byte (index 40 gives 280, stored as 24), so a
     * misplaced chunk shows up as different content.
     */
    private val image = ByteArray(TrackerFirmware.Tracker.CAT.headerSize + 1500) { (it * 7).toByte() }
    private val firmware = TrackerFirmware(TrackerFirmware.Tracker.CAT, image)

    /** The app's own BLE link to a CAT tracker nearby, connected. */
    private fun connect(tracker: TrackerDevice): TrackerProtocolImpl {
        // BLE logging is a no-op here, and the link's work runs on the background thread.
        val protocol = TrackerProtocolImpl.create(
            RuntimeEnvironment.getApplication(), tracker.macAddress, TrackerBleConfig.CAT, BleLog.noOp, BleCommunication.Thread.BACKGROUND
        )
        // The test stops here unless the connection result is Success.
        assertTrue(protocol.connect(1, 5000) is BleCommunication.ConnectionResult.Success)
        return protocol
    }

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    @Test
    fun erasesWritesHeaderAndEveryChunkThenRequestsTheUpdate() {
        TrackerDevice.bluetooth(true)
        val tracker = TrackerDevice.nearby("CAT00001", TrackerDevice.Model.CAT)

        val updates = connect(tracker).flashFirmwareObserved(firmware).test()

        updates.assertComplete()
        // The last progress update must reach 100 percent, within 1e-9.
        assertEquals(100.0, updates.values().last().progress, 1e-9)
        // erase, header, three chunks of at most 580 bytes, update request
        assertEquals(1 + 1 + 3 + 1, tracker.received.size)
        // The first six bytes go to the header address and the rest of the image to the payload
        // address.
        assertArrayEquals(image.copyOf(6), tracker.flash(TrackerFirmware.Tracker.CAT.headerAddress, 6))
        assertArrayEquals(image.copyOfRange(6, image.size), tracker.flash(TrackerFirmware.Tracker.CAT.payloadAddress, image.size - 6))
        // The update is requested exactly once, after the last chunk.
        assertEquals(1, tracker.firmwareUpdateRequests)
    }

    @Test
    fun aRefusedMessageStopsTheFlashAtThatMessage() {
        TrackerDevice.bluetooth(true)
        val tracker = TrackerDevice.nearby("CAT00002", TrackerDevice.Model.CAT)
        // the tracker refuses flash writes: the header is the first
        tracker.refused += 17

        val updates = connect(tracker).flashFirmwareObserved(firmware).test()

        // The error must name the header as the failed message.
        updates.assertError { it is FirmwareWriter.MessageFailedException && it.firmwareMessage is FirmwareMessage.Header }
        // The device received only two messages, the erase and the refused header, so nothing is
        // sent after a refusal.
        assertEquals(2, tracker.received.size)
        // Exactly one progress update is emitted before the error.
        assertEquals(1, updates.values().size)
        // No update is requested once a message is refused.
        assertEquals(0, tracker.firmwareUpdateRequests)
    }
}
