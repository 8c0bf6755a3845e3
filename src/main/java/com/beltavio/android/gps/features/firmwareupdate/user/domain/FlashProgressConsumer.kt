/*
 * Handles each firmware writer update: keeps its stats as the latest, maps stats.progress into the
 * flash step's share of the progress bar and logs the message type.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter
import com.beltavio.android.network.log.SLog

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class FlashProgressConsumer(private val flashCallable: FlashFirmwareCallable,
                            private val stats: Ref.ObjectRef<FirmwareQueue.Stats?>,
                            private val percentagesRange: Int): Consumer<FirmwareWriter.Update> {
    override fun accept(t: FirmwareWriter.Update) {
        stats.element = t.stats
        // Example: from 20, range 60 and progress 50 give 20 + (50 × 0.6).toInt() = 50.
        flashCallable.presenter.showProgress(flashCallable.flashPercentage.from + (t.stats.progress * (percentagesRange / 100.0)).toInt())
        SLog.i("${t.message.javaClass.simpleName} -> ${t.stats}")
    }
}
