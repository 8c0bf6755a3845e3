/*
 * Wraps a HistoryBottomView's collapse() as a zero-argument Kotlin function bound to that view. A
 * caller that only accepts a Function0<Unit> can use it to collapse the view.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.view.ui.HistoryBottomView
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The arity 0 passed to FunctionReference matches Function0, and the view is stored as the bound
 * receiver that invoke casts back.
 */
class CollapseBottomViewReference(view: HistoryBottomView) : FunctionReference(0, view), Function0<Unit> {
    override fun invoke() = (receiver as HistoryBottomView).collapse()
    override fun getName() = "collapse"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HistoryBottomView::class.java)
    /**
     * JVM descriptor for collapse, with no parameters and a void return.
     */
    override fun getSignature() = "collapse()V"
}
