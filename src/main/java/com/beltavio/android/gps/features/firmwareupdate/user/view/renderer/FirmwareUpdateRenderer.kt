/*
 * Turns firmware-update presenter states and scan-failure reasons into finished screen content and
 * hands it to FirmwareUpdate.View. Each piece is resolved here: strings from the Context, color
 * and icon resource ids, action buttons and step lists. showState does most of the work, mapping
 * each known state to exactly one view.updateUi call. The in-progress states build a checklist
 * that grows by one entry per phase: earlier phases are marked SUCCESS and the current one
 * LOADING. The dialog, progress and navigation methods mostly forward to the view, passing along a
 * resolved string where one is needed. The navigation icon is chosen once, at construction, from
 * the screen type.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.view.renderer

import android.content.Context

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.gps.features.firmwareupdate.user.view.ui.FirmwareUpdateActivity
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import com.beltavio.android.gps.utils.image.Placeholder

/**
 * Holds no UI state of its own apart from navigationIcon. Every call rebuilds the full content
 * from the arguments and the Context, so repeating a state simply redraws the same screen.
 */
class FirmwareUpdateRenderer(
    val context: Context,
    val view: FirmwareUpdate.View,
    screenType: FirmwareUpdateActivity.ScreenType
) : FirmwareUpdate.Renderer {

    /**
     * Starts as null. Nothing in this class reads or assigns it, so any value comes from whoever
     * holds the Renderer.
     */
    override var firmwareVersion: String? = null

    /**
     * Evaluated once, in the initializer, so the screen type given at construction fixes the icon
     * for the renderer's lifetime. FLOW gets a back arrow and PUSH gets a close icon. The four
     * mid-update states (DOWNLOADING through REBOOTING) pass null instead of this value.
     */
    private val navigationIcon = when (screenType) {
        FirmwareUpdateActivity.ScreenType.FLOW -> R.drawable.ic_back_24dp
        FirmwareUpdateActivity.ScreenType.PUSH -> R.drawable.ic_close_white_24dp
    }

    /**
     * The when is the expression body, so the result is Unit. States not listed fall into else and
     * trigger no updateUi call, which leaves whatever was last drawn on screen. trackerRemoteId is
     * the format argument of every description except TRACKER_NOT_FOUND. model is used only by the
     * three states that show the tracker image.
     */
    override fun showState(trackerRemoteId: String, state: FirmwareUpdate.Presenter.State, model: TrackerType) = when (state) {
        // The only terminal state with a single button. Its Done listener calls
        // onUpdateSuccessDoneClicked on the lambda's argument, and the renderer never invokes that
        // listener itself.
        FirmwareUpdate.Presenter.State.UPDATE_SUCCESS -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_updatesuccess),
                description = context.getString(R.string.firmwareupdate_succesdescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_successful_big_primarybg_24dp),
                navigationIcon = navigationIcon,
                customActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.done),
                    listener = { it.onUpdateSuccessDoneClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.PRIMARY,
                ),
                showProgressSpinner = true,
            )
        }
        // This is the only state drawn with BeltavioError. Close is the primary button and
        // try-again is the secondary, the reverse of TRACKER_NOT_FOUND.
        FirmwareUpdate.Presenter.State.UPDATE_FAIL -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_updatefailure),
                description = context.getString(R.string.firmwareupdate_failuredescription, trackerRemoteId),
                color = R.color.BeltavioError,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_failed_big_errorbg_24dp),
                navigationIcon = navigationIcon,
                customActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.all_close),
                    listener = { it.onCloseClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.PRIMARY,
                ),
                defaultActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_tryagain),
                    listener = { it.onTryAgainClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.DEFAULT,
                ),
                showProgressSpinner = true,
            )
        }
        // The last phase, so the list has five entries: four SUCCESS and rebooting LOADING. The
        // list length always equals the phase's position: SCANNING 1, DOWNLOADING 2, FLASHING 3,
        // PROCESSING 4, REBOOTING 5. Adding a phase means extending every later state's list as
        // well.
        FirmwareUpdate.Presenter.State.REBOOTING -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_firmwareupdate),
                description = context.getString(R.string.firmwareupdate_shortudpatedescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_reboot_big_primarybg_24dp),
                navigationIcon = null,
                steps = listOf(
                    createScanningStep(StepAdapter.StepEntry.State.SUCCESS),
                    createDownloadingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createFlashingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createProcessingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createRebootingStep(StepAdapter.StepEntry.State.LOADING)
                ),
                showProgressSpinner = false,
            )
        }
        // Four entries, with processing LOADING. The portrait icon is the same drawable that
        // TRACKER_NOT_FOUND uses.
        FirmwareUpdate.Presenter.State.PROCESSING -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_firmwareupdate),
                description = context.getString(R.string.firmwareupdate_shortudpatedescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_update_big_primarybg_24dp),
                navigationIcon = null,
                steps = listOf(
                    createScanningStep(StepAdapter.StepEntry.State.SUCCESS),
                    createDownloadingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createFlashingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createProcessingStep(StepAdapter.StepEntry.State.LOADING),
                ),
                showProgressSpinner = false,
            )
        }
        // Three entries: scanning and downloading SUCCESS, flashing LOADING.
        FirmwareUpdate.Presenter.State.FLASHING -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_firmwareupdate),
                description = context.getString(R.string.firmwareupdate_shortudpatedescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_flashing_big_primarybg_24dp),
                navigationIcon = null,
                steps = listOf(
                    createScanningStep(StepAdapter.StepEntry.State.SUCCESS),
                    createDownloadingStep(StepAdapter.StepEntry.State.SUCCESS),
                    createFlashingStep(StepAdapter.StepEntry.State.LOADING),
                ),
                showProgressSpinner = false,
            )
        }
        // Two entries, with downloading LOADING. Like the other mid-update states, it sets
        // navigationIcon to null and showProgressSpinner to false.
        FirmwareUpdate.Presenter.State.DOWNLOADING -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_firmwareupdate),
                description = context.getString(R.string.firmwareupdate_shortudpatedescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_download_big_primarybg_24dp),
                navigationIcon = null,
                steps = listOf(
                    createScanningStep(StepAdapter.StepEntry.State.SUCCESS),
                    createDownloadingStep(StepAdapter.StepEntry.State.LOADING),
                ),
                showProgressSpinner = false,
            )
        }
        // The first phase and the only step-list state that keeps navigationIcon. Its list holds
        // one LOADING entry.
        FirmwareUpdate.Presenter.State.SCANNING -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_firmwareupdate),
                description = context.getString(R.string.firmwareupdate_shortudpatedescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                navigationIcon = navigationIcon,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_search_big_primarybg_24dp),
                steps = listOf(
                    createScanningStep(StepAdapter.StepEntry.State.LOADING),
                ),
                showProgressSpinner = false,
            )
        }
        // Shows the tracker model's image from Placeholder.getTrackerImage instead of a vector
        // icon. It offers a single primary button that calls onUpdateNowClicked.
        FirmwareUpdate.Presenter.State.UPDATE_NOW -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_availabletitle),
                description = context.getString(R.string.firmwareupdate_availabledescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.TrackerModel(Placeholder.getTrackerImage(model)),
                navigationIcon = navigationIcon,
                customActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_updatenow),
                    listener = { it.onUpdateNowClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.PRIMARY,
                ),
                showProgressSpinner = true,
            )
        }
        // Same title, texts and tracker image as UPDATE_NOW, but passes no action buttons, so the
        // screen shows no actions until another state is rendered.
        FirmwareUpdate.Presenter.State.ENABLE_BLUETOOTH -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_availabletitle),
                description = context.getString(R.string.firmwareupdate_availabledescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.TrackerModel(Placeholder.getTrackerImage(model)),
                navigationIcon = navigationIcon,
                showProgressSpinner = true,
            )
        }
        // Identical to UPDATE_NOW except for a second, DEFAULT-style button that calls
        // onUpdateLaterClicked.
        FirmwareUpdate.Presenter.State.UPDATE_NOW_FORCED -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_availabletitle),
                description = context.getString(R.string.firmwareupdate_availabledescription, trackerRemoteId),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.TrackerModel(Placeholder.getTrackerImage(model)),
                navigationIcon = navigationIcon,
                customActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_updatenow),
                    listener = { it.onUpdateNowClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.PRIMARY,
                ),
                defaultActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_updatelater),
                    listener = { it.onUpdateLaterClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.DEFAULT,
                ),
                showProgressSpinner = true,
            )
        }
        // The description takes no format argument, so trackerRemoteId is unused here.
        // Update-later is the primary button and try-again the secondary.
        FirmwareUpdate.Presenter.State.TRACKER_NOT_FOUND -> {
            view.updateUi(
                title = context.getString(R.string.firmwareupdate_firmwareupdate),
                subtitle = context.getString(R.string.firmwareupdate_discoverfailedtitle),
                description = context.getString(R.string.firmwareupdate_discoverfaileddescription),
                color = R.color.BeltavioPrimary,
                portraitIcon = FirmwareUpdate.View.PortraitIcon.Vector(R.drawable.ic_update_big_primarybg_24dp),
                navigationIcon = navigationIcon,
                customActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_updatelater),
                    listener = { it.onUpdateLaterClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.PRIMARY,
                ),
                defaultActionButton = FirmwareUpdate.View.ActionButton(
                    label = context.getString(R.string.firmwareupdate_tryagain),
                    listener = { it.onTryAgainClicked() },
                    style = FirmwareUpdate.View.ActionButton.Style.DEFAULT,
                ),
                showProgressSpinner = true,
            )
        }
        else -> {}
    }

    /**
     * Picks one of three view dialogs. The generic scan dialog also receives the reason itself.
     * The Bluetooth and GPS dialogs receive a message plus an action label (enable or open) and no
     * reason. The when is a statement, so a new NoScanReason value would be silently ignored only
     * if it were not an enum or sealed type.
     */
    override fun showScanErrorDialog(scanError: FirmwareUpdate.Repository.NoScanReason) {
        when (scanError) {
            FirmwareUpdate.Repository.NoScanReason.LIVE_BELTAVIO_ACTIVE ->
                view.showScanErrorDialog(context.getString(R.string.firmwareupdate_updatefailureliveactive), scanError)
            // The only reason routed to the Bluetooth dialog. Its second string is the button
            // label.
            FirmwareUpdate.Repository.NoScanReason.BLUETOOTH_OFF -> view.showBluetoothErrorDialog(context.getString(R.string.firmwareupdate_updatefailurebluetoothoff), context.getString(R.string.settings_enable))
            // BLE_MISSING and the later NO_LOGIN, NO_PERMISSION and UNSUPPORTED_VERSION cases all
            // go to the generic dialog with their own message text.
            FirmwareUpdate.Repository.NoScanReason.BLE_MISSING -> view.showScanErrorDialog(context.getString(R.string.firmwareupdate_updatefailureblemissing), scanError)
            // A missing location manager is shown with the battery-saving-mode message, because
            // both reasons share this branch.
            FirmwareUpdate.Repository.NoScanReason.LOCATION_MANAGER_MISSING,
            FirmwareUpdate.Repository.NoScanReason.GPS_BATTERY_SAVING_MODE -> view.showGpsErrorDialog(context.getString(R.string.firmwareupdate_updatefailbatterysavingmode), context.getString(R.string.all_open))
            // Uses the same GPS dialog as the case above but a GPS-off message. Both pass the open
            // label as the action.
            FirmwareUpdate.Repository.NoScanReason.GPS_OFF -> view.showGpsErrorDialog(context.getString(R.string.firmwareupdate_updatefailuregpsoff), context.getString(R.string.all_open))
            // No reason-specific text for NO_LOGIN; it uses the generic update-failure message.
            FirmwareUpdate.Repository.NoScanReason.NO_LOGIN -> view.showScanErrorDialog(context.getString(R.string.firmwareupdate_updatefailuregeneric), scanError)
            FirmwareUpdate.Repository.NoScanReason.NO_PERMISSION -> view.showScanErrorDialog(context.getString(R.string.firmwareupdate_updatefailurenopermission), scanError)
            FirmwareUpdate.Repository.NoScanReason.UNSUPPORTED_VERSION -> view.showScanErrorDialog(context.getString(R.string.firmwareupdate_updatefailureunsupportedversion), scanError)
        }
    }

    /**
     * Expression body, so it returns whatever view.showLowBatteryWarningDialog returns. It is the
     * only dialog here that gets both a title and a message.
     */
    override fun showLowBatteryWarningDialog() = view.showLowBatteryWarningDialog(
        title = context.getString(R.string.firmwareupdate_batterylowtitle),
        message = context.getString(R.string.firmwareupdate_batterylowmessage),
    )

    /**
     * This method and the two that follow each resolve one message string and pass it as the
     * dialog's only argument.
     */
    override fun showNoUpdateRequiredDialog() {
        view.showNoUpdateRequiredDialog(
            message = context.getString(R.string.firmwareupdate_noupdaterequired),
        )
    }

    override fun showTrackerNotCloseDialog() {
        view.showTrackerNotCloseDialog(
            message = context.getString(R.string.firmwareupdate_trackernotclosemessage),
        )
    }

    override fun showFailedToEnableBluetoothDialog() {
        view.showFailedToEnableBluetoothDialog(
            message = context.getString(R.string.firmwareupdate_failedtoenablebluetooth),
        )
    }

    /**
     * Passes the value through unchanged, null included. What null or any range of values means is
     * left to the view.
     */
    override fun showProgress(progress: Int?) {
        view.showProgress(progress)
    }

    /**
     * Despite the ProgressBar name, this and hideProgressBar drive the view's spinner, the same
     * element that updateUi's showProgressSpinner flag sets.
     */
    override fun showProgressBar() {
        view.showProgressSpinner()
    }

    override fun hideProgressBar() {
        view.hideProgressSpinner()
    }

    /**
     * Pure forwarding to the view; no Context or string lookup is involved.
     */
    override fun openLocationSettings() {
        view.openLocationSettings()
    }

    /**
     * Closing is delegated to the view's closeActivity, so the renderer does not touch the
     * Activity directly.
     */
    override fun closeView() {
        view.closeActivity()
    }

    /**
     * Each step factory pairs one Presenter.Step with its title string and the given state. The
     * fourth constructor argument is passed by position as null after the named ones. The title is
     * looked up again on every call, so each render uses the Context's current resources.
     */
    private fun createScanningStep(state: StepAdapter.StepEntry.State) = StepAdapter.StepEntry(
        step = FirmwareUpdate.Presenter.Step.SEARCHING,
        state = state,
        title = context.getString(R.string.firmwareupdate_stepsearchingdescription),
        null,
    )

    /**
     * Used by the DOWNLOADING, FLASHING, PROCESSING and REBOOTING lists. It is LOADING only in
     * DOWNLOADING.
     */
    private fun createDownloadingStep(state: StepAdapter.StepEntry.State) = StepAdapter.StepEntry(
        step = FirmwareUpdate.Presenter.Step.DOWNLOADING,
        state = state,
        title = context.getString(R.string.firmwareupdate_stepdownloadingdescription),
        null,
    )

    /**
     * Used by FLASHING and the two later phases. It is LOADING only in FLASHING.
     */
    private fun createFlashingStep(state: StepAdapter.StepEntry.State) = StepAdapter.StepEntry(
        step = FirmwareUpdate.Presenter.Step.FLASHING,
        state = state,
        title = context.getString(R.string.firmwareupdate_stepflashingdescription),
        null,
    )

    /**
     * Appears only in the PROCESSING and REBOOTING lists.
     */
    private fun createProcessingStep(state: StepAdapter.StepEntry.State) = StepAdapter.StepEntry(
        step = FirmwareUpdate.Presenter.Step.PROCESSING,
        state = state,
        title = context.getString(R.string.firmwareupdate_stepprocessingdescription),
        null,
    )

    /**
     * Called only from REBOOTING, always with LOADING, so no rendered list shows rebooting as
     * SUCCESS.
     */
    private fun createRebootingStep(state: StepAdapter.StepEntry.State) = StepAdapter.StepEntry(
        step = FirmwareUpdate.Presenter.Step.REBOOTING,
        state = state,
        title = context.getString(R.string.firmwareupdate_steprebootingdescription),
        null,
    )

}
