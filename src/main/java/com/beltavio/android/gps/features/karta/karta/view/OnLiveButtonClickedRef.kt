/*
 * Binds a Karta.Presenter to onLiveButtonClicked as a callable that takes no arguments. Invoke
 * forwards to the presenter, and name, owner and signature describe that target to Kotlin
 * reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class OnLiveButtonClickedRef(receiver: Karta.Presenter?) : FunctionReference(0, receiver),
    Function0<Any?> {
    /**
     * A null receiver throws at this cast, not at construction.
     */
    override fun invoke() {
        (receiver as Karta.Presenter).onLiveButtonClicked()
    }

    override val name: String
        get() = "onLiveButtonClicked"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(Karta.Presenter::class.java)
    override fun getSignature(): String =
        "onLiveButtonClicked()V"
}
