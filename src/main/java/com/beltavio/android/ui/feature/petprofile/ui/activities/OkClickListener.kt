/*
 * Dialog click listener that runs the given action on every click, no matter which button was
 * pressed.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.content.DialogInterface

class OkClickListener(private val okAction: () -> (Unit)) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = okAction.invoke()
    }
