/*
 * Shows the map screen's dialogs: alert dialogs built from string resources with an optional
 * title, message and two buttons, a message dialog with tappable web links, and dialog fragments
 * attached to the given fragment manager. Most public methods only pick strings and callbacks and
 * hand them to showAlertDialog, which leaves out any part passed as null. Dialog fragments go
 * through showDialogFragment, which uses a shared tag so that a second one is not shown while one
 * is still attached. Construction removes fragments left in the frame layout, so create the
 * delegate before adding fragments there.
 */
package com.beltavio.android.gps.features.karta.common.view.delegate

import android.app.AlertDialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.view.ExtendLiveTrackingDialogFragment
import com.beltavio.android.gps.features.mapsettings.view.MapSettingsBottomView
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog

class MapDialogDelegate(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val frameLayoutId: Int
) {
    /**
     * Each fragment whose container id matches is removed in its own transaction, and commit() is
     * asynchronous, so the removals run after the constructor returns.
     */
    init {
        // remove fragments already attached to the frame layout
        fragmentManager.fragments
            .filter { it.id == frameLayoutId }
            .forEach { fragmentManager.beginTransaction().remove(it).commit() }
    }

    fun showStopLiveTrackingDialog(positiveAction: () -> Unit, negativeAction: () -> Unit) {
        showAlertDialog(
            title = getString(R.string.str_stoplivetracking_title),
            message = getString(R.string.str_stoplivetracking_msg),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.no),
            positiveAction = positiveAction,
            negativeAction = negativeAction
        )
    }

    fun showLiveTrackingPendingStateDialog(positiveAction: () -> Unit, negativeAction: () -> Unit) {
        showAlertDialog(
            title = getString(R.string.str_stoplivetrackingpendingstate_title),
            message = getString(R.string.str_stoplivetrackinginpendingstate_msg),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.no),
            positiveAction = positiveAction,
            negativeAction = negativeAction
        )
    }

    fun showIllegalDurationDialog() {
        val message = context.getString(
            R.string.map_illegalduration,
            MyApplication.instance.gpsLinkService.misc.webApp.toString()
        )
        // show() is called inside apply because the message TextView only exists once the dialog
        // is shown; before that the lookup below would find nothing.
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply { show() }

        // If no message view is found, the link setup is skipped; otherwise web URLs in the text
        // are linked, and LinkMovementMethod passes the taps on to those links.
        alertDialog.findViewById<TextView>(android.R.id.message)?.apply {
            autoLinkMask = Linkify.WEB_URLS
            Linkify.addLinks(this, Linkify.WEB_URLS)
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
        }
    }

    /**
     * With null negative text and null actions, the dialog has only an OK button, and tapping it
     * just closes the dialog.
     */
    fun showNoNetworkErrorDialog() {
        showAlertDialog(
            getString(R.string.map_nonetworkconnectiontitle),
            getString(R.string.map_nonetworkconnectionmessage),
            getString(android.R.string.ok),
            null,
            null,
            null
        )
    }

    /**
     * Passing a null title gives a dialog with only the message and the OK button.
     */
    fun showLiveTrackingFailedToStartDialog() {
        showAlertDialog(
            null,
            getString(R.string.map_liveterackingweakconnectionmessage),
            getString(android.R.string.ok),
            null,
            null,
            null
        )
    }

    fun showRequestGpsForArViewDialog(positiveAction: () -> Unit) {
        showAlertDialog(
            getString(R.string.map_requestgpstitle),
            getString(R.string.map_requestgpsmessage),
            getString(R.string.action_settings),
            getString(android.R.string.cancel),
            positiveAction,
            null
        )
    }

    fun showRequestGpsForUserZoom(positiveAction: () -> Unit) {
        showAlertDialog(
            context.getString(R.string.map_gpsdisabled),
            context.getString(R.string.map_gpsdisabledmessage),
            context.getString(R.string.action_settings),
            context.getString(R.string.cancel),
            positiveAction,
            null
        )
    }

    /**
     * The empty default tag gives the tag "map_dialog", so this fragment is not shown while
     * another fragment with that tag is still attached.
     */
    fun showExtendLiveTrackingDialog(petName: String, expiresAtSeconds: Long, trackerHardwareId: String) {
        SLog.i("EXTEND - showDialog $trackerHardwareId expiresAt:$expiresAtSeconds")
        showDialogFragment(
            ExtendLiveTrackingDialogFragment.newInstance(
                petName,
                expiresAtSeconds,
                trackerHardwareId
            )
        )
    }

    /**
     * The callbacks are set inside apply before show(), so they are in place when the bottom view
     * opens; the two analytics events are logged after it is shown.
     */
    fun showMapOptionsDialog(dismissAction: () -> Unit, openMapOverlayAction: () -> Unit) {
        MapSettingsBottomView.newInstance().apply {
            this.dismissAction = dismissAction
            this.openMapOverlayAction = openMapOverlayAction
            show(this@MapDialogDelegate.fragmentManager, null)
        }.also {
            Answers.getInstance().logCustom(CustomEvent("OpenMapInfo Clicked"))
            BeltavioAnalytics.getInstance().mapSettingsAnalytics.mapView.openMapSettings()
        }
    }

    /**
     * With no args the plain getString overload is used; otherwise the args are spread into the
     * format string.
     */
    private fun getString(@StringRes resId: Int, vararg args: String): String {
        return if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
    }

    /**
     * The tag is TAG_DIALOG followed by the suffix, so an empty suffix gives "map_dialog". showNow
     * commits at once, so a second call right after finds the fragment and shows nothing.
     */
    private fun showDialogFragment(alertDialogFragment: DialogFragment, tag: String = "") {
        Crashlytics.log("showDialog $alertDialogFragment with tag: $tag")
        if (fragmentManager.findFragmentByTag("$TAG_DIALOG$tag") == null) {
            alertDialogFragment.showNow(fragmentManager, "$TAG_DIALOG$tag")
        }
    }

    /**
     * Each null text leaves its part out: no title, no message, or no button. A button with a null
     * action still closes the dialog when tapped, because the listener only runs the action if
     * there is one.
     */
    private fun showAlertDialog(
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        positiveAction: (() -> Unit)?,
        negativeAction: (() -> Unit)?
    ) {
        AlertDialog.Builder(context)
            .apply {
                if (title != null) setTitle(title)
                if (message != null) setMessage(message)
                if (positiveText != null) {
                    setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
                }
                if (negativeText != null) {
                    setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
                }
            }
            .show()
    }

    companion object {
        const val TAG_DIALOG = "map_dialog"
    }
}
