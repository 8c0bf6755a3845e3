/*
 * Dialog click listener that ignores every click, whatever dialog or button it is given.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.content.DialogInterface

private object EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { /** no-op */ }
    }
