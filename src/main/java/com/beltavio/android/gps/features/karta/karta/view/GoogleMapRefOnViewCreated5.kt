/*
 * Wraps one KartaFragment's googleMap field in a property reference that can be read and written.
 * Each access goes to the field directly, and name, owner and getter signature identify it to
 * Kotlin reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class GoogleMapRefOnViewCreated5(receiver: KartaFragment?): MutablePropertyReference0(
    receiver
) {
    override fun get(): Any? = (receiver as KartaFragment).googleMap
    /**
     * Throws if the value is null or is not a GoogleMap.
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
