/*
 * Gives dialogs one shared listener object that ignores the dialog and the button pressed.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.content.DialogInterface

/**
 * no-op click listener
 */
object ExitConfirmationClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // no-op
    }
}
