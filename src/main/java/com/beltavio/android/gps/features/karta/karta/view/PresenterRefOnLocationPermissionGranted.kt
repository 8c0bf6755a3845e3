/*
 * Exposes one KartaFragment's presenter property as a property reference that can be read and
 * written. Each get reads the current field, and set assigns it after a cast.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class PresenterRefOnLocationPermissionGranted(receiver: KartaFragment?): MutablePropertyReference0(
    receiver
) {
    override fun get(): Any? = (receiver as KartaFragment).presenter
    /**
     * Throws if the value is null or is not a Karta.Presenter. In the signature, $ marks Presenter
     * as a type nested in Karta.
     */
    override fun set(value: Any?) {
        (receiver as KartaFragment).presenter = value as Karta.Presenter
    }

    override val name: String
        get() = "presenter"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(KartaFragment::class.java)
    override fun getSignature(): String =
        "getPresenter()Lcom/beltavio/android/gps/features/karta/karta/Karta\$Presenter;"
}
