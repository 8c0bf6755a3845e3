/*
 * Dialog click listener that does nothing, whatever dialog or button it receives.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.content.DialogInterface

private object DeletePetClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
