/*
 * Binds a History.Presenter's onIllegalDurationSelected as a parameterless callback, so a view can
 * report a rejected duration choice through a plain Function0<Unit>.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.History
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The arity 0 matches Function0, and the presenter becomes the receiver that invoke casts back to
 * History.Presenter.
 */
class IllegalDurationSelectedReference(presenter: History.Presenter) : FunctionReference(0, presenter), Function0<Unit> {
    override fun invoke() = (receiver as History.Presenter).onIllegalDurationSelected()
    override fun getName() = "onIllegalDurationSelected"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(History.Presenter::class.java)
    /**
     * Descriptor for a no-argument, void-returning method.
     */
    override fun getSignature() = "onIllegalDurationSelected()V"
}
