/*
 * Exposes one KartaFragment's headerView property as a property reference that can be read and
 * written. The get and set methods go straight to the field, and name, owner and getter signature
 * identify it to Kotlin reflection.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class HeaderViewRefOnHiddenChanged(receiver: KartaFragment?): MutablePropertyReference0(
    receiver
) {
    override fun get(): Any? = (receiver as KartaFragment).headerView
    /**
     * A null or non-MapHeader value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as KartaFragment).headerView = value as MapHeader
    }

    override val name: String
        get() = "headerView"
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(KartaFragment::class.java)
    override fun getSignature(): String =
        "getHeaderView()Lcom/beltavio/android/gps/features/karta/common/view/ui/MapHeader;"
}
