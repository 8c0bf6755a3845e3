/*
 * Delegates each reminder request, one call each, to the shared-preference helper it was given,
 * with no logic of its own.
 */
package com.beltavio.android.gps.features.cutoff

import com.beltavio.android.gps.utils.LocatorSharedPrefHelper

class CutOffRepository(val preferences : LocatorSharedPrefHelper) : CutOff.Repository  {

    override fun remindMeLaterAndroidUpdate() {
        preferences.remindMeLaterAndroidUpdate()
    }

    override fun remindMeLaterAppUpdate() {
        preferences.remindMeLaterAppUpdate()
    }
}
