/*
 * Returns the height_mapmessage dimension in whole pixels, resolved from the application context
 * on every call.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication

object MapMessageHeight : () -> Int {
    override fun invoke(): Int {
        return MyApplication.context
            .getResources()
            .getDimensionPixelSize(R.dimen.height_mapmessage)
    }
}
