/*
 * Wraps a History.Presenter's onSeekBarValueChanged as a one-argument Int callback bound to that
 * presenter. Each seek bar value is forwarded unchanged.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.History
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The arity 1 agrees with Function1<Int, Unit>, and the Int is passed through without range checks
 * here.
 */
class SeekBarValueChangedReference(presenter: History.Presenter) : FunctionReference(1, presenter), Function1<Int, Unit> {
    override fun invoke(p1: Int) = (receiver as History.Presenter).onSeekBarValueChanged(p1)
    override fun getName() = "onSeekBarValueChanged"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(History.Presenter::class.java)
    override fun getSignature() = "onSeekBarValueChanged(I)V"
}
