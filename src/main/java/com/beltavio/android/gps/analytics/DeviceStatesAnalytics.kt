/*
 * Records analytics events for the device and subscription state screens, using the fixed category
 * "Device and Subscription States". Each public method builds an action and a label, then hands
 * the triple to a private AnalyticsHandler built from the injected tracker and Firebase instance.
 * Tracker and subscription states from the feature layer are first mapped to this class's own
 * State objects, whose labels carry a "subscription_state:" or "device_state:" prefix. The
 * mappings hold no state between calls, so the methods can be called in any order.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo.SubscriptionInfo.State as SubscriptionState
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State as TrackerState

class DeviceStatesAnalytics(tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {

    /**
     * All events from this class go through this one handler; the class keeps no other state.
     */
    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)
    /**
     * Maps each subscription state to its reporting State. The when is an expression over a sealed
     * type, so adding a subtype fails to compile until it is mapped here.
     */
    private fun SubscriptionState.toAnalyticsState(): State {
        return when (this) {
            is SubscriptionState.ServicePaused -> State.ServicePaused
            is SubscriptionState.PaymentPaused -> State.Paused
            is SubscriptionState.Expired -> State.Expired
            is SubscriptionState.WillBePaymentPaused -> State.WillBePaymentPaused
        }
    }

    /**
     * Picks the action by what opened the dialog; a null source is reported as "Opened by unknown"
     * instead of being dropped.
     */
    private fun toAction(openedBy: OpenedBy?): String {
        return when(openedBy){
            OpenedBy.OPENED_BY_SUBHEADER -> ACTION_SUBHEADER_CLICKED
            OpenedBy.OPENED_BY_HEADER -> ACTION_HEADER_CLICKED
            OpenedBy.OPENED_BY_STARTUPFLOW -> ACTION_APPEARED_AFTER_STARTUP
            OpenedBy.OPENED_BY_TRACKERFRAGMENT_ROW -> ACTION_TRACKMENU_CLICKED
            OpenedBy.OPENED_BY_LIVE_CLICKED -> ACTION_LIVE_CLICKED
            OpenedBy.OPENED_BY_HISTORY_CLICKED -> ACTION_HISTORY_CLICKED
            null -> ACTION_OPENED_FROMUNKNOWN
        }
    }

    /**
     * For example, OPENED_BY_HEADER with an Expired subscription sends action "Header clicked" and
     * label "subscription_state: Expired".
     */
    fun onOpenDialogClicked(openedBy: OpenedBy?, state: SubscriptionState) {
        analytics.send(CATEGORY, toAction(openedBy), state.toAnalyticsState().label)
    }

    fun onDialogShown(subscriptionState: SubscriptionState) {
        analytics.send(CATEGORY, ACTION_DIALOG_SHOWN, subscriptionState.toAnalyticsState().label)
    }

    /**
     * The labels here are literal button names, not State labels, so they carry no
     * "subscription_state:" prefix.
     */
    fun onButtonClicked(subscriptionState: SubscriptionState) {
        analytics.send(
            CATEGORY,
            ACTION_BUTTON_CLICKED,
            when (subscriptionState) {
                is SubscriptionState.ServicePaused -> "Resume Service Pause"
                is SubscriptionState.PaymentPaused -> "Resume Payment Pause"
                is SubscriptionState.Expired -> "Reactivate"
                is SubscriptionState.WillBePaymentPaused -> "Resume Will be Paused"
            }
        )
    }

    /**
     * Uses the same "Button clicked" action as the resume buttons; only the "Notify me" label
     * tells the two apart.
     */
    fun onNotifyButtonClicked() {
        analytics.send(
            CATEGORY,
            ACTION_BUTTON_CLICKED,
            LABEL_NOTIFY_ME
        )
    }

    /**
     * Takes a State directly. This is the only method that can report Dunning or
     * EmailNotActivated, because neither toAnalyticsState mapping produces them.
     */
    fun onSubHeaderClicked(devicesOrSubscriptionState: State) {
        analytics.send(
            CATEGORY,
            ACTION_SUBHEADER_CLICKED,
            devicesOrSubscriptionState.label
        )
    }

    /**
     * Tracker overload of the subscription variant above. For example, a Shutdown tracker opened
     * from the tracker row sends "Tracker Row clicked" with "device_state: Shutdown by User".
     */
    fun onOpenDialogClicked(openedBy: OpenedBy?, trackerStatus: TrackerState) {
        analytics.send(CATEGORY, toAction(openedBy), trackerStatus.toAnalyticsState().label)
    }

    fun onDialogShown(trackerState: TrackerState) {
        analytics.send(CATEGORY, ACTION_DIALOG_SHOWN, trackerState.toAnalyticsState().label)
    }


    /**
     * Maps each tracker state to a device-state State. It is exhaustive over the sealed type in
     * the same way as the subscription mapping.
     */
    private fun TrackerState.toAnalyticsState(): State {
        return when (this) {
            is TrackerState.Inaccurate -> State.InaccuratePosition
            is TrackerState.NoBattery -> State.NoBattery
            is TrackerState.NoPosition -> State.NoPosition
            is TrackerState.NotReporting -> State.NotReporting
            is TrackerState.Operational -> State.Operational
            is TrackerState.Shutdown -> State.Shutdown
        }
    }

    fun onBoxClicked(box: Box) {
        analytics.send(CATEGORY, ACTION_BOX_CLICKED, box.label)
    }

    /**
     * Each box's label is sent as-is as the event label of "Box clicked".
     */
    sealed class Box(val label: String) {
        object Battery : Box("Battery")
        object Network : Box("Network")
        object GPS : Box("GPS")
        object Plan : Box("Plan")
        object Care : Box("Care")
        object Status : Box("Status")
    }

    /**
     * Labels are the prefix constant, a space, and a readable name, for example "device_state: No
     * Position".
     */
    sealed class State(val label: String) {
        object ServicePaused : State("$SUBSCRIPTION_STATE Service Paused")
        object Paused : State("$SUBSCRIPTION_STATE Paused")
        object Expired : State("$SUBSCRIPTION_STATE Expired")
        object WillBePaymentPaused : State("$SUBSCRIPTION_STATE Will be Paused")
        object Dunning : State("$SUBSCRIPTION_STATE Dunning")
        object EmailNotActivated : State("$SUBSCRIPTION_STATE Email not activated")
        object InaccuratePosition : State("$DEVICE_STATE Inaccurate Position")
        object NotReporting : State("$DEVICE_STATE Not Reporting")
        object NoBattery : State("$DEVICE_STATE Out of Battery")
        object Shutdown : State("$DEVICE_STATE Shutdown by User")
        object NoPosition : State("$DEVICE_STATE No Position")
        object Operational : State("$DEVICE_STATE Operational")
    }

    /**
     * A null OpenedBy stands for an unknown source, so there is no UNKNOWN entry.
     */
    enum class OpenedBy {
        OPENED_BY_SUBHEADER,
        OPENED_BY_HEADER,
        OPENED_BY_TRACKERFRAGMENT_ROW,
        OPENED_BY_STARTUPFLOW,
        OPENED_BY_LIVE_CLICKED,
        OPENED_BY_HISTORY_CLICKED
    }

    /**
     * These strings are the event keys that get reported, so changing one changes the recorded
     * category, action or label.
     */
    companion object {
        const val CATEGORY = "Device and Subscription States"
        const val ACTION_OPENED_FROMUNKNOWN = "Opened by unknown"
        const val ACTION_APPEARED_AFTER_STARTUP = "Appeared after startup"
        const val ACTION_TRACKMENU_CLICKED = "Tracker Row clicked"
        const val ACTION_DIALOG_SHOWN = "Dialog shown"
        const val ACTION_BUTTON_CLICKED = "Button clicked"
        const val ACTION_SUBHEADER_CLICKED = "SubHeader clicked"
        const val ACTION_BOX_CLICKED = "Box clicked"
        const val ACTION_HEADER_CLICKED = "Header clicked"
        const val ACTION_LIVE_CLICKED = "Live clicked"
        const val ACTION_HISTORY_CLICKED = "History clicked"
        const val SUBSCRIPTION_STATE = "subscription_state:"
        const val DEVICE_STATE = "device_state:"
        const val LABEL_NOTIFY_ME = "Notify me"
    }
}
