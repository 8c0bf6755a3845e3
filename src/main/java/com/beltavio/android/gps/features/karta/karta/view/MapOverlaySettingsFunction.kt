/*
 * Wraps the presenter's onMapOverlayFromSettingsClicked in a no-argument function object, for any
 * place that takes a () -> Unit callback.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.karta.Karta

internal class MapOverlaySettingsFunction(
    private val presenter: Karta.Presenter
) : () -> Unit {
    override fun invoke() {
        presenter.onMapOverlayFromSettingsClicked()
    }
}
