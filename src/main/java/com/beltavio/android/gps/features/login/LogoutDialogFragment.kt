/*
 * Shows a logout confirmation that reuses one layout (a message, a positive button and a negative
 * button) and rewrites it for each state. When the view is created it checks for unsynced changes.
 * With a network it starts a sync and asks for confirmation, and without one it only warns. With
 * no unsynced changes it asks for a plain confirmation. Confirming logs out at once, or, while a
 * sync is flagged as running, first shows a progress dialog that cannot be cancelled and checks
 * again every five seconds. Logout finishes the task's activities and reopens GpsAppStartActivity
 * in logout mode.
 */
package com.beltavio.android.gps.features.login

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import obfuscated.logError

class LogoutDialogFragment : DialogFragment() {

    /**
     * Starts as already disposed, so onDestroy can dispose it even when no wait was started.
     */
    private var syncFinishedDisposable: Disposable = Disposables.disposed()
    /**
     * These views are assigned in onCreateView before any configureAlertText call. Touching them
     * earlier throws.
     */
    private lateinit var negativeButton: Button
    private lateinit var positiveButton: Button
    private lateinit var message: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, which is why this is done
        // here.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_logout, container, false)
        positiveButton = view.findViewById(R.id.btn_logoutdialog_positive)
        negativeButton = view.findViewById(R.id.btn_logoutdialog_negative)
        message = view.findViewById(R.id.tv_logoutdialog_message)

        // Each time the view is created, this branch picks which of the three dialog states is
        // shown first.
        if (LocatorDatabaseService.getInstance().general.hasUnsyncedChanges()) {
            SLog.i("Unsynced changes before logout")
            val isNetworkAvailable = MyApplication.instance.networkObserverModule.observer.isNetworkAvailable

            if (isNetworkAvailable) {
                MyApplication.instance.sync.startSync("showLogoutAlertBox")
                showUnsyncedChangesDialog()
            } else {
                showNoInternetWarning()
            }
        } else {
            configureAlertText(
                messageText = R.string.dialog_logout,
                positiveButtonText = R.string.ok,
                onPositiveButtonClicked = {
                    if (DatabaseService.getInstance().applicationData.syncInProgress()) {
                        showWaitingForSyncToCompleteDialog()
                    } else {
                        startLogoutProcedure()
                    }
                },
                negativeButtonText = android.R.string.cancel,
                onNegativeButtonClicked = { dismiss() }
            )
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        syncFinishedDisposable.dispose()
    }

    /**
     * Replaces the message, both labels and both listeners on every call, so the last state
     * configured wins. A null negativeButtonText hides the negative button. A null negative
     * callback leaves it doing nothing when tapped.
     */
    private fun configureAlertText(
        @StringRes messageText: Int,
        @StringRes positiveButtonText: Int,
        onPositiveButtonClicked: () -> Unit,
        @StringRes negativeButtonText: Int? = null,
        onNegativeButtonClicked: (() -> Unit)? = null
    ) {
        message.text =
            resources.getString(messageText)
        positiveButton.text =
            positiveButton.resources.getString(positiveButtonText)
        positiveButton.setOnClickListener { onPositiveButtonClicked.invoke() }
        negativeButton.visibility = if (negativeButtonText != null) View.VISIBLE else View.GONE
        negativeButton.text =
            negativeButton.resources.getString(android.R.string.cancel)
        negativeButton.setOnClickListener { onNegativeButtonClicked?.invoke() }
    }

    private fun showNoInternetWarning() {
        configureAlertText(
            messageText = R.string.dialog_logout_nointernet,
            positiveButtonText = R.string.ok,
            onPositiveButtonClicked = {
                dismiss()
            }
        )
    }

    private fun showUnsyncedChangesDialog() {
        configureAlertText(
            messageText = R.string.dialog_logout_notsyncedchanges,
            positiveButtonText = R.string.ok,
            onPositiveButtonClicked = {
                if (DatabaseService.getInstance().applicationData.syncInProgress()) {
                    showWaitingForSyncToCompleteDialog()
                } else {
                    startLogoutProcedure()
                }
            },
            negativeButtonText = android.R.string.cancel,
            onNegativeButtonClicked = { dismiss() }
        )

    }

    private fun showWaitingForSyncToCompleteDialog() {
        // Context is null once the fragment is detached. The logout then goes ahead without
        // waiting.
        val context = context
        if (context == null) {
            startLogoutProcedure()
            return
        }
        // The wait repeats in steps of 5 seconds until no sync is in progress or no sync work is
        // left (an aborted sync leaves the stored flag set), then logout starts.
        val waitForSyncDialog = ProgressDialog(context)
        // The check runs only after each 5-second delay, so the wait is at least 5 s. For example,
        // if the sync ends at 7 s, the wait completes at 10 s. observeOn moves completion to the
        // main thread, where the dialog and activities are touched.
        val completable = Completable.complete().delay(5, TimeUnit.SECONDS)
            .repeatUntil { !DatabaseService.getInstance().applicationData.syncInProgress() || !MyApplication.instance.sync.isSyncing() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        // Storing the subscription lets onDestroy stop the polling. On error only a log entry is
        // written, and neither dismiss nor logout runs.
        syncFinishedDisposable = completable.subscribeBy(
            onError = { e -> logError("Error waiting for sync: ", e, SLog) },
            onComplete = {
                waitForSyncDialog.dismiss()
                startLogoutProcedure()
            }
        )

        waitForSyncDialog.setMessage(context.getString(R.string.wait_for_sync))
        waitForSyncDialog.isIndeterminate = true
        waitForSyncDialog.setCanceledOnTouchOutside(false)
        // Together with the outside-touch setting and the back-key listener below, this keeps the
        // user from closing the wait.
        setCancelable(false)
        waitForSyncDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }
        // Shown right after subscribing. Completion comes no sooner than 5 s later, so the dismiss
        // in onComplete follows this show.
        waitForSyncDialog.show()
    }

    private fun startLogoutProcedure() {
        // Marks the reopened start activity with Mode.Logout under the "mode" key.
        val loginIntent = Intent(activity, GpsAppStartActivity::class.java)
        loginIntent.putExtra(
            "mode",
            AppStartActivity.Mode.Logout
        )
        // The dialog is dismissed first. Then finishAffinity closes the host activity and those
        // below it in the task, and the start activity is launched in their place.
        dismiss()
        activity?.finishAffinity()
        startActivity(loginIntent)
    }

}
