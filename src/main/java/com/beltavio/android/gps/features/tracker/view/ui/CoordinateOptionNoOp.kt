/*
 * Singleton zero-argument callback whose invocation has no effect at all.
 */
package com.beltavio.android.gps.features.tracker.view.ui

internal object CoordinateOptionNoOp: () -> Unit {
    override fun invoke() {
        // No op.
    }
}
