/*
 * Binds a History.Presenter's onPreChangeHistoryRange as a zero-argument function returning
 * Boolean. The presenter's answer is passed straight back to whoever invokes it.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.History
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Unlike the other presenter references here, this one is typed Function0<Boolean> because the
 * wrapped method returns a value.
 */
class PreChangeHistoryRangeReference(presenter: History.Presenter) : FunctionReference(0, presenter), Function0<Boolean> {
    override fun invoke() = (receiver as History.Presenter).onPreChangeHistoryRange()
    override fun getName() = "onPreChangeHistoryRange"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(History.Presenter::class.java)
    /**
     * Z after the empty parameter list marks the boolean return.
     */
    override fun getSignature() = "onPreChangeHistoryRange()Z"
}
