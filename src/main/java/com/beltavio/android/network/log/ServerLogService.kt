/*
 * Collects app log messages, echoes each to the local logger and the file writer, and queues those
 * that pass the server filters for batched upload. A periodic RxJava interval, started when the
 * object is first accessed, flushes the queue and keeps fetching filters until a fetch succeeds;
 * log() also flushes early once the queue reaches MAX_LOG_ENTRIES. An upload pairs the queued
 * messages with the app identity, serializes them to JSON with Moshi, compresses the result and
 * posts it as an octet-stream body. loggingEnabled gates logging, sending and the file-log calls.
 */
package com.beltavio.android.network.log

import com.squareup.moshi.Moshi
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.analytics.ServerMessageRequest
import com.beltavio.android.utils.AppUtils
import com.beltavio.android.utils.context.BeltavioUtils
import com.beltavio.android.utils.io.CompressionService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.Collections
import java.util.concurrent.TimeUnit

object ServerLogService {

    val TAG: String = this.javaClass.simpleName

    const val SEND_INTERVAL = 120000L
    const val INITAL_DELAY = 1000L
    const val MAX_LOG_ENTRIES = 50

    /**
     * Stays null until queryFilters succeeds; until then log() falls back to defaultFilterList.
     */
    private var filterList: List<Pair<String, ServerLogLevel>>? = null
    private var sendSubscription: Disposable? = null

    /**
     * Reads and writes that span several steps lock this list explicitly, so a snapshot and its
     * clear happen atomically.
     */
    private val messageQueue = Collections.synchronizedList(mutableListOf<LogMessageInfo>())

    private val appInfo by lazy {
        AppInfo.create()
    }

    private val defaultFilterList by lazy {
        listOf(".*" to ServerLogLevel.VERBOSE)
    }

    internal val serverLogFileService = LogIOWriter()

    val moshi = Moshi.Builder().build()
    val serverRequestJsonAdapter = moshi.adapter(ServerMessageRequest::class.java)

    var loggingEnabled = true

    data class AppInfo(
        val appId: String,
        val version: String,
        val mobileId: String
    ) {
        companion object {
            fun create(): AppInfo {
                val context = BeltavioUtils.getAppContext()
                return AppInfo(
                    AppUtils.getPackageName(context),
                    AppUtils.getAppVersionName(context),
                    AppUtils.getMobileIdentifer(context)
                )
            }
        }
    }

    enum class ServerLogLevel(val level: String) {
        VERBOSE("VERBOSE"),
        DEFAULT("DEFAULT"),
        WARNING("WARNING"),
        ERROR("ERROR"),
        NONE("NONE");

        companion object {
            fun fromLevel(level: String): ServerLogLevel {
                return try {
                    // valueOf is case-sensitive, so any unknown or differently cased string
                    // becomes NONE, which canLog never accepts.
                    ServerLogLevel.valueOf(level)
                } catch (e: Exception) {
                    NONE
                }
            }
        }
    }

