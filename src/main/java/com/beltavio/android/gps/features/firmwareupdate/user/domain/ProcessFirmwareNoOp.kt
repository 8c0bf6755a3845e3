/*
 * Supplies a do-nothing zero-argument action, also exposed below as a plain Kotlin function value.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import kotlin.jvm.functions.Function0

object ProcessFirmwareNoOp : Function0<Unit> {
    override operator fun invoke() {}
}

val ProcessingResultMapper: () -> Unit = ProcessFirmwareNoOp::invoke
