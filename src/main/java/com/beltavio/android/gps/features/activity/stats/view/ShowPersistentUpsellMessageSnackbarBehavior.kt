/*
 * Snackbar behavior for upsell messages that returns false for swipe dismissal, so the user cannot
 * swipe it away.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

class ShowPersistentUpsellMessageSnackbarBehavior : BaseTransientBottomBar.Behavior() {

    override fun canSwipeDismissView(child: View): Boolean {
        return false
    }
}