    enum class LocalLogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR
    }

    /**
     * The send interval begins as soon as the object is first accessed.
     */
    init {
        resume()
    }

    /**
     * A message passes if at least one filter's regex matches its whole classPath and that
     * filter's level is not NONE and is at or below the message level. For example, a WARNING
     * filter (ordinal 2) passes ERROR and WARNING but drops DEFAULT (ordinal 1); the default
     * VERBOSE filter passes every level.
     */
    private fun canLog(filters: List<Pair<String, ServerLogLevel>>?, classPath: String, serverLogLevel: ServerLogLevel) =
        filters?.filter { Regex(it.first).matches(classPath) }
            ?.filter { it.second != ServerLogLevel.NONE }
            ?.filter { it.second.ordinal <= serverLogLevel.ordinal }
            ?.isNotEmpty() ?: false

    /**
     * Sends all queued messages to the server
     */
    internal fun postMessages() {
        if (!loggingEnabled) return
        // Mapping and clearing inside one lock keeps messages added concurrently from being
        // cleared without being sent.
        val serverMessage = synchronized(messageQueue) {
            if (messageQueue.isEmpty()) return
            TTLog.i(TAG, "Sending server messages...")
            val logMessageRequests = messageQueue.map { it.toServerMessage() }
            ServerMessageRequest(
                appInfo.appId,
                appInfo.version,
                appInfo.mobileId,
                logMessageRequests
            ).also {
                messageQueue.clear()
            }
        }
        // Compression runs outside the lock; an empty result means serialization or compression
        // threw, and the already cleared batch is not posted.
        val compressedInput = serverMessage.toCompressedByteArray()
        if (compressedInput.isNotEmpty()) {
            BeltavioRetrofit.getInstance().loggingApi
                .postLogs(RequestBody.create(MediaType.parse("application/octet-stream"), compressedInput))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    TTLog.i(TAG, "Logs sent to server")
                }, {
                    TTLog.e(TAG, "Log sent failed so much it hurts: ${it?.message}")
                })
        }
    }

    private fun ServerMessageRequest.toCompressedByteArray() = try {
        this.let {
            serverRequestJsonAdapter.toJson(it)
        }.let {
            CompressionService.getInstance().compress(it)
        }
    } catch (e: Exception) {
        byteArrayOf()
    }

    internal fun queryFilters() {
        // On success the whole filterList is replaced; on error it stays null and resume's next
        // tick asks again.
        BeltavioRetrofit.getInstance().loggingApi
            .getFilters(appInfo.appId, appInfo.version, appInfo.mobileId)
            .map {
                it.map {
                    it.filter to ServerLogLevel.fromLevel(it.level)
                }
            }
            .subscribe({
                filterList = it
            }, {
                TTLog.e(TAG, "Could not retrieve filters ${it.message}")
            })
    }

    /**
     * @param message The message you want to log.
     */
    fun log(level: LocalLogLevel, message: String?, stackTraceElement: String? = null, stackLevel: Int = 0) {
        if (message == null) return
        if (!loggingEnabled) return
        val logMessageInfo = LogMessageInfo(message, level, stackTraceElement, stackLevel)

        TTLog.log(logMessageInfo)
        serverLogFileService.addMessage(logMessageInfo)

        // defaultFilterList is never null, so first() always finds a list and the also block
        // always runs.
        listOf(filterList, defaultFilterList).first { filterList -> filterList != null }
            ?.also {
                // This return leaves log() itself, so filtered-out messages are never queued.
                if (!canLog(it, logMessageInfo.classPath, logMessageInfo.serverLevel)) return
                synchronized(messageQueue) {
                    messageQueue.add(logMessageInfo)
                }
                // Check if there are too many messages. If so, then upload them to the server
                if (messageQueue.size >= MAX_LOG_ENTRIES) {
                    // Snapshotting and serialization run on the caller's thread; only the network
                    // call is moved to the io scheduler.
                    postMessages()
                }
            }
    }

    fun pause() = sendSubscription?.dispose()

    fun resume() {
        // The first tick comes after 1 second, then one every 2 minutes; resuming after pause()
        // starts this schedule again.
        sendSubscription = Observable.interval(INITAL_DELAY, SEND_INTERVAL, TimeUnit.MILLISECONDS)
            .retry()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Ticks keep arriving while logging is disabled; they just do nothing.
                if (!loggingEnabled) return@subscribe
                postMessages()
                TTLog.i(TAG, "Periodic message send...")
                if (filterList == null) queryFilters()
            }, {
                // Errors are ignored.
            })
    }

    fun saveFileLog(name: String, withTimestamp: Boolean) {
        if (!loggingEnabled) return
        serverLogFileService.saveFileLog(name, withTimestamp) }

    fun startFileLog() {
        if (!loggingEnabled) return
        serverLogFileService.startFileLog()
    }
}
