/*
 * Click listener that ignores the clicked view and runs the supplied close action.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.view.View

internal class CloseClickListener(private val closeAction: () -> Unit): View.OnClickListener {

    override fun onClick(v: View?) {
        closeAction()
    }
}
