/*
 * Binds a Karta.Presenter to onArPermissionsResult as a callable that takes one argument. Its
 * name, owner and signature (one Boolean in, no result) describe that target to Kotlin reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ArPermissionsResultRef(receiver: Karta.Presenter?) : FunctionReference(1, receiver),
    (Boolean) -> Any? {
    /**
     * The receiver is cast on every call, so a null receiver throws here rather than when the
     * object is built.
     */
    override fun invoke(granted: Boolean) {
        (receiver as Karta.Presenter).onArPermissionsResult(granted)
    }

    override val name: String
        get() = "onArPermissionsResult"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(Karta.Presenter::class.java)
    override fun getSignature(): String =
        "onArPermissionsResult(Z)V"
}
