/*
 * Returns the compact toolbar height as a float pixel value from LibApp's context resources on
 * each call.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.R

object HeaderHeightProvider : Function0<Float> {

    override fun invoke() = LibApp.getContext().resources.getDimension(R.dimen.compacttoolbar_height)
}
