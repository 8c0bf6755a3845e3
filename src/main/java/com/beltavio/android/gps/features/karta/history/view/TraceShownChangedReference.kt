/*
 * Makes a History.Presenter's onIsTraceShownChanged callable as a Boolean-to-Unit function bound
 * to that presenter. A view can report trace visibility changes through it.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.History
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Arity 1 matches the single Boolean argument. The presenter is held as the receiver and cast back
 * on each invoke.
 */
class TraceShownChangedReference(presenter: History.Presenter) : FunctionReference(1, presenter), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) = (receiver as History.Presenter).onIsTraceShownChanged(p1)
    override fun getName() = "onIsTraceShownChanged"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(History.Presenter::class.java)
    /**
     * JVM descriptor for a method that takes one boolean and returns void.
     */
    override fun getSignature() = "onIsTraceShownChanged(Z)V"
}
