/*
 * Gives access to one KartaFragment's googleMap field through a mutable property reference. Reads
 * and writes reach the field directly, and name, owner and getter signature let Kotlin reflection
 * identify the property.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class GoogleMapRefOnResume(receiver: KartaFragment?): MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as KartaFragment).googleMap
    /**
     * Assigning null or any other type throws at the cast.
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
