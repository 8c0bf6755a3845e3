/*
 * Binds a Karta.Presenter to onStatusClicked as a callable that takes no arguments. Name, owner
 * and signature identify the target to Kotlin reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class OnStatusClickedRef(receiver: Karta.Presenter?) : FunctionReference(0, receiver),
    Function0<Any?> {
    /**
     * The receiver is cast on each call, so a null receiver throws here.
     */
    override fun invoke() {
        (receiver as Karta.Presenter).onStatusClicked()
    }

    override val name: String
        get() = "onStatusClicked"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(Karta.Presenter::class.java)
    override fun getSignature(): String =
        "onStatusClicked()V"
}
