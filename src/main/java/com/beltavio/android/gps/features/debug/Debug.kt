/*
 * Declares the three contracts of the debug screen. The View launches screens, shows dialogs and
 * messages, and reports the BLE log state. The Presenter receives every row click and decides what
 * the view shows. The Repository reads and writes the flags and files that those clicks change.
 */
package com.beltavio.android.gps.features.debug

interface Debug {

    interface View {
        fun showClearBleLogDialog()
        fun showMessage(message: String)
        fun closeView()
        fun showAddDemoModeScreen()
        fun showBleLogEnabledStatus(isEnabled: Boolean)
        fun showBleStatusScreen()
        fun showBleLogScreen()
        fun showSyncLogScreen()
        fun showDatabaseViewerScreen()
        fun showPreferencesScreen()
        /**
         * attemptLogout only asks the user to confirm. logout carries out the logout after that
         * confirmation.
         */
        fun attemptLogout()
        fun logout()
        fun showToastMessage(message: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onAddDemoModeClicked()

        fun onBleLogClicked()

        fun onSyncLogClicked()

        fun onBleStatusClicked()

        fun onBleToggleClicked()

        fun onBleLogClearClicked()

        fun onBleLogClearDialogClearClicked()

        fun onViewDatabaseClicked()

        fun onViewPreferencesClicked()

        fun onAttemptToLogoutClicked()

        fun onLogoutClicked()

        fun disableDebugMode()

    }

    interface Repository {
        fun deleteBeltavioMediaFolder()
        fun isBleLogEnabled(): Boolean
        fun setBleLogEnabled(isEnabled: Boolean)
        /**
         * In the shown repository this empties the log file in place rather than deleting it.
         */
        fun clearBleLog()
        fun disableDebugMode()
    }
}
