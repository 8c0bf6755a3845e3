/*
 * Turns debug-screen clicks into one of two things: a navigation request on the view, or a
 * repository change followed by feedback. The view is a nullable reference set by attachView and
 * cleared by detachView. A call that arrives with no view attached still updates the repository
 * but shows nothing. Destructive actions take two steps: a click asks the view for a confirmation
 * dialog, and a second presenter method does the work.
 */
package com.beltavio.android.gps.features.debug.domain

import com.beltavio.android.gps.features.debug.Debug
import com.beltavio.android.gps.features.debug.repository.DebugRepository

class DebugPresenter
    constructor(val repository: DebugRepository) : Debug.Presenter {

    var view: Debug.View? = null

    private fun showBleLogEnabledStatus(isEnabled: Boolean) {
        view?.showBleLogEnabledStatus(isEnabled)
    }

    override fun attachView(view: Debug.View) {
        this.view = view
        // Pushes the stored flag at once, so the toggle subtitle matches the saved setting as soon
        // as a view attaches.
        showBleLogEnabledStatus(repository.isBleLogEnabled())
    }

    override fun detachView() {
        view = null
    }

    override fun disableDebugMode() {
        repository.disableDebugMode()
        view?.showToastMessage("Debug Mode disabled")
        view?.closeView()
    }

    override fun onAddDemoModeClicked() {
        view?.showAddDemoModeScreen()
    }

    override fun onAttemptToLogoutClicked() {
        view?.attemptLogout()
    }

    override fun onBleLogClearClicked() {
        view?.showClearBleLogDialog()
    }

    override fun onBleLogClearDialogClearClicked() {
        repository.clearBleLog()
        view?.showMessage("Ble Log cleared")
    }

    override fun onBleLogClicked() {
        view?.showBleLogScreen()
    }

    override fun onBleStatusClicked() {
        view?.showBleStatusScreen()
    }

    override fun onBleToggleClicked() {
        // Reads the flag, negates it and writes it, then reads it again instead of reusing the
        // negated value, so the subtitle shows what is actually stored. For example, stored false
        // is written as true and the row shows Enabled.
        repository.setBleLogEnabled(!repository.isBleLogEnabled())
        showBleLogEnabledStatus(repository.isBleLogEnabled())
    }

    override fun onLogoutClicked() {
        repository.deleteBeltavioMediaFolder()
        view?.logout()
    }

    override fun onSyncLogClicked() {
        view?.showSyncLogScreen()
    }

    override fun onViewDatabaseClicked() {
        view?.showDatabaseViewerScreen()
    }

    override fun onViewPreferencesClicked() {
        view?.showPreferencesScreen()
    }

}
