/*
 * Creates a new Gson instance on every call, so no instance is shared.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.google.gson.Gson

object GsonProvider : Function0<Gson> {
    override fun invoke() = Gson()
}
