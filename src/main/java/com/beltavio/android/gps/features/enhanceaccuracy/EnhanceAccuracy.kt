/*
 * Contract for a screen that shows what limits location accuracy and lets the user fix each cause.
 * The presenter reacts to lifecycle and fix clicks, reads status from the repository, and tells
 * the view what to show or which system screen or prompt to open.
 */
package com.beltavio.android.gps.features.enhanceaccuracy

import io.reactivex.Observable

interface EnhanceAccuracy {

    // ----------------   Presenter ----------------//

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun pause()

        fun resume()

        fun attemptToCloseView()

        fun onFixBluetoothClicked()

        fun onFixGpsClicked(gpsStatus: Repository.EnhanceAccuracyStatus.GpsStatus)

        fun onFixLocationPermissionClicked()

        fun onGpsBatterySavingModeDialogOkClicked()
    }

    // ----------------   Repository ----------------//

    interface Repository {
        /**
         * One snapshot of the three conditions shown on the screen; each can be fixed separately.
         */
        data class EnhanceAccuracyStatus(val isLocationPermissionGranted: Boolean,
                                         val gpsStatus: GpsStatus,
                                         val isBluetoothTurnedOn: Boolean) {

            /**
             * Battery-saving mode is kept apart from ON, since the presenter has a dedicated
             * dialog callback for it.
             */
            enum class GpsStatus {
                ON,
                OFF,
                BATTERY_SAVING_MODE
            }
        }

        fun getEnhanceAccuracyStatus(): EnhanceAccuracyStatus

        /**
         * Emits a new snapshot when conditions change, while getEnhanceAccuracyStatus returns the
         * current one once.
         */
        fun observeEnhanceAccuracyStatus(): Observable<EnhanceAccuracyStatus>
    }

    // ----------------   View ----------------//

    interface View {
        fun showEnhanceAccuracyStatus(status: Repository.EnhanceAccuracyStatus)

        fun askForLocationPermission()

        fun showGpsSettings()

        fun showBatterySavingModeDialog()

        fun enableBluetooth()

        fun closeView()
    }
}
