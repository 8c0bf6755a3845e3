package com.beltavio.android.gps.features.karta.history.view

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to googleMap on the given fragment. Reads and writes go straight to that
 * instance.
 */
class OnViewCreatedGoogleMapReference7(fragment: HistoryFragment) : MutablePropertyReference0(fragment) {
    override fun get() = (receiver as HistoryFragment).googleMap
    override fun getName() = "googleMap"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HistoryFragment::class.java)
    /**
     * Null clears the map. Any non-GoogleMap value throws ClassCastException.
     */
    override fun set(p1: Any?) {
        (receiver as HistoryFragment).googleMap = p1 as GoogleMap?
    }

    override fun getSignature() = "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;"
}
