/*
 * Called lazily through Single.defer, it emits the last recorded stats, or fails with "stats not
 * available" when no writer update has set them.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.utils.rx.toSingle

import io.reactivex.Single

import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

class StatsSingleCallable(private val stats: Ref.ObjectRef<FirmwareQueue.Stats?>): Callable<Single<Any>> {
    override fun call(): Single<Any> = stats.element?.toSingle<Any>() ?: Single.error(Exception("stats not available"))
}
