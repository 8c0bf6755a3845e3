/*
 * Declares the contracts of the firmware update screen. A Presenter reacts to lifecycle calls and
 * clicks. A Repository supplies tracker data, the update offer, the Bluetooth adapter state and
 * scan precondition checks. A Renderer receives State values and dialog requests that carry no
 * text, while a View takes finished strings, colours, icons and buttons. The Presenter gets its
 * Renderer only through attachRenderer, paired with detachRenderer, and Repository results come
 * back as RxJava Single, Observable and Completable.
 */
package com.beltavio.android.gps.features.firmwareupdate.user

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import com.beltavio.android.network.responses.tracker.FirmwareUpdateResponse
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface FirmwareUpdate {

    interface Presenter {

        /**
         * Screen states passed to Renderer.showState. UPDATE_NOW and UPDATE_NOW_FORCED are
         * separate values, so a renderer can show them differently.
         */
        enum class State {
            ENABLE_BLUETOOTH,
            UPDATE_NOW,
            UPDATE_NOW_FORCED,
            SCANNING,
            DOWNLOADING,
            FLASHING,
            PROCESSING,
            REBOOTING,
            UPDATE_SUCCESS,
            UPDATE_FAIL,
            TRACKER_NOT_FOUND,
        }

        /**
         * Used as the key type of StepAdapter.StepEntry in View.updateUi. Its five values match
         * State by name, except SEARCHING, where State has SCANNING.
         */
        enum class Step {
            SEARCHING, DOWNLOADING, FLASHING, PROCESSING, REBOOTING,
        }

        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun resume()
        fun pause()
        fun attemptToCloseView()

        fun onUpdateNowClicked()
        fun onTryAgainClicked()
        fun onUpdateLaterClicked()
        fun onUpdateNowDuringSearchClicked()
        fun onCloseClicked()
        // Dialogs
        fun onLowBatteryWarningDialogOkClicked()
        fun onBluetoothErrorDialogOkClicked()
        /**
         * Takes a NoScanReason, the type that View.showScanErrorDialog and
         * Renderer.showScanErrorDialog also take, so the handler can branch on which precondition
         * failed.
         */
        fun onScanErrorDialogOkClicked(scanError: Repository.NoScanReason)
        fun onFailedToEnableBluetoothDialogOkClicked()
        fun onGpsErrorDialogOkClicked()
        fun onUpdateSuccessDoneClicked()
        fun onNavigationIconClicked()
        fun onNoUpdateRequiredDialogOkClicked()
        fun onBluetoothErrorDialogCancelClicked()
        fun onGpsErrorDialogCancelClicked()
    }

    interface Repository {
        /**
         * Holds both a String trackerType and a TrackerType trackerModel; Renderer.showState takes
         * the TrackerType form as its model argument.
         */
        data class TrackerInfo(
            val remoteId: String,
            val type: TrackerFirmware.Tracker,
            val bleConfig: TrackerBleConfig,
            val trackerType: String,
            val trackerModel: TrackerType,
        )

        /**
         * getScanPreconditionFailures returns a List of these, so several reasons can be reported
         * together rather than only the first.
         */
        enum class NoScanReason {

            /** 01. If no BLE support */
            BLE_MISSING,

            /** 02. If current version is not supported */
            UNSUPPORTED_VERSION,

            /** 03. If user is not logged in */
            NO_LOGIN,

            /** 04. If user has no BLE activated */
            BLUETOOTH_OFF,

            /** 05. If user did not grant permission */
            NO_PERMISSION,

            /** 06. If power saving mode is on */
            GPS_BATTERY_SAVING_MODE,

            /** 07. If GPS is off */
            GPS_OFF,

            /** 08. If Live Beltavio is running */
            LIVE_BELTAVIO_ACTIVE,

            /** 09. If LocationManager is not available */
            LOCATION_MANAGER_MISSING
        }

        /**
         * The result is nullable, so callers must check it before reading remoteId or bleConfig.
         */
        fun getTrackerInfo(trackerId: Long): TrackerInfo?
        fun getFirmwareUpdate(trackerRemoteId: String): Single<FirmwareUpdateResponse>
        /**
         * An Observable rather than a Single, so adapter changes can be followed over time instead
         * of read once.
         */
        fun observeAdapterState(): Observable<BluetoothAdapterStateModule.State>
        fun enableBluetooth(): Boolean
        /**
         * Emits no value, only completion or error, for the given remote id and target version
         * string.
         */
        fun notifyFirmwareUpdatedStarted(trackerRemoteId: String, upgradeVersion: String): Completable
        fun getScanPreconditionFailures(trackerRemoteId: String): List<NoScanReason>
    }

    interface View {
        /**
         * color, portraitIcon and navigationIcon have no defaults, so every call must pass
         * them; navigationIcon may still be null.
         */
        fun updateUi(
            title: String,
            subtitle: String,
            description: String? = null,
            color: Int,
            portraitIcon: PortraitIcon,
            navigationIcon: Int?,
            customActionButton: ActionButton? = null,
            defaultActionButton: ActionButton? = null,
            steps: List<StepAdapter.StepEntry<Presenter.Step>>? = null,
            showProgressSpinner: Boolean = false,
        )

        /**
         * Both subclasses carry an Int icon; the subclass alone tells the view which kind of image
         * it is.
         */
        sealed class PortraitIcon {
            class Vector(val icon: Int) : PortraitIcon()
            class TrackerModel(val icon: Int) : PortraitIcon()
        }

        /**
         * The listener gets the presenter when the button is clicked, so the button itself holds no
         * presenter reference.
         */
        class ActionButton(
            val label: String,
            val listener: (Presenter) -> Unit,
            val style: Style,
        ) {
            /**
             * Disabling is expressed only through PRIMARY_DISABLED, since the button has no
             * separate enabled flag.
             */
            enum class Style { DEFAULT, PRIMARY, PRIMARY_DISABLED }
        }

        /**
         * Takes a nullable progress; Renderer.showProgress has the same signature.
         */
        fun showProgress(progress: Int?)

        fun showBluetoothErrorDialog(message: String, positiveButtonText: String)
        fun showScanErrorDialog(message: String, scanError: Repository.NoScanReason)
        fun showTrackerNotCloseDialog(message: String)
        fun showFailedToEnableBluetoothDialog(message: String)
        fun showLowBatteryWarningDialog(title: String, message: String)
        fun showGpsErrorDialog(message: String, positiveButtonText: String)
        fun openLocationSettings()
        fun showNoUpdateRequiredDialog(message: String)
        fun closeActivity()
        fun showProgressSpinner()
        fun hideProgressSpinner()
    }

    /**
     * Works in State values and parameterless dialog calls, leaving strings and styling to the
     * View side.
     */
    interface Renderer {

        /** The version being flashed, once it is known. */
        var firmwareVersion: String?

        fun showState(trackerRemoteId: String, state: Presenter.State, model: TrackerType)

        fun closeView()

        fun showLowBatteryWarningDialog()
        fun showFailedToEnableBluetoothDialog()
        fun openLocationSettings()
        fun showNoUpdateRequiredDialog()
        fun showProgressBar()
        fun showProgress(progress: Int?)
        fun hideProgressBar()
        fun showScanErrorDialog(scanError: Repository.NoScanReason)
        fun showTrackerNotCloseDialog()
    }
}
