/*
 * Declares the contract for a screen that shows one tracker's state. Repository loads a
 * TrackerInfo by numeric id, and sends or checks a user notification by the tracker's remote
 * string id. Presenter takes a Renderer and forwards trait, notify and close actions. Renderer is
 * given TrackerInfo, the selected trait and notify progress. View receives ready display models
 * (Header, Footer, Steps, Traits) plus notify and close calls.
 */
package com.beltavio.android.gps.features.states.tracker

import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter
import com.beltavio.android.gps.features.states.common.TraitView
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface TrackerStateInfo {

    /**
     * The three Long fields are raw numbers here; their unit is set by whoever builds the object.
     */
    class TrackerInfo(
        val trackerRemoteId: String,
        val battery: Int,
        val petName: String?,
        val state: State,

        val lastPositionReport: Long,
        val lastHardwareReport: Long,
        val lastUpdate: Long
    ) {
        /**
         * Each subclass holds only what its case needs. Only Operational carries an address.
         * Shutdown, NoPosition and NoBattery have no isNearby flag. Every case except Operational
         * carries one or more Uri links.
         */
        sealed class State {
            class Operational(
                val isNearby: Boolean,
                val address: String?
            ) : State()

            class Inaccurate(
                val isNearby: Boolean,
                val faqInaccuratePositionLink: Uri
            ) : State()

            class NotReporting(
                val isNearby: Boolean,
                val faqNoNetworkLink: Uri
            ) : State()

            class Shutdown(val faqTurnedOffLink: Uri) : State()

            class NoPosition(
                val faqNoPositionReportLink: Uri,
                val faqOutOfBatteryLink: Uri,
                val faqNoNetworkLink: Uri
            ) : State()

            class NoBattery(val faqOutOfBatteryLink: Uri) : State()
        }
    }

    interface View {

        /**
         * The two color arguments are not stored under their own names. They are exposed as
         * headerColor and headerTextColor, and fall back to the default and black resources when
         * omitted.
         */
        class Header constructor(
            val title: String,
            val subtitle: String? = null,
            @ColorRes firstColorRes: Int = R.color.BeltavioDefault,
            @ColorRes secondColorRes: Int = R.color.BeltavioBlack
        ) {
            @ColorRes val headerColor: Int = firstColorRes
            @ColorRes val headerTextColor: Int = secondColorRes
        }

        /**
         * Both subtypes carry just one drawable, so the subtype itself is the only thing that
         * tells them apart.
         */
        sealed class Footer(@DrawableRes val image: Int) {
            class FullScreen(footerImage: Int) : Footer(footerImage)
            class Bottom(footerImage: Int) : Footer(footerImage)
        }

        /**
         * There are exactly three fixed slots, one for each Type value.
         */
        class Traits(
            val batteryTrait: Info,
            val trackerConnectionTrait: Info,
            val gpsConnectionTrait: Info
        ) {
            class Info(
                val title: String,
                val text: String,
                @DrawableRes val icon: Int,
                val state: TraitView.State,
                val isSelected: Boolean
            )

            enum class Type {
                BATTERY,
                TRACKER_CONNECTION,
                GPS_CONNECTION
            }
        }

        /**
         * With no arguments, this gives no help text and an empty step list.
         */
        class Steps(
            description: String? = null,
            stepItems: List<StateInfoHelpStepsAdapter.Step> = emptyList()
        ) {
            val helpText: String? = description
            val steps: List<StateInfoHelpStepsAdapter.Step> = stepItems
        }

        fun showHeader(header: Header)

        fun showFooterImage(footer: Footer)

        fun showMessage(message: String)

        fun showSteps(steps: Steps)

        fun showTraits(traits: Traits)

        fun showNotify(
            description: String,
            buttonText: String?,
            trackerRemoteId: String,
            petName: String?
        )

        fun hideNotify()

        fun closeView()
    }

    interface Repository {
        /**
         * Returning a Maybe lets this finish with no value when no state exists for the id.
         */
        fun getTrackerState(trackerId: Long): Maybe<TrackerInfo>
        fun notifyUser(trackerRemoteId: String): Completable
        fun isUserNotified(trackerRemoteId: String): Single<Boolean>
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()

        fun onTraitClicked(trait: View.Traits.Type)

        /**
         * The remote id and pet name are passed back in as given, to match what the Renderer's
         * notify calls receive.
         */
        fun onNotifyClicked(trackerRemoteId: String, petName: String?)

        fun attemptToCloseView()
    }

    interface Renderer {
        fun showState(info: TrackerInfo)
        fun updateSelectedTrait(selectedTrait: View.Traits.Type, info: TrackerInfo)

        fun showNotify(trackerRemoteId: String, petName: String?)

        fun showNotifyError()

        fun showNotifyInProgress(trackerRemoteId: String, petName: String?)

        fun closeView()
    }
}
