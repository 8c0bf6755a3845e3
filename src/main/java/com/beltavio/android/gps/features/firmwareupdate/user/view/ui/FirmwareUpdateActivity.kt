/*
 * Runs a tracker firmware update screen as a passive view for a presenter. onCreate reads the
 * tracker id and option flags from the launching intent, builds a FirmwareUpdatePresenter from the
 * repository and the BLE connection and scan modules, and then attaches a renderer. After that,
 * screen state arrives through updateUi, showProgress, the spinner methods and the dialog methods.
 * Every user action (buttons, back, navigation icon and dialog buttons) goes back to the
 * presenter. The view fields are lateinit and are assigned in onCreate, so the View callbacks
 * depend on onCreate having finished.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.view.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.library.StatusBarUtil
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPreconditionImp
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.Presenter.Step
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.ActionButton
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.ActionButton.Style.DEFAULT
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.ActionButton.Style.PRIMARY
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.ActionButton.Style.PRIMARY_DISABLED
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.PortraitIcon
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.PortraitIcon.TrackerModel
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.View.PortraitIcon.Vector
import com.beltavio.android.gps.features.firmwareupdate.user.domain.FirmwareUpdatePresenter
import com.beltavio.android.gps.features.firmwareupdate.user.repository.FirmwareUpdateRepository
import com.beltavio.android.gps.features.firmwareupdate.user.view.renderer.FirmwareUpdateRenderer
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar.BorderOption
import com.beltavio.android.ui.util.getHtmlCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.parcel.Parcelize

/**
 * Requires API 18 or higher and implements FirmwareUpdate.View, so the presenter side drives the
 * screen through the overrides below.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FirmwareUpdateActivity : AppCompatActivity(), FirmwareUpdate.View {

    /**
     * Intent extra keys that callers must use when they start this screen.
     */
    companion object {
        const val EXTRA_TRACKERID = "trackerId"
        /**
         * Key for a boolean that is passed to the presenter as isInitalUpdateForced. It defaults
         * to false when the extra is absent.
         */
        const val EXTRA_FORCE_INITAL_UPDATE = "forceIntitialUpdate"
        const val EXTRA_SCREENTYPE = "screenType"
    }

    private lateinit var firmwareStepsView: RecyclerView
    private lateinit var presenter: FirmwareUpdate.Presenter
    private lateinit var progressView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var titleView: TextView
    private lateinit var compactBar: BeltavioCompactCollapsingBar
    private lateinit var primaryActionButton: Button
    private lateinit var secondaryActionButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firmwareupdatenew)

        // The default of 0 counts as missing. If the intent has no id, or the id is 0, takeIf
        // yields null and requireNotNull throws, so the screen cannot open without a real tracker
        // id.
        val trackerId = requireNotNull(intent?.getLongExtra(EXTRA_TRACKERID, 0)?.takeIf { it != 0L })
        val bleModule = MyApplication.instance.bleModule
        // getCurrentConnectionState blocks its caller until observeConnectionState emits its first
        // value. The other connection lambdas are method references to the same connectionModule.
        presenter = FirmwareUpdatePresenter(
            trackerId,
            repository = FirmwareUpdateRepository(
                BeltavioRetrofit.getInstance().trackerApi,
                SqlBriteDatabase.database,
                ScanPreconditionImp(this),
                SyncPreconditionImp(),
                MyApplication.instance.bleModule.bluetoothAdapterStateModule
            ),
            uiScheduler = AndroidSchedulers.mainThread(),
            requestConnection = bleModule.connectionModule::requestConnection,
            observeConnectionState = bleModule.connectionModule::observeConnectionState,
            getCurrentConnectionState = { bleModule.connectionModule.observeConnectionState(it).blockingFirst() },
            scanModule = bleModule.scanModule,
            isInitalUpdateForced = intent?.getBooleanExtra(EXTRA_FORCE_INITAL_UPDATE, false) ?: false,
            connectionModule = bleModule.connectionModule
        )

        // Both StepAdapter callbacks do nothing. The step list is display-only, and its entries
        // are replaced on every updateUi.
        firmwareStepsView = findViewById<RecyclerView>(R.id.rv_firmwareupdate).apply {
            adapter = StepAdapter<FirmwareUpdate.Presenter.Step>({ }, { })
        }

        progressView = findViewById(R.id.tv_firmwareupdate_progress)
        descriptionView = findViewById(R.id.tv_firmwareudpatenew_description)
        titleView = findViewById(R.id.tv_firmwareupdate_title)
        primaryActionButton = findViewById(R.id.btn_firmwareupdate_action)
        secondaryActionButton = findViewById(R.id.btn_firmwareupdate_action2)

        // Wraps the toolbar. A tap on the navigation icon is sent to the presenter rather than
        // closing the screen directly.
        val compactBar = BeltavioCompactCollapsingBar(findViewById(R.id.tb_firmwareupdate))
        compactBar.toolbar.setNavigationOnClickListener { presenter.onNavigationIconClicked() }
        this.compactBar = compactBar
        // If the extra is absent, the screen falls back to FLOW.
        val screenType = intent
            ?.getParcelableExtra<ScreenType>(EXTRA_SCREENTYPE)
            ?: ScreenType.FLOW

        // The renderer receives this activity as both of its first two arguments, plus the screen
        // type.
        val renderer = FirmwareUpdateRenderer(this, this, screenType)
        // Attached last, after every lateinit view field is set, so nothing the presenter triggers
        // can reach an uninitialised view.
        presenter.attachRenderer(renderer)

    }

    /**
     * Does not call super. The presenter decides whether to leave and, if so, closes the screen
     * through closeActivity.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    /**
     * Restores the primary status bar colour, because updateUi tints the status bar with each
     * state's colour.
     */
    override fun onDestroy() {
        super.onDestroy()
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.BeltavioPrimary)
        )
        // The guard covers the case where onCreate threw at requireNotNull before the presenter
        // was assigned.
        if (::presenter.isInitialized) {
            presenter.detachRenderer()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    /**
     * Parcelable so that it can travel as the EXTRA_SCREENTYPE intent extra.
     */
    @Parcelize
    enum class ScreenType : Parcelable {
        FLOW, PUSH
    }

    /**
     * Replaces the whole visible state in one call. title goes to the collapsing bar and subtitle
     * goes to titleView. A null description clears the description text.
     */
    override fun updateUi(
        title: String,
        subtitle: String,
        description: String?,
        color: Int,
        portraitIcon: PortraitIcon,
        navigationIcon: Int?,
        customActionButton: ActionButton?,
        defaultActionButton: ActionButton?,
        steps: List<StepAdapter.StepEntry<Step>>?,
        showProgressSpinner: Boolean
    ) {
        descriptionView.text = description?.getHtmlCompat()
        titleView.text = subtitle
        // Only clears the percentage text; its visibility is left unchanged. The bar spinner
        // itself is shown through showProgressSpinner.
        if (showProgressSpinner) {
            progressView.text = ""
        }

        // A null action hides the button and removes its listener, so a click left over from an
        // earlier state cannot reach the presenter.
        fun updateButton(actionButton: ActionButton?, button: Button) {
            if (actionButton == null) {
                button.visibility = GONE
                button.setOnClickListener(null)

            } else {
                button.visibility = VISIBLE
                button.text = actionButton.label
                // The action's listener receives the presenter, so each state defines what its
                // button does.
                button.setOnClickListener {
                    actionButton.listener(presenter)
                }
                // Takes colour resource ids and resolves them against the button's context before
                // applying them.
                fun applyStyle(@ColorRes background: Int, @ColorRes color: Int, alpha: Float) {
                    button.alpha = alpha
                    button.setTextColor(ContextCompat.getColor(button.context, color))
                    button.setBackgroundColor(ContextCompat.getColor(button.context, background))
                }

                when (actionButton.style) {
                    DEFAULT -> applyStyle(R.color.BeltavioDefault, R.color.BeltavioBlack, 1f)
                    PRIMARY -> applyStyle(R.color.BeltavioPrimary, R.color.BeltavioDefault, 1f)
                    // Same colours as PRIMARY, drawn at half opacity.
                    PRIMARY_DISABLED -> applyStyle(R.color.BeltavioPrimary, R.color.BeltavioDefault, .5f)
                }
            }
        }

        // The custom action is shown on the primary button and the default action on the secondary
        // button.
        updateButton(customActionButton, primaryActionButton)
        updateButton(defaultActionButton, secondaryActionButton)

        // color is a resource id. It is resolved here for the status bar, and the same id is
        // passed to setHeaderColor below.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, color))

        // The cast relies on the StepAdapter set in onCreate. Null steps give an empty list, which
        // clears the previous steps.
        with(firmwareStepsView.adapter as StepAdapter<Step>) {
            entries = steps ?: listOf()
        }

        compactBar.setTitle(title)
        compactBar.setHeaderColor(color)

        // Vector icons are set directly. Tracker model images are set as a PNG with a primary and
        // default coloured border.
        when (portraitIcon) {
            is Vector -> compactBar.setPortrait(portraitIcon.icon)
            is TrackerModel -> compactBar.setPortraitPng(
                portraitIcon.icon,
                BorderOption(
                    R.color.BeltavioPrimary,
                    R.color.BeltavioDefault
                )
            )
        }

        // A null icon removes the navigation icon, so no back arrow can be tapped in that state.
        if (navigationIcon != null) {
            compactBar.toolbar.setNavigationIcon(navigationIcon)
        } else {
            compactBar.toolbar.navigationIcon = null
        }

    }

    override fun closeActivity() = finish()

    /**
     * progressView shows the value appended in brackets, for example 42 becomes " (42%)". null
     * hides the view.
     */
    @SuppressLint("SetTextI18n")
    override fun showProgress(progress: Int?) {
        when (progress) {
            null -> progressView.visibility = GONE
            else -> {
                progressView.text = " (${progress}%)"
                progressView.visibility = VISIBLE
            }
        }
    }

    /**
     * OK hands the same scanError back, so the presenter knows which scan precondition failed.
     */
    override fun showScanErrorDialog(message: String, scanError: FirmwareUpdate.Repository.NoScanReason) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onScanErrorDialogOkClicked(scanError) }
            .show()
    }

    override fun showLowBatteryWarningDialog(title: String, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onLowBatteryWarningDialogOkClicked() }
            .show()
    }

    /**
     * The message is rendered as HTML. OK and Cancel report to separate presenter methods.
     */
    override fun showGpsErrorDialog(message: String, positiveButtonText: String) {
        AlertDialog.Builder(this)
            .setMessage(message.getHtmlCompat())
            .setPositiveButton(positiveButtonText) { _, _ -> presenter.onGpsErrorDialogOkClicked() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> presenter.onGpsErrorDialogCancelClicked() }
            .show()
    }

    /**
     * Opens the system location settings in a new task, with no history and excluded from recents.
     */
    override fun openLocationSettings() {
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }.let {
            startActivity(it)
        }
    }

    override fun showBluetoothErrorDialog(message: String, positiveButtonText: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> presenter.onBluetoothErrorDialogOkClicked() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> presenter.onBluetoothErrorDialogCancelClicked() }
            .show()
    }

    override fun showFailedToEnableBluetoothDialog(message: String) {
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onFailedToEnableBluetoothDialogOkClicked() }
            .show()
    }

    /**
     * Both the OK button and any dismissal report to the same presenter method. Tapping OK also
     * dismisses the dialog, so the presenter receives that call for both events.
     */
    override fun showNoUpdateRequiredDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onNoUpdateRequiredDialogOkClicked() }
            .setOnDismissListener { _ -> presenter.onNoUpdateRequiredDialogOkClicked() }
            .show()
    }

    /**
     * The dialog has no listener, so closing it tells the presenter nothing.
     */
    override fun showTrackerNotCloseDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Shows the collapsing bar's spinner, which is separate from the percentage text set by
     * showProgress.
     */
    override fun showProgressSpinner() {
        compactBar.showProgressBar()
    }

    override fun hideProgressSpinner() {
        compactBar.hideProgressBar()
    }

}
