/*
 * Wraps presenter::onMapOverlayFromSettingsClicked as a () -> Unit, so invoking it calls that
 * method.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.gps.features.karta.history.History

class MapOverlayFromSettingsClicked(presenter: History.Presenter) : () -> Unit by presenter::onMapOverlayFromSettingsClicked
