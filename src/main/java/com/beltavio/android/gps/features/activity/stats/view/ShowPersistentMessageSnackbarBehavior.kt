/*
 * Snackbar behavior that returns false for swipe dismissal, so the user cannot swipe the snackbar
 * away.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

class ShowPersistentMessageSnackbarBehavior : BaseTransientBottomBar.Behavior() {

    override fun canSwipeDismissView(child: View): Boolean {
        return false
    }
}
