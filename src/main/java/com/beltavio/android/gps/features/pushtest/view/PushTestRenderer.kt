/*
 * Turns the push test presenter's events into calls on the view, looking up every user-visible
 * text in Android string resources through the held Context before passing it on. One private
 * mapping turns presenter steps into StepAdapter.StepEntry values. Both the single-step append and
 * the whole-list display use that mapping, so a step looks the same either way. Dialog and button
 * calls forward to the view with localized titles, messages and labels. The class keeps no state
 * of its own beyond the view and the context.
 */
package com.beltavio.android.gps.features.pushtest.view

import android.content.Context
import android.net.Uri
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.pushtest.PushTest
import com.beltavio.android.ui.util.LinkUtils

/**
 * The context must be able to resolve this app's string resources, since every method that is not
 * a plain forwarder reads strings from it at call time.
 */
class PushTestRenderer(
    val view: PushTest.View,
    val context: Context
) : PushTest.Renderer {

    override fun addStep(step: PushTest.Presenter.Step) {
        view.addStep(mapStep(step))
    }

    override fun clearSteps() {
        view.clearSteps()
    }

    override fun closeView() {
        view.closeView()
    }

    override fun openNotificationSettings() {
        view.openNotificationSettings()
    }

    override fun showDoneButton() {
        view.showDoneButton(context.getString(R.string.done))
    }

    override fun showNoButton() {
        view.showNoButton()
    }

    override fun showNoInternetDialog() {
        view.showNoInternetDialog(
            context.getString(R.string.settings_alert_pushrequestfailedtitle),
            context.getString(R.string.settings_alert_pushrequestfailedmessage)
        )
    }

    override fun showNotificationDisabledDialog() {
        view.showNotificationDisabledDialog(
            context.getString(R.string.settings_alert_pushrequestfailedtitle),
            context.getString(R.string.settings_alert_notificationsdisabledmessage),
            context.getString(R.string.all_open)
        )
    }

    override fun showRetryButton() {
        view.showRetryButton(context.getString(R.string.login_retry))
    }

    override fun showSteps(stepList: List<PushTest.Presenter.Step>) {
        // Steps are mapped one by one in list order, so the view gets entries in the same order as
        // stepList, and an empty list gives an empty list.
        view.showSteps(stepList.map(::mapStep))
    }

    override fun showTestFailedDialog(helpCenterLink: Uri) {
        // The message is built by LinkUtils from the failure text and the help center Uri rather
        // than by getString, so it can carry the link. The title is the same one used by the
        // no-internet and notification-disabled dialogs.
        val message = LinkUtils.createdLinkableString(
            context,
            R.string.testpush_notificationfailuredialogtext,
            helpCenterLink
        )

        view.showTestFailedDialog(
            context.getString(R.string.settings_alert_pushrequestfailedtitle),
            message
        )
    }

    override fun showTestSuccessDialog() {
        view.showTestSuccessDialog(
            context.getString(R.string.settings_alert_pushrequestsuccesstitle),
            context.getString(R.string.settings_alert_pushrequestsuccessmessage)
        )
    }

    /**
     * This when is used as an expression without an else, so it compiles only while every Step
     * case is listed. A new Step case needs a branch here. Each entry pairs the step with a state,
     * a display text and an optional action, and every LOADING step gets a null action.
     */
    private fun mapStep(step: PushTest.Presenter.Step) = when (step) {
        PushTest.Presenter.Step.NotificationSupport.Enabled ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.SUCCESS,
                context.getString(R.string.testpush_notificationsupported),
                null
            )
        // This is the only step mapped to the FIX action; the other failures use INFO.
        PushTest.Presenter.Step.NotificationSupport.Disabled ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.FAILURE,
                context.getString(R.string.testpush_notificationnotsupported),
                StepAdapter.StepEntry.Action.FIX
            )
        PushTest.Presenter.Step.NotificationRequest.InProgress ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.LOADING,
                context.getString(R.string.testpush_notificationrequestedinprogress),
                null
            )
        PushTest.Presenter.Step.NotificationRequest.Completed ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.SUCCESS,
                context.getString(R.string.testpush_notificationrequest),
                null
            )
        PushTest.Presenter.Step.NotificationInProgress ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.LOADING,
                context.getString(R.string.testpush_waitfornotifcation),
                null
            )
        PushTest.Presenter.Step.NotificationResult.Success ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.SUCCESS,
                context.getString(R.string.testpush_notificationsuccess),
                null
            )
        PushTest.Presenter.Step.NotificationResult.Failure ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.FAILURE,
                context.getString(R.string.testpush_notificationfailure),
                StepAdapter.StepEntry.Action.INFO
            )
        // Each branch matches exactly one Step case, so placing this NotificationRequest case
        // after unrelated ones does not change which entry a step gets.
        PushTest.Presenter.Step.NotificationRequest.NoInternet ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.FAILURE,
                context.getString(R.string.map_phoneoffline),
                StepAdapter.StepEntry.Action.INFO
            )
        PushTest.Presenter.Step.PushTokenRequest.InProgress ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.LOADING,
                context.getString(R.string.testpush_requestnewpushtokeninprogress),
                null
            )
        PushTest.Presenter.Step.PushTokenRequest.Completed ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.SUCCESS,
                context.getString(R.string.testpush_requestednewpushtoken),
                null
            )
        // Unlike the other SUCCESS steps, this one also carries the INFO action.
        PushTest.Presenter.Step.TestSucces ->
            StepAdapter.StepEntry(
                step,
                StepAdapter.StepEntry.State.SUCCESS,
                context.getString(R.string.testpush_notificationtestsuccess),
                StepAdapter.StepEntry.Action.INFO
            )
    }
}
