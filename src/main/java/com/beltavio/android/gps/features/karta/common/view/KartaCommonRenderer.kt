/*
 * Builds a display name by appending the `R.string.all_demo` text in parentheses when `isDemo` is
 * true, and returns the name unchanged otherwise.
 */
package com.beltavio.android.gps.features.karta.common.view

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.common.KartaCommon

class KartaCommonRenderer(val context: Context) : KartaCommon.Renderer {

    override fun createName(name: String, isDemo: Boolean): String =
        StringBuilder().apply {
            append(name)
            append(
                when (isDemo) {
                    // The suffix starts with a space, so "Car" becomes "Car (…)" with the resource
                    // text inside.
                    true -> StringBuilder(" (").append(context.getString(R.string.all_demo)).append(')').toString()
                    false -> ""
                }
            )
        }.toString()
}
