/*
 * Keeps one Bluetooth LE GATT link to a single device, picked by macAddress, and offers it as
 * blocking calls: connect, disconnect, discover, characteristic read, RSSI read, chunked write
 * with a collected notification reply, and connection priority. The platform calls
 * bluetoothCallback, which pushes results into relays. Each public method builds an Rx chain that
 * starts one GATT operation, waits on the matching relay and blocks the caller until a value, a
 * timeout or an error arrives. The shared state is gatt, the characteristics map (filled on
 * service discovery, cleared by disconnect) and state with its stateRelay. read, write, RSSI and
 * priority calls return GattIsNull until connect has assigned gatt.
 */
package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.belvinix.protocol.EndianCorrectInputStream
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.communication.BleException.CharacteristicMissing
import com.beltavio.android.gps.features.ble.communication.BleException.CharacteristicNotificationSet
import com.beltavio.android.gps.features.ble.communication.BleException.CharacteristicReadSet
import com.beltavio.android.gps.features.ble.communication.BleException.ConnectionState
import com.beltavio.android.gps.features.ble.communication.BleException.DescriptorMissing
import com.beltavio.android.gps.features.ble.communication.BleException.DescriptorWriteSet
import com.beltavio.android.gps.features.ble.communication.BleException.GattIsNull
import com.beltavio.android.gps.features.ble.communication.BleException.InvalidPackageSize
import com.beltavio.android.gps.features.ble.communication.BleException.NoCharacteristicsDiscovered
import com.beltavio.android.gps.features.ble.communication.BleException.RssiReadFailure
import com.beltavio.android.gps.features.ble.communication.BleException.ServiceDiscovery
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.extension.mapResult
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.ble.scanner.DiscoverScan
import com.beltavio.android.gps.features.ble.scanner.vendor.BleConnectionCompat
import com.beltavio.android.network.log.SLog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.toObservable
import io.reactivex.rxkotlin.zipWith
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * One instance serves one device address. bluetoothThread picks the scheduler on which GATT
 * operations are started. The default bleLog discards everything.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleCommunicationImpl constructor(
    override val macAddress: String,
    private val context: Context,
    override val config: TrackerBleConfig,
    bleLog: BleLog = BleLog.noOp,
    bluetoothThread: BleCommunication.Thread = BleCommunication.Thread.UI
) : BleCommunication {

    /**
     * Prefixes every message and error with macAddress before passing it to the given bleLog.
     */
    private val logger = object : BleLog {
        override fun logMessage(message: String) {
            bleLog.logMessage("$macAddress: $message")
        }

        override fun logError(error: String) {
            bleLog.logError("$macAddress: $error")
        }
    }

    /**
     * Assigned in init. UI maps to the Android main thread. BACKGROUND maps to a single-thread
     * executor, so GATT calls issued through it run one at a time, in order.
     */
    internal val bluetoothScheduler: Scheduler
    private val bleConnect = BleConnectionCompat(context, logger)
    private val discoverScan = DiscoverScan()

    internal val writeUUID: UUID = config.writeUuid
    private val listenUUID: UUID = config.listenUuid

    // Bluetooth vars
    private var gatt: BluetoothGatt? = null
    /**
     * Built by onServicesDiscovered from every characteristic of every service. associateBy keeps
     * the last characteristic when two of them share a UUID. disconnect replaces it with an empty
     * map.
     */
    internal var characteristics: Map<UUID, BluetoothGattCharacteristic> = emptyMap()
    /**
     * Changed only through setState, so the field and stateRelay stay in step.
     */
    private var state = BleCommunication.State.IDLE

    /**
     * PublishRelay does not replay. A chain sees only values emitted after it subscribes, which is
     * why each method subscribes to its relay in the same chain that starts the operation.
     */
    val readRelay: PublishRelay<ByteArray> = PublishRelay.create()
    val notificationRelay: PublishRelay<ByteArray> = PublishRelay.create()
    val writeRelay: PublishRelay<ByteArray> = PublishRelay.create()
    val descriptorWriteRelay: PublishRelay<ByteArray> = PublishRelay.create()
    /**
     * connectionErrorHandler merges this relay into a chain, so any error emitted here fails every
     * chain wrapped that way that is running at that moment.
     */
    val connectionErrorRelay: PublishRelay<BleException> = PublishRelay.create()
    val rssiReadRelay: PublishRelay<Int> = PublishRelay.create()

    /**
     * BehaviorRelay keeps the latest status for new subscribers. It starts as Disconnected with
     * reason NotConnected.
     */
    override val connectionStatusRelay = BehaviorRelay
        .createDefault<BleCommunication.ConnectionStatus>(
            BleCommunication.ConnectionStatus.Disconnected(
                BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected
            )
        )

    /**
     * connect waits on this for SERVICES_DISCOVERED. onServicesDiscovered and disconnect feed it
     * through setState.
     */
    private val stateRelay = PublishRelay.create<BleCommunication.State>()

    private val bluetoothCallback = object : BluetoothGattCallback() {
        // When status is not GATT_SUCCESS, sendData only logs the error and emits nothing. A chain
        // waiting on that relay then ends only through its timeout.
        private fun sendData(
            relay: PublishRelay<ByteArray>,
            status: Int,
            getValue: () -> ByteArray,
            getError: () -> BleException
        ) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                logger.logError(getError().details)
            } else {
                relay.accept(getValue())
            }
        }

        // Notifications are forwarded with no status check. write collects them as the reply.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic
        ) = notificationRelay.accept(characteristic.value)

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) = sendData(
            readRelay,
            status,
            { characteristic.value },
            { BleException.CharacteristicRead(characteristic, status) }
        )

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) = sendData(
            writeRelay,
            status,
            { characteristic.value },
            { BleException.CharacteristicWrite(characteristic, status) }
        )

        // Any failed status, or any new state other than CONNECTED, counts as a loss of
        // connection. It publishes Disconnected(Error) and also a ConnectionState error, which
        // fails the wrapped chains, for example a running connect attempt.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED) {
                connectionStatusRelay.accept(
                    BleCommunication.ConnectionStatus.Disconnected(
                        BleCommunication.ConnectionStatus.DisconnectedReason.Error(
                            ConnectionState(
                                status,
                                newState
                            )
                        )
                    )
                )
                ConnectionState(status, newState).let {
                    connectionErrorRelay.accept(it)
                    logger.logError(it.details)
                }
            } else {
                setState(BleCommunication.State.CONNECTED)
                // Service discovery is posted to bluetoothScheduler rather than called inside the
                // callback.
                bluetoothScheduler.scheduleDirect { gatt.discoverServices() }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) = sendData(
            descriptorWriteRelay,
            status,
            { descriptor.value },
            { BleException.DescriptorWrite(descriptor, status) }
        )

        // A failed RSSI read goes to the error relay, so readRssi fails at once with
        // RssiReadFailure instead of waiting out its 200 ms timeout.
        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> rssiReadRelay.accept(rssi)
                else -> connectionErrorRelay.accept(RssiReadFailure(status))
            }
        }

        // A failed discovery only logs and leaves state unchanged, so a waiting connect ends
        // through its connectionTimeout.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                logger.logError(ServiceDiscovery(status).details)
            } else {
                this@BleCommunicationImpl.characteristics = gatt.services
                    .asSequence()
                    .flatMap { it.characteristics.asSequence() }
                    .associateBy { it.uuid }
                // Finding no characteristics at all is reported as an error and moves the state to
                // DISCONNECTED.
                if (characteristics.isEmpty()) {
                    connectionErrorRelay.accept(NoCharacteristicsDiscovered)
                    setState(BleCommunication.State.DISCONNECTED)
                    logger.logError(NoCharacteristicsDiscovered.details)
                } else {
                    setState(BleCommunication.State.SERVICES_DISCOVERED)
                }
            }
        }
    }

    init {
        this.bluetoothScheduler = when (bluetoothThread) {
            BleCommunication.Thread.UI -> AndroidSchedulers.mainThread()
            BleCommunication.Thread.BACKGROUND -> Schedulers.from(Executors.newSingleThreadExecutor())
        }
    }

    // Turns errors reported through the connection error relay into stream errors
    private inline fun <reified T : Any> connectionErrorHandler(upstream: Observable<T>): Observable<T> =
        Observable.merge<Any>(upstream, connectionErrorRelay)
            .map {
                // Only BleException values come from the error relay. Throwing one turns it into
                // onError for the whole chain. Any other item is an upstream value and is cast
                // back to T.
                when (it) {
                    is BleException -> throw it
                    else -> it as T
                }
            }

    /**
     * Looks up the device through the system BluetoothManager adapter. getRemoteDevice throws
     * IllegalArgumentException when macAddress is not a valid address.
     */
    private fun getDevice(): BluetoothDevice {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter.getRemoteDevice(macAddress)
    }

    /**
     * Used by takeUntil in write. The first packet's header fixes totalLength. Each packet adds
     * its size, and the packet that brings receivedLength to totalLength or more ends the stream,
     * and that packet is still emitted. Example: a header of 40 gives a total of 42. Packets of
     * 20, 20 and 2 bytes give 20/42, 40/42 and 42/42, so the third packet ends the reply. The
     * counters live in the predicate, so each write needs a new one.
     */
    private fun newResponseEndWatcher(
        messageValidation: BleCommunication.MessageValidation?
    ): Predicate<ByteArray> = object : Predicate<ByteArray> {
        private val NOT_INITIALIZED = -1
        private var receivedLength = 0
        private var totalLength = NOT_INITIALIZED

        override fun test(bytes: ByteArray): Boolean {
            if (this.totalLength == NOT_INITIALIZED) {
                // Only the first packet is passed to messageValidation. A null validation skips
                // the check.
                messageValidation?.isMessageInvalid(bytes, ThrowMessageValidation)
                this.totalLength = bytes.getPackageSizeFromHeader()
                logger.logMessage("Expected Package Size: ${this.totalLength}")
            }
            receivedLength += bytes.size
            logger.logMessage("Received ${this.receivedLength}/${this.totalLength}")
            return this.receivedLength >= this.totalLength
        }
    }

    /**
     * All times are System.nanoTime values or differences between them, so they are only
     * meaningful relative to each other.
     */
    class WriteResult(
        val totalWriteTime: Long,
        val writeStartTime: Long,
        val writtenBytes: ByteArray,
        val chunks: List<ChunkResult>
    ) {
        class ChunkResult(
            val chunkNumber: Int,
            val writeStartTime: Long,
            val writeTime: Long,
            val writtenBytes: ByteArray
        )
    }

    /**
     * Filled by write from the timestamped notifications.
     */
    class NotificationResult(
        val responses: List<ByteArray>,
        val totalNotificationTime: Long,
        val firstNotificationReceivedTime: Long
    )

    /**
     * Calls a method named refresh on the gatt's runtime class through reflection. It returns
     * false when gatt is null, when the call throws, or when the result is not a Boolean.
     */
    private fun refresh(): Boolean = try {
        gatt?.let {
            val refresh = it::class.java.getMethod("refresh")
            val result = refresh.invoke(gatt)
            result as? Boolean ?: false
        } ?: false
    } catch (e: Exception) {
        false
    }

    /**
     * The field is set before the relay emits, so subscribers that read state see the new value.
     */
    private fun setState(value: BleCommunication.State) {
        state = value
        stateRelay.accept(value)
    }

    /**
     * Runs connectGatt on bluetoothScheduler, marks the status Connecting and waits for
     * SERVICES_DISCOVERED. It then enables notifications on the listen characteristic and succeeds
     * on the first descriptor-write acknowledgement. The timeout sits upstream of retry, so each
     * attempt gets its own connectionTimeout. blockingFirst blocks the caller, and onErrorReturn
     * turns the final error into Failure instead of throwing.
     */
    override fun connect(
        retries: Long,
        connectionTimeout: Long
    ): BleCommunication.ConnectionResult {
        // Collects the error of every failed attempt, including the last one, for the returned
        // Failure.
        val errors = mutableListOf<Throwable>()
        return connectionErrorHandler(
            Single.fromCallable {
                this.gatt = bleConnect.connectGatt(getDevice(), false, bluetoothCallback)
            }.observeOn(Schedulers.io())
                .doOnSuccess {
                    connectionStatusRelay.accept(
                        BleCommunication.ConnectionStatus.Connecting()
                    )
                }
                .doOnError {
                    connectionStatusRelay.accept(
                        BleCommunication.ConnectionStatus.Disconnected(
                            BleCommunication.ConnectionStatus.DisconnectedReason.CouldNotConnect
                        )
                    )
                }
                .toObservable()
                .flatMap {
                    // Each attempt moves on only when SERVICES_DISCOVERED is published after this
                    // subscription.
                    stateRelay.filter { it == BleCommunication.State.SERVICES_DISCOVERED }
                }
                .observeOn(bluetoothScheduler)
                .doOnNext { state ->
                    val localGatt = this.gatt ?: throw GattIsNull()
                    val characteristic = (
                        characteristics[listenUUID]
                            ?: throw CharacteristicMissing(listenUUID)
                        ).apply {
                        SLog.i("Found characteristic: $uuid - searching for descriptors... ${descriptors.size} in total.")
                        descriptors.forEach {
                            SLog.i("BluetoothGattDescriptor: ${it.uuid}")
                        }
                    }

                    // The descriptor is looked up by config.clientCharacteristicConfig. If it is
                    // absent, the attempt fails with DescriptorMissing.
                    val descriptor = characteristic.getDescriptor(
                        config.clientCharacteristicConfig
                    )
                        ?: throw DescriptorMissing(
                            config.clientCharacteristicConfig.toString()
                        )

                    // The value must be set before writeDescriptor, because that call sends the
                    // descriptor's current value.
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

                    // Notifications are enabled locally first, and only then is the remote
                    // descriptor written. A false from either call throws, which reaches doOnError
                    // and the retry logic.
                    if (!localGatt.setCharacteristicNotification(characteristic, true)) {
                        throw CharacteristicNotificationSet(characteristic)
                    } else if (!localGatt.writeDescriptor(descriptor)) {
                        throw DescriptorWriteSet(descriptor)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { descriptorWriteRelay }
                .doOnNext { logger.logMessage("Notification has been setup") }
        )
            .timeout(connectionTimeout, TimeUnit.MILLISECONDS)
            .doOnError {
                // Runs once for each failed attempt, before retry. The refresh result is only
                // logged. disconnect closes gatt and clears characteristics, so the next attempt
                // starts from a new connectGatt.
                val refreshSuccessful = refresh()
                logger.logMessage("Refresh: $refreshSuccessful")
                this.disconnect()
            }.retry { tries, error ->
                logger.logError(
                    "Retry, Attempt $tries of $retries: ${error::class.java.name}"
                )
                // RxJava counts tries from 1. With retries = 3, failures one and two are retried
                // (1 < 3, 2 < 3), and the third gives 3 < 3 = false, so three attempts are made in
                // all.
                errors.add(error)
                tries < retries
            }
            .map<BleCommunication.ConnectionResult> { BleCommunication.ConnectionResult.Success }
            .doOnError {
                // Runs only after retries are used up. Only a TimeoutException changes the status,
                // to Timeout. Other final errors publish nothing here.
                if (it is TimeoutException) {
                    connectionStatusRelay.accept(
                        BleCommunication.ConnectionStatus.Disconnected(
                            BleCommunication.ConnectionStatus.DisconnectedReason.Timeout
                        )
                    )
                }
            }
            .doOnNext { connectionStatusRelay.accept(BleCommunication.ConnectionStatus.Connected()) }
            .onErrorReturn { BleCommunication.ConnectionResult.Failure(errors) }
            .subscribeOn(bluetoothScheduler)
            .blockingFirst()
    }

    /**
     * Clears the characteristic map and closes gatt; the gatt reference itself is kept. The error
     * paths of connect, readCharacteristic, readRssi and write call it.
     */
    override fun disconnect() {
        characteristics = mapOf()
        this.gatt?.close()
        setState(BleCommunication.State.DISCONNECTED)
        connectionStatusRelay.accept(
            BleCommunication.ConnectionStatus.Disconnected(
                BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected
            )
        )
        logger.logMessage("Disconnected")
    }

    /**
     * Blocks until a scan finds a device whose address equals macAddress, or discoverTime
     * milliseconds pass. A find maps to Value(true).
     */
    override fun discover(discoverTime: Long): Result<Boolean> {
        return discoverScan.discoverFirst(
            discoverTime,
            TimeUnit.MILLISECONDS
        ) { it.device.address == macAddress }
            .mapResult { true }
            .blockingGet()
    }

    /**
     * Reads the first two bytes as a short, masks it to the range 0 to 65535 and adds 2. Example:
     * a short of -1 becomes 0xFFFF, which is 65535, plus 2 gives 65537. An array shorter than two
     * bytes fails in the read.
     */
    fun ByteArray.getPackageSizeFromHeader(): Int =
        EndianCorrectInputStream(ByteArrayInputStream(this), false)
            .readShortCorrect()
            .let {
                // Ignore signed
                it.toInt() and 0xFFFF
            }.plus(2).also {
                require(it >= 0) { throw InvalidPackageSize(it) }
            }

    /**
     * Starts the read on bluetoothScheduler and returns the next value from readRelay, mapped
     * through mapper. It is not wrapped by connectionErrorHandler, so only the 3 s timeout or a
     * thrown lookup or start failure ends it early, and each of these calls disconnect.
     */
    override fun <T> readCharacteristic(
        characteristic: UUID,
        mapper: (ByteArray) -> T
    ): Result<T> {
        val localGatt = this@BleCommunicationImpl.gatt
        return if (localGatt == null) {
            Result.Error(GattIsNull())
        } else {
            Single.fromCallable {
                val char =
                    characteristics[characteristic]
                        ?: throw CharacteristicMissing(characteristic)
                // A false return means the stack did not start the read, so no callback will come.
                val setRead = localGatt.readCharacteristic(char)
                if (!setRead) {
                    throw CharacteristicReadSet(char)
                }
            }.toObservable()
                .observeOn(Schedulers.io())
                .flatMap { readRelay }
                .timeout(3, TimeUnit.SECONDS)
                .doOnError {
                    disconnect()
                }
                .mapResult(mapper)
                .subscribeOn(bluetoothScheduler)
                .blockingFirst()
        }
    }

    /**
     * Starts readRemoteRssi on bluetoothScheduler, then subscribes to rssiReadRelay through
     * andThen. A timeout after 200 ms returns an error but keeps the link. RssiReadFailure or any
     * connection error also calls disconnect.
     */
    override fun readRssi(): Result<Int> {
        val localGatt = gatt

        return if (localGatt == null) {
            Result.Error(GattIsNull())
        } else {
            connectionErrorHandler(
                Single.fromCallable { localGatt.readRemoteRssi() }
                    .observeOn(Schedulers.io())
                    .flatMapCompletable { Completable.complete() }
                    .subscribeOn(bluetoothScheduler)
                    .andThen(rssiReadRelay)
            )
                .timeout(200, TimeUnit.MILLISECONDS)
                .doOnError {
                    // Only errors other than a timeout disconnect.
                    if (it !is TimeoutException) {
                        disconnect()
                    }
                }.mapResult { it }
                .blockingFirst()
        }
    }

    /**
     * Zips two branches that run at the same time. The collector gathers notifications until the
     * end watcher is satisfied, and each gap between packets may be at most packetTimeout. The
     * writer sends data in 20-byte chunks, one at a time. Example: 45 bytes become chunks of 20,
     * 20 and 5, with indexes 0 to 2. The whole write is limited by writeTimeout, fails on
     * connection errors and disconnects on any error. The reply is every notification joined in
     * order, passed through mapper.
     */
    override fun <T> write(
        data: ByteArray,
        mapper: (ByteArray) -> T,
        messageValidation: BleCommunication.MessageValidation?,
        writeTimeout: Long,
        packetTimeout: Long
    ): Result<T> {
        val localGatt = this@BleCommunicationImpl.gatt
        return if (localGatt == null) {
            Result.Error(GattIsNull())
        } else {
            // The start time is taken before either branch subscribes and serves as the base for
            // every logged total.
            val writeStartTime = System.nanoTime()
            Singles.zip(
                notificationRelay
                    .timeout(packetTimeout, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .takeUntil(newResponseEndWatcher(messageValidation))
                    .map {
                        // Each packet is timestamped on arrival for the timing stats.
                        Pair(it, System.nanoTime())
                    }
                    .toList()
                    .map {
                        NotificationResult(
                            responses = it.map { it.first },
                            totalNotificationTime = it.last().second - it.first().second,
                            firstNotificationReceivedTime = it.first().second
                        )
                    }
                    .map { it },
                data.toList()
                    .windowed(20, 20, true)
                    .map { it.toByteArray() }
                    .toObservable()
                    .zipWith(Observable.range(0, Int.MAX_VALUE))
                    .flatMap(
                        { (bytes, index) ->
                            Observable
                                .fromCallable {
                                    // The write characteristic is looked up again for each chunk,
                                    // so a disconnect partway through fails with
                                    // CharacteristicMissing.
                                    val writeCharacteristic = characteristics[writeUUID]
                                        ?: throw CharacteristicMissing(writeUUID)
                                    val writeChunkStartTime = System.nanoTime()
                                    // The chunk is stored in the characteristic before
                                    // writeCharacteristic, which sends that stored value.
                                    writeCharacteristic.value = bytes
                                    // A false return means the stack refused the write, and the
                                    // chain fails instead of waiting on writeRelay.
                                    if (!localGatt.writeCharacteristic(writeCharacteristic)) {
                                        throw BleException.CharacteristicWriteSet(writeCharacteristic)
                                    }
                                    // The chunk's start time is passed on so that writeTime runs
                                    // from the start call to its acknowledgement. maxConcurrent =
                                    // 1 keeps the next chunk from starting before this
                                    // acknowledgement arrives.
                                    writeChunkStartTime
                                }
                                .flatMap { writeChunkStartTime ->
                                    writeRelay.take(1).map { writtenBytes ->
                                        WriteResult.ChunkResult(
                                            chunkNumber = index,
                                            writeStartTime = writeChunkStartTime,
                                            writeTime = System.nanoTime() - writeChunkStartTime,
                                            writtenBytes = writtenBytes
                                        )
                                    }
                                }
                                .subscribeOn(Schedulers.io())
                        },
                        /* maxConcurrent = */ 1
                    )
                    .subscribeOn(Schedulers.io())
                    .toList()
                    .map { it }
                    .map { chunks ->
                        WriteResult(
                            totalWriteTime = System.nanoTime() - writeStartTime,
                            writeStartTime = writeStartTime,
                            writtenBytes = chunks.flatMap { it.writtenBytes.toList() }.toByteArray(),
                            chunks = chunks
                        )
                    }
            )
                .timeout(writeTimeout, TimeUnit.MILLISECONDS)
                .let { connectionErrorHandler(it.toObservable()) }
                .firstOrError()
                .doOnError {
                    // Any failure disconnects, whether a timeout, a validation error, a write
                    // refusal or a connection error.
                    disconnect()
                }
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // Only logs the timings. The wait is measured from the end of the last chunk
                    // to the first notification. Example: the last chunk starts at 100 ms and
                    // takes 15 ms, so it ends at 115 ms. A first notification at 130 ms gives 15
                    // ms, and the figure is negative if the reply arrived before the last
                    // acknowledgement.
                    val (notificationResult, writeResult) = it
                    val chunk = writeResult.chunks.last()
                    val waitForNotificationTime = TimeUnit.NANOSECONDS.toMillis(
                        notificationResult.firstNotificationReceivedTime -
                            (chunk.writeStartTime + chunk.writeTime)
                    )

                    val stats = listOf(
                        "Total Time: ${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - writeStartTime)} ms",
                        "Write Time: ${TimeUnit.NANOSECONDS.toMillis(writeResult.totalWriteTime)} ms",
                        "WaitForNotification Time: $waitForNotificationTime ms",
                        "NotificationProcess Time: ${TimeUnit.NANOSECONDS.toMillis(notificationResult.totalNotificationTime)} ms",
                        "Chunk Write (Sum): ${TimeUnit.NANOSECONDS.toMillis(writeResult.chunks.map { it.writeTime }.sum())} ms}",
                        "Chunk Write Times: ${writeResult.chunks.map { it.writeTime }.map { TimeUnit.NANOSECONDS.toMillis(it) }.joinToString(", ", "[", "]")}"
                    )
                    logger.logMessage(stats.joinToString(prefix = "Write Stats -> "))
                }
                .map { (notificationResult, _) -> notificationResult.responses.flatMap { it.toList() }.toByteArray() }
                .mapResult(mapper)
                .blockingGet()
        }
    }

    /**
     * Returns GattIsNull when there is no gatt. Below Lollipop it reports success without doing
     * anything. Otherwise it maps the enum to the platform constant and makes the request on
     * bluetoothScheduler with a 3 s timeout. A timeout, an error or a false result all become
     * ConnectionPriorityChangeFailure.
     */
    override fun requestConnectionPriority(priority: BleCommunication.ConnectionPriority): Result<Unit> {
        return gatt?.let {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Result.Value(Unit)
            } else {
                val connectionPriority = when (priority) {
                    BleCommunication.ConnectionPriority.HIGH -> BluetoothGatt.CONNECTION_PRIORITY_HIGH
                    BleCommunication.ConnectionPriority.BALANCED -> BluetoothGatt.CONNECTION_PRIORITY_BALANCED
                    BleCommunication.ConnectionPriority.LOW_POWER -> BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER
                }
                Single
                    .fromCallable { it.requestConnectionPriority(connectionPriority) }
                    .subscribeOn(bluetoothScheduler)
                    .observeOn(Schedulers.io())
                    .timeout(3, TimeUnit.SECONDS)
                    .doOnError { error -> error.printStackTrace() }
                    .onErrorResumeNext(Function<Throwable, Single<Boolean>> { Single.just(false) })
                    .flatMap { success ->
                        if (success) {
                            Single.just(success)
                        } else {
                            Single.error<Boolean>(BleException.ConnectionPriorityChangeFailure)
                        }
                    }
                    .mapResult { Unit }
                    .blockingGet()
            }
        } ?: Result.Error(GattIsNull())
    }
}
