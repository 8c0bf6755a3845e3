/*
 * Hosts the debug menu. In onCreate it builds its own repository and presenter and binds each
 * row's clicks to presenter methods. It then acts as the view, launching other screens and showing
 * dialogs, snackbars and toasts. Row clicks go to the presenter, which either calls back into a
 * view method below or changes stored state first. The presenter is attached only after all rows
 * are bound and is detached in onDestroy, so a recreated activity gets a fresh presenter and
 * repository.
 */
package com.beltavio.android.gps.features.debug.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.features.ble.debug.BleLogActivity
import com.beltavio.android.gps.features.ble.debug.status.view.BleStatusActivity
import com.beltavio.android.gps.features.debug.Debug
import com.beltavio.android.gps.features.debug.domain.DebugPresenter
import com.beltavio.android.gps.features.debug.repository.DebugRepository
import com.beltavio.android.gps.features.demo.setup.flow.view.DemoSetupActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.preferences.overview.view.PreferencesOverviewActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.gps.utils.extensions.setImageLeft
import com.beltavio.android.gps.utils.extensions.setImageRight
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.utils.io.FileService

class DebugActivity : AppCompatActivity(), Debug.View {

    lateinit var presenter: Debug.Presenter

    lateinit var toolbar: Toolbar
    lateinit var rowPreferences: RowNavigationLayout
    lateinit var rowDatabaseViewer: RowNavigationLayout
    lateinit var rowLogout: RowNavigationLayout
    lateinit var rowDisableDebug: RowNavigationLayout
    lateinit var rowAddDemoMode: RowNavigationLayout
    lateinit var rowBleStatus: RowNavigationLayout
    lateinit var rowBleLog: RowNavigationLayout
    /**
     * showBleLogEnabledStatus writes to this row, so it must be assigned before the presenter is
     * attached.
     */
    lateinit var rowBleLogToggle: RowNavigationLayout
    lateinit var rowSyncLog: RowNavigationLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        // A new repository per activity instance, backed by the shared singletons and the BLE log
        // location from BleLogModule.
        val repository = DebugRepository(LocatorSharedPrefHelper.getInstance(), BleLogModule.logLocation, FileService.getInstance())
        presenter = DebugPresenter(repository)

        toolbar = findViewById(R.id.tb_debug)
        // The toolbar's navigation button closes the screen without involving the presenter.
        toolbar.setNavigationOnClickListener { finish() }

        rowLogout = (findViewById<RowNavigationLayout>(R.id.rl_debug_logout)).apply {
            setOnClickListener { presenter.onAttemptToLogoutClicked() }
            setImageLeft(R.drawable.ic_signout_white_24dp, R.color.BeltavioPrimary)
        }

        rowBleLog = (findViewById<RowNavigationLayout>(R.id.rl_debug_blelog)).apply {
            setOnClickListener { presenter.onBleLogClicked() }
            setImageLeft(R.drawable.ic_casino_white_24dp, R.color.BeltavioPrimary)
        }

        rowSyncLog = (findViewById<RowNavigationLayout>(R.id.rl_debug_synclog)).apply {
            setOnClickListener { presenter.onSyncLogClicked() }
            setImageLeft(R.drawable.ic_chrome_reader_mode_white_24dp, R.color.BeltavioPrimary)
        }

        rowDatabaseViewer = (findViewById<RowNavigationLayout>(R.id.rl_debug_database)).apply {
            setOnClickListener { presenter.onViewDatabaseClicked() }
            setImageLeft(R.drawable.ic_blog_white_24dp, R.color.BeltavioPrimary)
        }

        rowPreferences = (findViewById<RowNavigationLayout>(R.id.rl_debug_preferences)).apply {
            setOnClickListener { presenter.onViewPreferencesClicked() }
            setImageLeft(R.drawable.ic_search_white_24dp, R.color.BeltavioPrimary)
        }

