/*
 * Exposes one KartaFragment's googleMap property as a mutable property reference that forwards get
 * and set to the field. Name, owner and getter signature describe the property to Kotlin
 * reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class GoogleMapRefOnViewCreated7(receiver: KartaFragment?): MutablePropertyReference0(
    receiver
) {
    override fun get(): Any? = (receiver as KartaFragment).googleMap
    /**
     * A null or non-GoogleMap value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as KartaFragment).googleMap = value as GoogleMap
    }

    override val name: String
        get() = "googleMap"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(KartaFragment::class.java)
    override fun getSignature(): String =
        "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;"
}
