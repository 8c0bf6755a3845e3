/*
 * Singleton zero-argument callback that does nothing whenever it is invoked.
 */
package com.beltavio.android.gps.features.tracker.view.ui

internal object BackNavigationNoOp: () -> Unit {
    override fun invoke() {
        // No op.
    }
}
