/*
 * Stand-in for the GPS tracker as a Bluetooth LE device (a device that can't be had here), for runs
 * under Robolectric. It advertises over Robolectric's Bluetooth shadows (ShadowBluetoothLeScanner,
 * ShadowBluetoothDevice, ShadowBluetoothGatt), so the app's own scanner, BleCommunicationImpl and
 * TrackerProtocolImpl scan, connect, write, read and get notifications as on a phone. It answers each
 * com.belvinix.protocol message with the tracker's answer in that protocol and keeps what was written
 * (flash, LED, buzzer, live mode) for the run to read; reports and sensor-log records come from what
 * the run puts in.
 */
package trackerdevice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPackageManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TrackerDevice private constructor(val trackerId: String, val model: Model, val macAddress: String) {

    /** The tracker models: the service each advertises and its write and notify characteristics. */
    enum class Model(service: String, write: String, listen: String) {
        CAT("73180001-1209-416B-8695-777A4EEF2568", "73180002-1209-416B-8695-777A4EEF2568", "73180003-1209-416B-8695-777A4EEF2568"),
        DOG("C1670001-2C5D-42FD-BE9B-1F2DD6681818", "C1670003-2C5D-42FD-BE9B-1F2DD6681818", "C1670002-2C5D-42FD-BE9B-1F2DD6681818"),
        V2("69AF0002-F994-3A57-749B-0E0AAD3FCA18", "69AF0003-F994-3A57-749B-0E0AAD3FCA18", "69AF0004-F994-3A57-749B-0E0AAD3FCA18");

        val service: UUID = UUID.fromString(service)
        val write: UUID = UUID.fromString(write)
        val listen: UUID = UUID.fromString(listen)
    }

    /** The sensors whose logs the tracker keeps (bit 0 and bit 1 of a sensor-log request). */
    enum class Sensor { ACCELEROMETER, TEMPERATURE }

    /** One logged sample: seconds since the epoch and its value. */
    data class Record(val timeSeconds: Long, val value: Byte)

    /** A GPS fix as the tracker reports it. */
    data class Position(val lat: Double, val lng: Double, val altitude: Int = 0, val speed: Int = 0, val accuracy: Int = 10, val timeMillis: Long = System.currentTimeMillis())

    // what the app wrote
    @Volatile var ledOn = false; private set
    @Volatile var buzzerOn = false; private set
    @Volatile var liveMode = false; private set
    @Volatile var firmwareUpdateRequests = 0; private set
    /** The serial flash (erased = 0xFF; a write clears bits, as NOR flash does). */
    val flash = ByteArray(FLASH_SIZE) { 0xFF.toByte() }
    /** Every message the app sent, in order. */
    val received: MutableList<ByteArray> = CopyOnWriteArrayList()

    // what the run puts in
    @Volatile var batteryPercent = 80
    @Volatile var firmwareVersion = "1.00.20"
    @Volatile var rssi = -60
    @Volatile var imsi = "262011234567890"
    @Volatile var charging = false
    @Volatile var temperature = 21
    @Volatile var position: Position? = null
    @Volatile var mcc = 262
    @Volatile var mnc = 1
    @Volatile var cellId = 4711
    /** Command ids the tracker refuses (general ack, completion code 0). */
    val refused: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** Command ids the tracker never answers. */
    val unanswered: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    private val logs = mapOf(Sensor.ACCELEROMETER to CopyOnWriteArrayList<Record>(), Sensor.TEMPERATURE to CopyOnWriteArrayList<Record>())

    @Volatile private var inRange = true
    private var gatt: BluetoothGatt? = null
    private var incoming = ByteArray(0)
    private var lastChunkAt = 0L

    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)

    fun sensorLog(sensor: Sensor): List<Record> = logs.getValue(sensor).toList()

    fun addSensorRecords(sensor: Sensor, vararg records: Record) {
        logs.getValue(sensor).addAll(records)
    }

    /** The flash bytes from address on. */
    fun flash(address: Int, length: Int): ByteArray = flash.copyOfRange(address, address + length)

    /** Goes out of range: stops advertising and drops the link. */
    fun leave() {
        inRange = false
        air.execute { gatt?.let { shadow(it).notifyDisconnection(macAddress) } }
    }

    /** Back in range. */
    fun comeBack() {
        inRange = true
    }

    private fun scanResult(): ScanResult {
        val name = trackerId.toByteArray()
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(model.service.leastSignificantBits).putLong(model.service.mostSignificantBits).array()
        // flags, the complete list of 128-bit services, the complete local name
        val bytes = byteArrayOf(2, 1, 6, 17, 7) + uuid + byteArrayOf((name.size + 1).toByte(), 9) + name
        return ScanResult(device, ScanRecord.parseFromBytes(bytes), rssi, SystemClock.elapsedRealtimeNanos())
    }

    private fun shadow(gatt: BluetoothGatt): ShadowBluetoothGatt = Shadow.extract(gatt)

    /** A new GATT connection from the phone: offer the tracker's services and accept the link a moment later. */
    private fun onConnect(newGatt: BluetoothGatt) {
        if (!inRange) return
        val shadow = shadow(newGatt)
        val app = shadow.gattCallback
        val service = BluetoothGattService(model.service, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(model.write, PROPERTY_WRITE, PERMISSION_WRITE)
        val listen = BluetoothGattCharacteristic(model.listen, PROPERTY_NOTIFY, PERMISSION_READ)
        listen.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(write)
        service.addCharacteristic(listen)
        val info = BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        info.addCharacteristic(object : BluetoothGattCharacteristic(FIRMWARE, PROPERTY_READ, PERMISSION_READ) {
            override fun getValue(): ByteArray = firmwareVersion.toByteArray()
        })
        val battery = BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        battery.addCharacteristic(object : BluetoothGattCharacteristic(BATTERY_LEVEL, PROPERTY_READ, PERMISSION_READ) {
            override fun getValue(): ByteArray = byteArrayOf(batteryPercent.toByte())
        })
        listOf(service, info, battery).forEach(shadow::addDiscoverableService)
        shadow.allowCharacteristicNotification(listen)
        shadow.setRssi(rssi)
        // Robolectric's GATT answers inside the call; over the air the answer comes a moment later
        fun later(delay: Long = GATT_DELAY_MS, callback: () -> Unit) = air.schedule(callback, delay, TimeUnit.MILLISECONDS)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                later(SETUP_DELAY_MS) { app.onDescriptorWrite(gatt, descriptor, status) }
            }

            @Deprecated("the app reads the value from the characteristic")
            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                later(SETUP_DELAY_MS) { app.onCharacteristicRead(gatt, characteristic, status) }
            }

            override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
                later { app.onReadRemoteRssi(gatt, rssi, status) }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val chunk = characteristic.value.copyOf()
                later { app.onCharacteristicWrite(gatt, characteristic, status) }
                air.schedule({ receive(chunk, gatt, listen, app) }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS)
            }
        })
        gatt = newGatt
        air.schedule({ if (inRange) shadow.notifyConnection(macAddress) }, CONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
    }

    /** Joins written chunks into messages; answers each complete one with notifications of at most 20 bytes. */
    private fun receive(chunk: ByteArray, gatt: BluetoothGatt, listen: BluetoothGattCharacteristic, app: BluetoothGattCallback) {
        val now = SystemClock.uptimeMillis()
        if (now - lastChunkAt > 1000) incoming = ByteArray(0)
        lastChunkAt = now
        incoming += chunk
        while (incoming.size >= 2) {
            val size = (ByteBuffer.wrap(incoming).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF) + 2
            if (incoming.size < size) return
            val message = incoming.copyOf(size)
            incoming = incoming.copyOfRange(size, incoming.size)
            received += message
            val answer = answer(message) ?: continue
            if (!inRange) return
            answer.toList().chunked(20).forEach {
                val bytes = it.toByteArray()
                listen.value = bytes
                app.onCharacteristicChanged(gatt, listen, bytes)
            }
        }
    }

    private fun answer(message: ByteArray): ByteArray? {
        val input = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN)
        input.short
        if (!input.hasRemaining()) return null
        val cmd = input.get().toInt() and 0xFF
        if (cmd in unanswered) return null
        if (cmd in refused) return ack(cmd, false)
        return when (cmd) {
            GENERAL_ACK -> ack(cmd, true)
            LED -> ack(cmd, true).also { ledOn = pattern(input) }
            BUZZER -> ack(cmd, true).also { buzzerOn = pattern(input) }
            LIVE_MODE -> ack(cmd, true).also { liveMode = input.get().toInt() == 1 }
            POSITION_REPORT -> positionReport()
            NETWORK_REPORT -> networkReport()
            HW_REPORT -> hwReport()
            SENSOR_LOG -> sensorLog(input)
            FLASH_WRITE -> {
                val address = input.int
                val data = ByteArray(input.short.toInt() and 0xFFFF).also { input.get(it) }
                if (address < 0 || address + data.size > FLASH_SIZE) return ack(cmd, false)
                data.forEachIndexed { i, b -> flash[address + i] = (flash[address + i].toInt() and b.toInt()).toByte() }
                ack(cmd, true)
            }
            FLASH_ERASE_SECTOR -> {
                val address = input.int
                val end = address + (input.short.toInt() and 0xFFFF) * SECTOR_SIZE
                if (address < 0 || address % SECTOR_SIZE != 0 || end > FLASH_SIZE) return ack(cmd, false)
                flash.fill(0xFF.toByte(), address, end)
                ack(cmd, true)
            }
            FIRMWARE_UPDATE -> ack(cmd, true).also { firmwareUpdateRequests++ }
            else -> ack(cmd, false)
        }
    }

    /** LED and buzzer: the LED index or priority, 8 pattern bytes, the repeat count; played more than once it is on. */
    private fun pattern(input: ByteBuffer): Boolean {
        input.position(input.position() + 9)
        return (input.get().toInt() and 0xFF) > 1
    }

    private fun positionReport(): ByteArray {
        val fix = position ?: return reply(POSITION_REPORT + REPLY, ByteArray(0))
        return reply(POSITION_REPORT + REPLY, ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN)
            .put(time(fix.timeMillis))
            .putInt(Math.round(fix.lat * 1e7).toInt()).putInt(Math.round(fix.lng * 1e7).toInt())
            .putShort(fix.altitude.toShort()).putShort(fix.speed.toShort()).putShort(0)
            .putShort(fix.accuracy.toShort()).putShort(fix.accuracy.toShort())
            .put(1).put(8).put(rssiByte()).put(byteArrayOf(40, 38, 35, 30)).array())
    }

    private fun networkReport() = reply(NETWORK_REPORT + REPLY, ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
        .put(time(System.currentTimeMillis())).put(1)
        .putShort(mcc.toShort()).putShort(mnc.toShort()).putShort(1).putShort(cellId.toShort())
        .putShort(60).put(7).put(rssiByte()).array())

    private fun hwReport(): ByteArray {
        val digits = imsi.padEnd(16, 'F').chunked(2).map { (it[0].digitToInt(16) shl 4 or it[1].digitToInt(16)).toByte() }
        var status = if (charging) 1 else 0
        if (batteryPercent >= 100 && charging) status = status or 2
        if (batteryPercent <= 15) status = status or 4
        if (batteryPercent <= 5) status = status or 8
        return reply(HW_REPORT + REPLY, ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
            .put(digits.toByteArray()).put(status.toByte()).put(batteryPercent.toByte())
            .putShort((3500 + batteryPercent * 7).toShort()).putInt(0)
            .putShort(logs.getValue(Sensor.ACCELEROMETER).size.toShort()).putShort(0)
            .putShort(logs.getValue(Sensor.TEMPERATURE).size.toShort())
            .putInt(0).putInt(0).put(0).put(temperature.toByte()).array())
    }

    /** Sensor mask (bit 0 accelerometer, bit 1 temperature, bit 6 compressed), first index, count, flags (bit 0 erase). */
    private fun sensorLog(input: ByteBuffer): ByteArray {
        val sensors = input.get().toInt()
        val start = input.int
        val count = input.short.toInt() and 0xFFFF
        val erase = input.get().toInt() and 1 != 0
        val log = when {
            sensors and 1 != 0 -> logs.getValue(Sensor.ACCELEROMETER)
            sensors and 2 != 0 -> logs.getValue(Sensor.TEMPERATURE)
            else -> CopyOnWriteArrayList()
        }
        if (erase) {
            log.clear()
            return reply(SENSOR_LOG_REPLY, byteArrayOf(0))
        }
        val records = log.drop(start).take(count)
        val deltas = records.zipWithNext { a, b -> b.timeSeconds - a.timeSeconds }
        val out = ByteBuffer.allocate(1 + records.size * 5).order(ByteOrder.LITTLE_ENDIAN)
        if (sensors and 0x40 != 0 && records.isNotEmpty() && deltas.all { it in 0..255 }) {
            out.put(0x40).putInt(records[0].timeSeconds.toInt()).put(records[0].value)
            records.drop(1).forEachIndexed { i, r -> out.put(deltas[i].toByte()).put(r.value) }
        } else {
            out.put(0)
            records.forEach { out.putInt(it.timeSeconds.toInt()).put(it.value) }
        }
        return reply(SENSOR_LOG_REPLY, out.array().copyOf(out.position()))
    }

    private fun rssiByte() = (rssi + 113).coerceIn(0, 63).toByte()

    private fun time(millis: Long): ByteArray = Calendar.getInstance().apply { timeInMillis = millis }.let {
        byteArrayOf(
            (it.get(Calendar.YEAR) - 2000).toByte(), (it.get(Calendar.MONTH) + 1).toByte(), it.get(Calendar.DAY_OF_MONTH).toByte(),
            it.get(Calendar.HOUR_OF_DAY).toByte(), it.get(Calendar.MINUTE).toByte(), it.get(Calendar.SECOND).toByte()
        )
    }

    companion object {
        const val FLASH_SIZE = 0x100000
        const val SECTOR_SIZE = 0x1000
        // a tracker takes a moment to accept a link and to answer, as over the air
        private const val CONNECT_DELAY_MS = 300L
        private const val GATT_DELAY_MS = 40L
        private const val SETUP_DELAY_MS = 200L
        private const val ANSWER_DELAY_MS = 100L
        private const val REPLY = 0x7E
        private const val GENERAL_ACK = 0
        private const val ACK_REPLY = 0x80
        private const val POSITION_REPORT = 5
        private const val NETWORK_REPORT = 6
        private const val HW_REPORT = 7
        private const val LED = 8
        private const val LIVE_MODE = 14
        private const val FLASH_WRITE = 17
        private const val FLASH_ERASE_SECTOR = 18
        private const val FIRMWARE_UPDATE = 20
        private const val BUZZER = 25
        private const val SENSOR_LOG = 0x1B
        private const val SENSOR_LOG_REPLY = 0x8E
        private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        private val FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
        private val BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        private val BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

        /** The air between phone and trackers: one thread that advertises and answers. */
        private val air = object : ScheduledThreadPoolExecutor(1, { Thread(it, "tracker-air").apply { isDaemon = true } }) {
            // a fault of the stand-in shows in the run's output instead of vanishing in the executor
            override fun afterExecute(r: Runnable, t: Throwable?) {
                ((r as? Future<*>)?.takeIf { it.isDone && !it.isCancelled }?.let { runCatching { it.get() }.exceptionOrNull() } ?: t)
                    ?.printStackTrace()
            }
        }
        private val nearby = CopyOnWriteArrayList<TrackerDevice>()
        @Volatile private var advertising = false

        private fun reply(id: Int, body: ByteArray): ByteArray =
            ByteBuffer.allocate(3 + body.size).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((1 + body.size).toShort()).put(id.toByte()).put(body).array()

        private fun ack(cmd: Int, ok: Boolean) = reply(ACK_REPLY, byteArrayOf(cmd.toByte(), if (ok) 1 else 0))

        /** A tracker near the phone, advertising as [trackerId] (its hardware id) of the given model. */
        @JvmStatic
        @JvmOverloads
        fun nearby(trackerId: String, model: Model = Model.V2, macAddress: String = macOf(trackerId)): TrackerDevice {
            val tracker = TrackerDevice(trackerId, model, macAddress)
            Shadow.extract<ShadowBluetoothDevice>(tracker.device).setName(trackerId)
            Shadow.extract<ShadowBluetoothDevice>(tracker.device).setGattConnectionInterceptor { tracker.onConnect(it) }
            if (!advertising) air.scheduleWithFixedDelay(::advertise, 0, 200, TimeUnit.MILLISECONDS)
            advertising = true
            nearby += tracker
            return tracker
        }

        /** Every tracker leaves; the next run starts with none. */
        @JvmStatic
        fun removeAll() {
            nearby.forEach(TrackerDevice::leave)
            nearby.clear()
        }

        /** The address the backend stand-in records for this hardware id (stubs/stubserver, Trackers.mac). */
        private fun macOf(trackerId: String): String = trackerId.hashCode().let { h ->
            "C0:%02X:%02X:%02X:%02X:%02X".format((h shr 24) and 0xFF, (h shr 16) and 0xFF, (h shr 8) and 0xFF, h and 0xFF, trackerId.length and 0xFF)
        }

        /** Delivers each tracker's advertisement to every running scan of the phone. */
        private fun advertise() {
            try {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (!adapter.isEnabled) return
                val scanner = adapter.bluetoothLeScanner ?: return
                val scans = Shadow.extract<ShadowBluetoothLeScanner>(scanner).scanCallbacks.toList()
                nearby.filter { it.inRange }.forEach { tracker ->
                    scans.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, tracker.scanResult()) }
                }
            } catch (e: RuntimeException) {
                // a scan started or stopped meanwhile; the next round sees it
            }
        }

        /** The phone's Bluetooth (LE) switched on or off, with the broadcast the system sends. */
        @JvmStatic
        fun bluetooth(on: Boolean) {
            Shadow.extract<ShadowPackageManager>(RuntimeEnvironment.getApplication().packageManager)
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val previous = adapter.state
            Shadow.extract<ShadowBluetoothAdapter>(adapter).setEnabled(on)
            RuntimeEnvironment.getApplication().sendBroadcast(
                Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, adapter.state)
            )
        }

        /** Runs the main looper (where the app's Bluetooth callbacks land) until [done] holds or the time is up. */
        @JvmStatic
        @JvmOverloads
        fun runUntil(timeoutMillis: Long = 20_000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMillis
            while (System.currentTimeMillis() < end) {
                Shadow.extract<ShadowLooper>(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(10)
            }
            return done()
        }
    }
}