        rowBleStatus = (findViewById<RowNavigationLayout>(R.id.rl_debug_blestatus)).apply {
            setImageLeft(R.drawable.ic_casino_white_24dp, R.color.BeltavioPrimary)
            setOnClickListener { presenter.onBleStatusClicked() }
        }
        // This row has two targets. Tapping the row flips BLE logging, while the right-hand image
        // only opens the clear-log confirmation.
        rowBleLogToggle = (findViewById<RowNavigationLayout>(R.id.rl_debug_blelogtoggle)).apply {
            setOnClickListener { presenter.onBleToggleClicked() }
            setImageLeft(R.drawable.ic_casino_white_24dp, R.color.BeltavioPrimary)
            setImageRight(R.drawable.ic_delete_white_24dp, R.color.BeltavioGray)
            setRightImageClickListener {presenter.onBleLogClearClicked()}
        }

        rowDisableDebug = (findViewById<RowNavigationLayout>(R.id.rl_debug_disabledebug)).apply {
            // Goes straight to the presenter with no confirmation. The presenter saves the flag,
            // shows a toast and closes this screen.
            setOnClickListener { presenter.disableDebugMode() }
            setImageLeft(R.drawable.ic_local_hospital_white_24dp, R.color.BeltavioPrimary)
        }

        rowAddDemoMode = (findViewById<RowNavigationLayout>(R.id.rl_debug_adddemo)).apply {
            setOnClickListener { presenter.onAddDemoModeClicked() }
            setImageLeft(R.drawable.ic_add_white_24dp, R.color.BeltavioPrimary)
            // Uses GONE rather than INVISIBLE when Constants reports production, so the row takes
            // no space. The check runs only once, at creation.
            visibility = if (Constants.getInstance().isProduction) View.GONE else View.VISIBLE
        }

        // Must stay last. attachView immediately calls showBleLogEnabledStatus, which reads the
        // lateinit rowBleLogToggle and would throw UninitializedPropertyAccessException if that
        // row were not yet assigned.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's reference, so callbacks arriving after destruction do not reach
        // this activity.
        presenter.detachView()
    }

    // region Debug.View

    override fun closeView() {
        finish()
    }

    override fun showAddDemoModeScreen() {
        startActivity(DemoSetupActivity::class.java)
    }

    override fun showBleLogEnabledStatus(isEnabled: Boolean) {
        rowBleLogToggle.setSubtitle(if (isEnabled) "Enabled" else "Disabled")
    }

    override fun showBleStatusScreen() {
        startActivity(BleStatusActivity::class.java)
    }

    override fun showBleLogScreen() {
        startActivity(BleLogActivity::class.java)
    }

    override fun showClearBleLogDialog() {
        // Only the positive button clears the log. Cancel passes a null listener, so the dialog
        // just dismisses and the log is untouched.
        AlertDialog.Builder(this)
                .setTitle("Clear Ble Log")
                .setMessage("Are you sure you want to clear the Ble Log?")
                .setPositiveButton("Clear") { _, _ ->
                    presenter.onBleLogClearDialogClearClicked()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun showDatabaseViewerScreen() {
        startActivity(MiradaActivity::class.java)
    }

    override fun showMessage(message: String) {
        // The BLE log row serves only as the anchor from which Snackbar finds a parent. Every
        // presenter message arrives here, whatever action caused it.
        Snackbar.make(rowBleLog, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showPreferencesScreen() {
        startActivity(PreferencesOverviewActivity::class.java)
    }

    override fun showSyncLogScreen() {
        startActivity(SyncLogActivity::class.java)
    }

    override fun attemptLogout() {
        // Nothing is deleted until the user presses OK. OK sends onLogoutClicked to the presenter,
        // which deletes the media folder and then calls logout below.
        AlertDialog.Builder(this)
            .setTitle(R.string.title_logout)
            .setMessage("Do you want to logout and delete local Media?")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onLogoutClicked()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showToastMessage(message: String) {
        // Unlike the snackbar, a toast does not depend on this activity's layout. It therefore
        // stays visible after closeView finishes the screen, as happens when debug mode is
        // disabled.
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    override fun logout() {
        // The mode extra tells the start screen to run in logout mode.
        val intent = Intent(this, GpsAppStartActivity::class.java).apply { putExtra("mode", AppStartActivity.Mode.Logout) }
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, which empties the back stack before the start screen launches. A finishing
        // activity may still start another one.
        finishAffinity()
        startActivity(intent)
    }

    // endregion

}
