/*
 * Keeps a streaming HTTP connection to the channel endpoint open, reads it line by line as JSON
 * messages, and turns them into relay events and local database updates. resume sets the token and
 * calls subscribeToChannel, which disposes of any earlier subscriptions before opening a new
 * stream, while pause only disposes of them. A handshake line pushes the handshake and CONNECTED
 * status, subscribes the channel id to three topics and starts a keep-alive timeout watch. Any
 * line that parses without a JSONException then feeds that watch. tracker_status lines update the
 * tracker table, and a zero-row update triggers a resync of that tracker.
 */
package com.beltavio.android.gps.channel

import android.text.TextUtils
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.network.graph.SyncService
import com.beltavio.android.gps.channel.messages.ChannelMsg
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.channel.messages.Handshake
import com.beltavio.android.gps.channel.messages.KeepAlive
import com.beltavio.android.gps.channel.messages.StartFailed
import com.beltavio.android.gps.channel.messages.TrackerStatus
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RetryWithDelayRx2
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class LongPollingChannel(val mNetwork: BeltavioRetrofit) {

    /**
     * A BehaviorRelay, so a late subscriber first gets the latest of Handshake, KeepAlive,
     * StartFailed, TrackerStatus or a DISCONNECTED ChannelStatus.
     */
    val channelMsgRelay = BehaviorRelay.create<ChannelMsg>()
    /**
     * Gets CONNECTED on each handshake and SUBSCRIBED once all three topic subscriptions complete;
     * no code here pushes any other status to it.
     */
    val channelStatusRelay = BehaviorRelay.create<ChannelStatus.Status>()

    val gson = Gson()

    /**
     * A var because a disposed CompositeDisposable disposes anything added to it at once, so each
     * new connection needs a fresh one.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Builds a one-entry map from the table name "tracker" to the single id and syncs it on the io
     * scheduler; the outcome is only logged. Call sites pass the local id.
     */
    internal fun resynchTrackerTable(_trackerId: Long) {
        val objectTablesToSync = HashMap<String, Collection<Long>>()

        objectTablesToSync["tracker"] = listOf(_trackerId)

        SyncService.syncTableEntry(objectTablesToSync, true)
            .subscribeOn(Schedulers.io())
            .subscribe({
                SLog.i("Synchronized missing tracker table for local tracker $_trackerId")
            }, { e -> SLog.e(e.message) })
    }

    private fun subscribeToChannel(_token: String) {
        // Tears down the previous stream, its topic subscriptions and its timeout watch, so at
        // most one connection set stays alive.
        compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()

        val mDatabase = LocatorDatabaseService.getInstance()
        // Set before the channel request is built below.
        mNetwork.token = _token
        // Created per connection, so a timeout watch never sees lines from an older stream.
        val keepAliveRelay = PublishRelay.create<Boolean>()

        // The whole body is read inside map, so map returns only when the stream is exhausted; its
        // Unit result is ignored by the empty onNext.
        compositeDisposable.add(mNetwork.genericApi.longPollingChannel("${Constants.instance.channelUrl}/channel")
            .map { responseBody ->

                responseBody.source().let { body ->
                    while (!body.exhausted()) {
                        // At end of input readUtf8Line gives null and continue goes back to the
                        // exhausted check.
                        val chunk = body.readUtf8Line() ?: continue

                        var jsonError = false
                        // Only JSONException is caught, from a bad line or a missing "message"
                        // key. A message value with no branch does nothing but still resets the
                        // timeout.
                        run {
                            try {
                                val jsonObj = JSONObject(chunk)
                                when (jsonObj.getString("message")) {
                                    "handshake" -> {
                                        SLog.i("Channel Connected: Handshake Received")

                                        // The first message we get when we connect to the server.
                                        val handshake = gson.fromJson(chunk, Handshake::class.java)
                                        channelMsgRelay.accept(handshake)
                                        channelStatusRelay.accept(ChannelStatus.Status.CONNECTED)

                                        // mergeArray runs the three topic subscriptions together
                                        // and completes when all do; retry() resubscribes all
                                        // three on any error, with no limit or delay.
                                        compositeDisposable.add(
                                            Completable.mergeArray(
                                                mNetwork.channelApi.subscribe(handshake.channelId, "graph_sync"),
                                                mNetwork.channelApi.subscribe(handshake.channelId, "tracker_status"),
                                                mNetwork.channelApi.subscribe(handshake.channelId, "start_failed")
                                            )
                                                .retry()
                                                .subscribeOn(Schedulers.io())
                                                .subscribe({
                                                    SLog.i("Channel Subscribed")
                                                    channelStatusRelay.accept(ChannelStatus.Status.SUBSCRIBED)
                                                },
                                                    { SLog.i("Channel Subscription error") })
                                        )

                                        // timeout errors when 11 s pass with no accept, counted
                                        // from subscription and then from each accept. The error
                                        // ends this watch and is only logged, so it stays stopped
                                        // until the next handshake.
                                        compositeDisposable.add(
                                            keepAliveRelay
                                                .timeout(KEEPALIVE_TIMEOUT_S, TimeUnit.SECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .subscribe({ SLog.v("Channel keep alive received - reset timeout") },
                                                    { SLog.e("Channel Timeout - KeepAlive not received in time.") })
                                        )
                                    }

                                    "keep-alive" -> {
                                        // Only a KeepAlive event; the timer reset comes after the
                                        // when, as for every parsed line.
                                        channelMsgRelay.accept(KeepAlive())
                                    }

                                    "graph_sync" -> {
                                        MyApplication.instance.sync.startSync("graphsync")
                                    }

                                    "start_failed" -> {
                                        SLog.i("Channel Start Failed received: $chunk")

                                        // A StartFailed parse failure is swallowed; nothing is
                                        // pushed, but the line still resets the timeout.
                                        var startFailed: StartFailed? = null
                                        try {
                                            startFailed = gson.fromJson(chunk, StartFailed::class.java)
                                        } catch (_x: Exception) {
                                        }
                                        if (startFailed != null) {
                                            channelMsgRelay.accept(startFailed)
                                        }
                                    }

                                    "tracker_status" -> {
                                        // A Gson or database exception here is not a
                                        // JSONException, so it leaves map and ends the stream for
                                        // retryWhen to handle.
                                        val trackerStatus = gson.fromJson(chunk, TrackerStatus::class.java)
                                        channelMsgRelay.accept(trackerStatus)

                                        // TODO: refactor update position and hardware reports to use only TrackerStatus and maybe intermediary infos.
                                        val trackerLocalId =
                                            if (!TextUtils.isEmpty(trackerStatus.trackerState)) {
                                                // The state is written only when trackerState is
                                                // non-empty; both branches then look up the local id
                                                // by the tracker id.
                                                mDatabase.tracker.updateTrackerState(
                                                    trackerStatus.trackerId,
                                                    trackerStatus.trackerState,
                                                    trackerStatus.trackerStateReason
                                                )
                                                mDatabase.tracker.getTrackerLocalId(trackerStatus.trackerId)
                                            } else {
                                                mDatabase.tracker.getTrackerLocalId(trackerStatus.trackerId)
                                            }

                                        if (trackerStatus.position != null) {
                                            val success = mDatabase.tracker.updatePositionReport(
                                                trackerLocalId,
                                                trackerStatus.position,
                                                trackerStatus.trackerId
                                            )

                                            // Zero updated rows means no matching local row, so
                                            // the tracker table entry is resynced.
                                            if (success == 0) {
                                                resynchTrackerTable(trackerLocalId)
                                            }
                                        }

                                        if (trackerStatus.hardware != null) {
                                            val updatedNo = mDatabase.tracker.updateHardwareReport(
                                                trackerLocalId,
                                                trackerStatus.hardware
                                            )

                                            // Same rule as for positions, but this update returns
                                            // a Long count, so the test is against 0L.
                                            if (updatedNo == 0L) {
                                                resynchTrackerTable(trackerLocalId)
                                            }
                                        }

                                        SLog.i("Position $chunk")

                                        // update tracker command states (always)
                                        mDatabase.tracker.updateTrackerCommandStates(trackerStatus.trackerId, trackerStatus)
                                    }
                                }

                            } catch (e1: JSONException) {
                                jsonError = true
                            }
                        }

                        // Any parsed line counts as proof of life, whatever its message type.
                        if (!jsonError) {
                            try {
                                keepAliveRelay.accept(true)
                            } catch (e1: JSONException) {
                                jsonError = true
                            }
                        }

                        if (jsonError) {
                            SLog.e("Channel Exception- Not able to parse message due to a JSONException.")
                        }
                    }
                }
            }
            .retryWhen(RetryWithDelayRx2(-1, RETRY_DELAY_MILLIS))
            .subscribeOn(Schedulers.io())
            .subscribe({}, object : Consumer<Throwable> {
                // Runs only if retryWhen gives up. It pushes DISCONNECTED on channelMsgRelay, not
                // on channelStatusRelay.
                override fun accept(e: Throwable) {
                    SLog.e("Channel Exception that will never be reached. Because of retryWhen." + e.localizedMessage)
                    channelMsgRelay.accept(ChannelStatus(ChannelStatus.Status.DISCONNECTED))
                }
            }))
    }

    /**
     * Leaves the relays on their last values; no DISCONNECTED is pushed. The disposed composite
     * stays in place until resume replaces it.
     */
    fun pause() {
        SLog.i("Channel - Stop")
        compositeDisposable.dispose()
    }

    /**
     * An empty token returns early and leaves any running connection as it is. Otherwise the
     * stream is torn down and reopened with the new token.
     */
    fun resume(_token: String) {
        SLog.i("Channel - Start")
        if (TextUtils.isEmpty(_token)) {
            SLog.w("Channel - Could not start because there is not token available.")
            return
        }

        subscribeToChannel(_token)
    }

    companion object {
        /**
         * Passed with -1 to RetryWithDelayRx2 as the wait between reconnects.
         */
        const val RETRY_DELAY_MILLIS = 3000
        /**
         * Seconds without a parsed line before the timeout error is logged.
         */
        const val KEEPALIVE_TIMEOUT_S = 11L
    }
}
