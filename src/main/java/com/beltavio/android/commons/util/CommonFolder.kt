/*
 * Single shared BeltavioFolder instance; getInstance exposes it to Java callers.
 */
package com.beltavio.android.commons.util

import com.beltavio.android.utils.io.BeltavioFolder

object CommonFolder : BeltavioFolder() {

    @JvmStatic
    fun getInstance() = CommonFolder
}
