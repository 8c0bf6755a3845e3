/*
 * Supplies the active button background color by resolving R.color.BeltavioPrimary against the
 * application context on each call, as an ARGB int.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import androidx.core.content.ContextCompat
import com.beltavio.android.ui.R
import com.beltavio.android.utils.context.BeltavioUtils

object ActiveButtonBackgroundColor : Function0<Int> {

    override fun invoke() =
        ContextCompat.getColor(
            BeltavioUtils.getAppContext(),
            R.color.BeltavioPrimary)
}
