/*
 * Builds the Single that flashes firmware to the tracker and then emits the last queue stats. Each
 * writer update goes to FlashProgressConsumer, which saves it in a shared holder and moves the
 * progress bar; on completion StatsSingleCallable reads that holder.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

class FlashFirmwareCallable(val presenter: FirmwareUpdatePresenter,
                            val flashPercentage: FirmwareUpdatePresenter.StepPercentage,
                            val firmware: TrackerFirmware,
                            val bleApi: TrackerProtocol): Callable<Single<Any>> {
    override fun call(): Single<Any> {
        // Holder written on each update and read by the deferred callable only after the writer
        // completes; it stays null if no update arrives.
        val stats = Ref.ObjectRef<FirmwareQueue.Stats?>()
        stats.element = null
        val percentagesRange = presenter.flashingPercentages.to - flashPercentage.from
        return FirmwareWriter.create(firmware, bleApi.bleCommunication, presenter.bleLog)
            .timeout(10, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .doOnNext(FlashProgressConsumer(this, stats, percentagesRange))
            .observeOn(Schedulers.io())
            .ignoreElements()
            .andThen(Single.defer(StatsSingleCallable(stats)))
    }
}
