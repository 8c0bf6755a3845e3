package com.beltavio.android.gps.features.ble

import android.location.Location
import android.location.LocationManager
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice
import java.util.concurrent.TimeUnit

/**
 * The BLE background engine: with the app in the foreground it scans, finds the user's
 * tracker (the BLE stand-in) nearby and connects; commands sent through its command module reach
 * the tracker and come back with its answer; on the app's return the keep-alive checks the
 * tracker and the connection time goes to the backend. With the tracker nearby (and the
 * remote config allowing it), the phone's location goes to the backend as the tracker's position.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BleEngineTest {

    private val ble get() = MyApplication.instance.bleModule

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    /** Sends the command as the app does; while another BLE job holds the link (or the pool is taking it back), it waits its turn. */
    private fun <T> send(command: BleCommand<T>): TestObserver<T> {
        val result = Single.defer { ble.commandModule.sendCommand(command) }
            .retryWhen { errors -> errors.flatMap { if (it is BleConnectionPool.ConnectionPoolException) Flowable.timer(200, TimeUnit.MILLISECONDS) else Flowable.error(it) } }
            .subscribeOn(Schedulers.io()).test()
        TrackerDevice.runUntil { result.isTerminated }
        return result
    }

    @Test
    fun connectsTheTrackerNearbyAndItsCommandsGetTheTrackersAnswer() {
        val tracker = BleRun("anna@example.com", "DOG0001").connected().tracker
        assertTrue(ble.recentDiscoveredDevicesModule.recentDiscoveredDevicesCache.wasSeenWithin("DOG0001", 1, TimeUnit.MINUTES))

        send(BleCommand.StartLed("DOG0001")).assertComplete()
        assertTrue(tracker.ledOn)
        send(BleCommand.StartLiveTracking("DOG0001")).assertComplete()
        assertTrue(tracker.liveMode)
        tracker.batteryPercent = 57
        send(BleCommand.ReadBattery("DOG0001")).assertValue(57)
    }

    @Test
    fun aRefusedCommandFailsAnUnansweredOneEndsInItsTimeoutAndBluetoothOffDropsTheLink() {
        val tracker = BleRun("ben@example.com", "DOG0002").connected().tracker
        tracker.refused += 8
        tracker.unanswered += 25

        send(BleCommand.StartLed("DOG0002")).assertError(TrackerProtocol.NotAcknowledgedException::class.java)
        assertEquals(false, tracker.ledOn)
        send(BleCommand.StartBuzzer("DOG0002")).assertError(Exception::class.java)
        assertEquals(false, tracker.buzzerOn)

        // the phone's Bluetooth switched off drops the link
        TrackerDevice.bluetooth(false)
        assertTrue(TrackerDevice.runUntil { MyApplication.instance.bleModule.connectionModule.connectionStatus["DOG0002"] is BleCommunication.ConnectionStatus.Disconnected })
    }

    @Test
    fun aTrackerConnectedWhenTheAppWentAwayIsCheckedOnItsReturnAndItsConnectionTimeSent() {
        val run = BleRun("cleo@example.com", "DOG0003").connected()

        run.launcher.pause().stop()
        run.launcher.restart().resume()

        // the stand-in's record of the app's analytics calls (ble_connection_time carries the tracker)
        assertTrue(TrackerDevice.runUntil { backendEvents().contains("\"device\":{\"device_hw_id\":\"DOG0003\"}") })
    }

    @Test
    fun withTheTrackerNearbyThePhonesLocationIsUploadedAsItsPosition() {
        backend.setConfig("tractivegps.phoneposition.override.enabled", "true")
        backend.setConfig("tractivegps.phoneposition.override.phone_location_uploadinterval", "1")
        val run = BleRun("eva@example.com", "DOG0005").connected()
        shadowOf(run.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.2082; longitude = 16.3738; accuracy = 12f; time = System.currentTimeMillis() }
        )
        // the remote config the first sync fetched counts from the app's next return to the foreground
        run.launcher.pause().stop()
        run.launcher.restart().resume()

        assertTrue(TrackerDevice.runUntil { trackerAsTheUserSeesIt("DOG0005").contains("\"sensor_used\":\"PHONE\"") })
        assertTrue(trackerAsTheUserSeesIt("DOG0005"), trackerAsTheUserSeesIt("DOG0005").contains("\"latlong\":[48.2082,16.3738]"))
    }

    /** The tracker as the backend stand-in answers the user for it. */
    private fun trackerAsTheUserSeesIt(hwId: String): String =
        callBackend("GET", "v3/tracker/$hwId", token = CommonsSharedPrefHelper.getInstance().token)

    /** What the stand-in recorded of the app's analytics calls. */
    private fun backendEvents(): String = callBackend("GET", "_admin/events")
}
