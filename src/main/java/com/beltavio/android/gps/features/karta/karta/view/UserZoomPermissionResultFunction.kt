/*
 * Passes the permission flag through to the presenter's onUserZoomPermissionResult without
 * changing it, so it fits wherever a (Boolean) -> Unit callback is expected.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta

internal class UserZoomPermissionResultFunction(
    private val presenter: Karta.Presenter
) : (Boolean) -> Unit {
    override fun invoke(hasPermission: Boolean) {
        presenter.onUserZoomPermissionResult(hasPermission)
    }
}
