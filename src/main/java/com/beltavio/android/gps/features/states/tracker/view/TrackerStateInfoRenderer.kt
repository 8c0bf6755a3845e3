/*
 * Turns a tracker's TrackerInfo into the four parts of a state screen (header, help steps, trait
 * chips and footer image) and pushes each part to the view. showState renders with the trait that
 * getDefaultTrait picks for the state. updateSelectedTrait renders with a trait the caller passes
 * in. Both go through updateScreen, which builds and sends the parts in the order header, steps,
 * traits, footer. Every builder branches on the runtime subtype of info.state and reads its text
 * from string resources through the held Context, and the renderer keeps no state between calls.
 * The notify methods choose pet-name or tracker-id wording for the view's notify prompt.
 */
package com.beltavio.android.gps.features.states.tracker.view

import android.content.Context

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter.Step
import com.beltavio.android.gps.features.states.common.TraitView
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.Inaccurate
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.NoBattery
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.NoPosition
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.NotReporting
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.Operational
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo.TrackerInfo.State.Shutdown
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.ui.util.LinkUtils

/**
 * Implements TrackerStateInfo.Renderer by forwarding built models to the given view. The context
 * serves only to resolve strings through getString and to pass to LinkUtils for FAQ rows, so it
 * must still be usable whenever a render method is called.
 */
class TrackerStateInfoRenderer(
    val view: TrackerStateInfo.View,
    val context: Context
) : TrackerStateInfo.Renderer {

    /**
     * Maps the state to the trait that shows its problem. updateScreen uses the result twice: as
     * the initial selection in showState, and as the issue trait that getSteps compares against.
     * Operational returns null, meaning nothing is selected. Any state not listed here, NoPosition
     * for example, falls to GPS_CONNECTION. Example: a Shutdown tracker yields TRACKER_CONNECTION,
     * so its network chip starts highlighted.
     */
    private fun getDefaultTrait(info: TrackerStateInfo.TrackerInfo): TrackerStateInfo.View.Traits.Type? {
        // NotReporting and Shutdown share TRACKER_CONNECTION, so getSteps treats the network trait
        // as the issue for both states.
        return when (info.state) {
            is Inaccurate -> TrackerStateInfo.View.Traits.Type.GPS_CONNECTION
            is Operational -> null
            is NotReporting -> TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION
            is NoBattery -> TrackerStateInfo.View.Traits.Type.BATTERY
            is Shutdown -> TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION
            else -> TrackerStateInfo.View.Traits.Type.GPS_CONNECTION
        }
    }

    /**
     * Chooses the footer image. It returns a FullScreen footer only when the tracker is
     * Operational and no trait is selected, and a Bottom footer in every other case. Apart from
     * that null check, the drawable depends on the state alone: the selected trait never changes
     * which image a Bottom footer uses.
     */
    private fun getFooter(
        selectedTrait: TrackerStateInfo.View.Traits.Type?,
        stateInfo: TrackerStateInfo.TrackerInfo
    ): TrackerStateInfo.View.Footer {
        // Example: Operational with a null selection gives FullScreen(errorimg_noerror_clouds).
        // Operational with BATTERY gives Bottom(ic_error_img_ok), and so does Inaccurate with any
        // selection. NotReporting, NoBattery, Shutdown and any other state give
        // Bottom(errorimg_nogsm).
        return when (stateInfo.state) {
            is Operational -> {
                // The inner when is exhaustive over the three trait types and never yields null.
                // The elvis below therefore runs only when selectedTrait itself is null. All three
                // arms return the same Bottom image.
                selectedTrait?.let {
                    when (selectedTrait) {
                        TrackerStateInfo.View.Traits.Type.BATTERY -> TrackerStateInfo.View.Footer.Bottom(R.drawable.ic_error_img_ok)
                        TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> TrackerStateInfo.View.Footer.Bottom(R.drawable.ic_error_img_ok)
                        TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> TrackerStateInfo.View.Footer.Bottom(R.drawable.ic_error_img_ok)
                    }
                } ?: run {
                    // Reached from showState for an Operational tracker, because getDefaultTrait
                    // returns null for that state.
                    TrackerStateInfo.View.Footer.FullScreen(R.drawable.errorimg_noerror_clouds)

                }
            }


            is Inaccurate -> TrackerStateInfo.View.Footer.Bottom(R.drawable.ic_error_img_ok)
            is NotReporting -> TrackerStateInfo.View.Footer.Bottom(R.drawable.errorimg_nogsm)
            is NoBattery -> TrackerStateInfo.View.Footer.Bottom(R.drawable.errorimg_nogsm)
            is Shutdown -> TrackerStateInfo.View.Footer.Bottom(R.drawable.errorimg_nogsm)
            else -> TrackerStateInfo.View.Footer.Bottom(R.drawable.errorimg_nogsm)
        }

    }

    /**
     * Builds the title, subtitle and two colour resources for the top of the screen. Inaccurate,
     * Operational and NotReporting each have a nearby variant. That variant swaps in the shared
     * nearby title and the colours BeltavioPrimary/BeltavioDefault in place of
     * BeltavioDefault/BeltavioBlack. NoBattery and Shutdown always use the latter pair, and the
     * fallback passes no colours at all. Every subtitle names the pet when petName is non-null,
     * otherwise the tracker's remote id.
     */
    private fun getHeader(info: TrackerStateInfo.TrackerInfo): TrackerStateInfo.View.Header {
        // This when has no subject, so each branch casts info.state again to read isNearby or
        // address. Every cast sits under the is-check of its own branch.
        return when {
            // For Inaccurate, the title is the shared nearby title when isNearby is set, otherwise
            // the not-accurate alert label.
            info.state is Inaccurate ->
                TrackerStateInfo.View.Header(
                    title = context.getString(if ((info.state as Inaccurate).isNearby) R.string.trackerstate_nearbytitle else R.string.str_error_alert_label_notaccurate),
                    subtitle = if (!(info.state as Inaccurate).isNearby) {
                        // Not nearby: the inaccurate subtitle, formatted with one argument that is
                        // either the remote id or the pet name.
                        if (info.petName == null) context.getString(R.string.trackerstate_inaccuratesubtitletracker, info.trackerRemoteId)
                        else context.getString(R.string.trackerstate_inaccuratesubtitlepet, info.petName)
                    } else {
                        // Nearby: the nearby subtitle, a single space, then a fixed inaccuracy
                        // sentence, joined by string concatenation rather than one format string.
                        // Example: with petName "Rex" the text is nearbysubtitlepet formatted with
                        // "Rex", then " ", then nearbysubtitleinaccurate.
                        if (info.petName == null) (context.getString(R.string.trackerstate_nearbysubtitletracker, info.trackerRemoteId) + " " + context.getString(
                            R.string.trackerstate_nearbysubtitleinaccurate
                        ))
                        else context.getString(R.string.trackerstate_nearbysubtitlepet, info.petName) + " " + context.getString(
                            R.string.trackerstate_nearbysubtitleinaccurate
                        )
                    },
                    firstColorRes = if ((info.state as Inaccurate).isNearby) R.color.BeltavioPrimary else R.color.BeltavioDefault,
                    secondColorRes = if ((info.state as Inaccurate).isNearby) R.color.BeltavioDefault else R.color.BeltavioBlack
                )

            // For Operational, the not-nearby subtitle also states how long ago the last position
            // report was. It uses TimeHelper.getTimeAgoString(info.lastPositionReport) and adds
            // the address only when the state carries a non-null one.
            info.state is Operational ->
                TrackerStateInfo.View.Header(
                    title = context.getString(if ((info.state as Operational).isNearby) R.string.trackerstate_nearbytitle else R.string.trackerinfo_operationaltitle),
                    subtitle = if (!(info.state as Operational).isNearby)
                        if ((info.state as Operational).address == null) {
                            // No address: two format arguments, the identifier followed by the
                            // time-ago string.
                            if (info.petName == null) context.getString(
                                R.string.trackerstate_operationalnoaddresssubtitletracker,
                                info.trackerRemoteId,
                                TimeHelper.getTimeAgoString(info.lastPositionReport)
                            )
                            else context.getString(
                                R.string.trackerstate_operationalnoaddresssubtitlepet,
                                info.petName,
                                TimeHelper.getTimeAgoString(info.lastPositionReport)
                            )
                        } else {
                            // With an address: three arguments in the order identifier, time-ago
                            // string, address. The string resources must accept them in that
                            // order.
                            if (info.petName == null) context.getString(
                                R.string.trackerstate_operationalsubtitletracker,
                                info.trackerRemoteId,
                                TimeHelper.getTimeAgoString(info.lastPositionReport),
                                (info.state as Operational).address
                            )
                            else context.getString(
                                R.string.trackerstate_operationalsubtitlepet,
                                info.petName,
                                TimeHelper.getTimeAgoString(info.lastPositionReport),
                                (info.state as Operational).address
                            )
                        }
                    else {
                        // The nearby Operational subtitle has no extra sentence appended, unlike
                        // the nearby Inaccurate and NotReporting subtitles.
                        if (info.petName == null) context.getString(R.string.trackerstate_nearbysubtitletracker, info.trackerRemoteId)
                        else context.getString(R.string.trackerstate_nearbysubtitlepet, info.petName)
                    },
                    firstColorRes = if ((info.state as Operational).isNearby) R.color.BeltavioPrimary else R.color.BeltavioDefault,
                    secondColorRes = if ((info.state as Operational).isNearby) R.color.BeltavioDefault else R.color.BeltavioBlack
                )

            // NotReporting formats its time-ago text from info.lastUpdate, not from
            // lastPositionReport as Operational does.
            info.state is NotReporting ->
                TrackerStateInfo.View.Header(
                    title = context.getString(if ((info.state as NotReporting).isNearby) R.string.trackerstate_nearbytitle else R.string.str_error_alert_label_notreachable),
                    subtitle = if (!(info.state as NotReporting).isNearby) {
                        if (info.petName == null) context.getString(
                            R.string.trackerstate_notreportingsubtitletracker,
                            info.trackerRemoteId,
                            TimeHelper.getTimeAgoString(info.lastUpdate)
                        )
                        else context.getString(
                            R.string.trackerstate_notreportingsubtitlepet,
                            info.petName,
                            TimeHelper.getTimeAgoString(info.lastUpdate)
                        )
                    } else {
                        // Nearby: the nearby subtitle, a space, then the not-reporting sentence,
                        // built the same way as the nearby Inaccurate subtitle.
                        if (info.petName == null)
                            (context.getString(R.string.trackerstate_nearbysubtitletracker, info.trackerRemoteId) + " " + context.getString(
                                R.string.trackerstate_nearbysubtitlenotreporting
                            ))
                        else
                            context.getString(R.string.trackerstate_nearbysubtitlepet, info.petName) + " " + context.getString(
                                R.string.trackerstate_nearbysubtitlenotreporting
                            )
                    },
                    firstColorRes = if ((info.state as NotReporting).isNearby) R.color.BeltavioPrimary else R.color.BeltavioDefault,
                    secondColorRes = if ((info.state as NotReporting).isNearby) R.color.BeltavioDefault else R.color.BeltavioBlack
                )

            // NoBattery reads no nearby flag. It always uses the out-of-battery title, a subtitle
            // with the identifier and the time since lastUpdate, and the default/black colours.
            info.state is NoBattery ->
                TrackerStateInfo.View.Header(
                    title = context.getString(R.string.str_error_alert_label_outofbatter),
                    subtitle = if (info.petName == null) context.getString(
                        R.string.trackerstate_nobatterysubtitletracker,
                        info.trackerRemoteId,
                        TimeHelper.getTimeAgoString(info.lastUpdate)
                    )
                    else context.getString(
                        R.string.trackerstate_nobatterysubtitlepet,
                        info.petName,
                        TimeHelper.getTimeAgoString(info.lastUpdate)
                    ),
                    firstColorRes = R.color.BeltavioDefault,
                    secondColorRes = R.color.BeltavioBlack
                )

            // Shutdown follows the NoBattery pattern, with the shut-down-by-user title and the
            // shutdown subtitle resources.
            info.state is Shutdown ->
                TrackerStateInfo.View.Header(
                    title = context.getString(R.string.str_error_alert_label_shutdownbyuser),
                    subtitle = if (info.petName == null) context.getString(
                        R.string.trackerstate_shutdownsubtitletracker,
                        info.trackerRemoteId,
                        TimeHelper.getTimeAgoString(info.lastUpdate)
                    )
                    else context.getString(
                        R.string.trackerstate_shutdownsubtitlepet,
                        info.petName,
                        TimeHelper.getTimeAgoString(info.lastUpdate)
                    ),
                    firstColorRes = R.color.BeltavioDefault,
                    secondColorRes = R.color.BeltavioBlack
                )

            else ->
                TrackerStateInfo.View.Header(
                    title = context.getString(R.string.map_nopositionyet),
                    subtitle = if (info.petName == null) context.getString(R.string.map_nopositionyetsubtitletracker, info.trackerRemoteId)
                    else context.getString(R.string.map_nopositionyetsubtitlepet, info.petName)
                )
        }
    }

    /**
     * Builds the description and numbered help items for the selected trait. The text depends on
     * the state, on its nearby flag where the state has one, and on selectedTrait. issueTrait only
     * sets the Step.Type of the items. A null selectedTrait yields an empty Steps() in every
     * state. Every item list ends with a row whose index is "?" and whose text LinkUtils builds
     * from a string resource and a FAQ link taken from the state.
     */
    private fun getSteps(
        selectedTrait: TrackerStateInfo.View.Traits.Type?,
        issueTrait: TrackerStateInfo.View.Traits.Type?,
        info: TrackerStateInfo.TrackerInfo
    ): TrackerStateInfo.View.Steps {
        // The three time-ago strings are computed once on every call, before the branch is known,
        // so any branch can format them. Each branch uses at most one of them.
        val lastPositionAgo = TimeHelper.getTimeAgoString(info.lastPositionReport)
        val lastHardwareAgo = TimeHelper.getTimeAgoString(info.lastHardwareReport)
        val lastUpdateAgo = TimeHelper.getTimeAgoString(info.lastUpdate)
        // As in getHeader, each branch re-casts info.state under its own is-check. The final else
        // branch reads its links as NoPosition fields.
        return when {
            info.state is Inaccurate -> {
                // Inaccurate items are WARNING when the selection equals the issue trait,
                // otherwise OK; the later states use ERROR instead of WARNING. As updateScreen
                // calls this method, issueTrait is always getDefaultTrait(info), here
                // GPS_CONNECTION. Both Inaccurate item lists sit under the GPS arm, so their items
                // always come out WARNING.
                val stepItemType = if (issueTrait == selectedTrait) Step.Type.WARNING else Step.Type.OK
                // Nearby Inaccurate switches every description to its nearby variant and shortens
                // the GPS list to one bullet plus the FAQ row.
                if ((info.state as Inaccurate).isNearby)
                    selectedTrait?.let {
                        when (selectedTrait) {
                            // The nearby battery description carries the time since the last
                            // hardware report.
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccuratenearbybatterydescription, lastHardwareAgo)
                                )
                            }

                            // Two items: bullet 1 and the FAQ row built from
                            // faqInaccuratePositionLink.
                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccuratenearbygpsdescription),
                                    stepItems = listOf(
                                        Step(
                                            index = 1,
                                            description = context.getString(R.string.trackerstate_inaccuratenearbynetworkbullet1),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = "?",
                                            description = LinkUtils.createdLinkableString(
                                                context,
                                                R.string.trackerstate_inaccuratenearbygpsfaq,
                                                (info.state as Inaccurate).faqInaccuratePositionLink
                                            ),
                                            type = stepItemType
                                        )
                                    )
                                )
                            }

                            // The nearby network trait shows a description only, with no items.
                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccuratenearbynetworkdescription)
                                )
                            }
                        }
                    } ?: run {
                        // Runs only when selectedTrait is null, because every when above is
                        // exhaustive and returns a Steps.
                        TrackerStateInfo.View.Steps()
                    }
                else
                    selectedTrait?.let {
                        when (selectedTrait) {
                            // The not-nearby battery description also carries the hardware time,
                            // like the nearby one.
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccuratebatterydescription, lastHardwareAgo)
                                )
                            }

                            // Not nearby: bullets 1 and 2 plus the FAQ row, all three with the
                            // same stepItemType.
                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccurategpsdescription),
                                    stepItems = listOf(
                                        Step(
                                            index = 1,
                                            description = context.getString(R.string.trackerstate_inaccuratenetworkbullet1),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = 2,
                                            description = context.getString(R.string.trackerstate_inaccuratenetworkbullet2),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = "?",
                                            description = LinkUtils.createdLinkableString(
                                                context,
                                                R.string.trackerstate_inaccuratenetworkfaq,
                                                (info.state as Inaccurate).faqInaccuratePositionLink
                                            ),
                                            type = stepItemType
                                        )
                                    )
                                )
                            }

                            // Description only, no items, whether nearby or not.
                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_inaccuratenetworkdescription)
                                )
                            }
                        }
                    } ?: run {
                        TrackerStateInfo.View.Steps()
                    }
            }

            // Operational computes no stepItemType, because its branches build descriptions only
            // and never step items. issueTrait, null from getDefaultTrait for this state,
            // therefore has no effect here.
            info.state is Operational -> {
                // Nearby descriptions format the hardware time for battery, the position time for
                // GPS, and nothing for network.
                if ((info.state as Operational).isNearby)
                    selectedTrait?.let {
                        when (selectedTrait) {
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalnearbybatterydescription, lastHardwareAgo)
                                )
                            }

                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalnearbygpsdescription, lastPositionAgo)
                                )
                            }

                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalnearbynetworkdescription)
                                )
                            }
                        }
                    } ?: run {
                        TrackerStateInfo.View.Steps()
                    }
                else
                    selectedTrait?.let {
                        when (selectedTrait) {
                            // Not nearby, the battery text takes no format argument, unlike the
                            // nearby battery text.
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalbatterydescription)
                                )
                            }

                            // The GPS description formats the time since lastPositionReport.
                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalgpsdescription, lastPositionAgo)
                                )
                            }

                            // The network description formats lastHardwareAgo, not lastUpdateAgo.
                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_operationalnetworkdescription, lastHardwareAgo)
                                )
                            }
                        }
                    } ?: run {
                        TrackerStateInfo.View.Steps()
                    }
            }

            // NotReporting: when nearby, only the network trait has items; when not nearby, GPS
            // and network have items and battery is description-only. Every FAQ row in this branch
            // uses faqNoNetworkLink.
            info.state is NotReporting -> {
                // The issue trait here is TRACKER_CONNECTION. Items under the network arm
                // therefore always come out ERROR, and items under the GPS arm always OK.
                val stepItemType = if (issueTrait == selectedTrait) Step.Type.ERROR else Step.Type.OK
                if ((info.state as NotReporting).isNearby)
                    selectedTrait?.let {
                        when (selectedTrait) {
                            // The nearby battery description formats the hardware time.
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportingnearbybatterydescription, lastHardwareAgo)
                                )
                            }

                            // The nearby GPS description formats the position time and lists no
                            // items.
                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportingnearbygpsdescription, lastPositionAgo)
                                )
                            }

                            // The network description formats the time since lastUpdate. Its items
                            // are one bullet plus the FAQ row, typed ERROR because this arm
                            // matches the issue trait.
                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportingnearbynetworkdescription, lastUpdateAgo),
                                    stepItems = listOf(
                                        Step(
                                            index = 1,
                                            description = context.getString(R.string.trackerstate_notreportingnearbynetworkbullet1),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = "?",
                                            description = LinkUtils.createdLinkableString(
                                                context,
                                                R.string.trackerstate_notreportingnearbynetworkfaq,
                                                (info.state as NotReporting).faqNoNetworkLink
                                            ),
                                            type = stepItemType
                                        )
                                    )
                                )
                            }
                        }
                    } ?: run {
                        TrackerStateInfo.View.Steps()
                    }
                else
                    selectedTrait?.let {
                        when (selectedTrait) {
                            // The not-nearby battery text takes no format argument and lists no
                            // items.
                            TrackerStateInfo.View.Traits.Type.BATTERY -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportingbatterydescription)
                                )
                            }

                            // Example: a NotReporting tracker that is not nearby, with
                            // GPS_CONNECTION selected. issueTrait is TRACKER_CONNECTION, so these
                            // three items are typed OK even though the header reports a problem.
                            TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportinggpsdescription),
                                    stepItems = listOf(
                                        Step(
                                            index = 1,
                                            description = context.getString(R.string.trackerstate_notreportinggpsbullet1),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = 2,
                                            description = context.getString(R.string.trackerstate_notreportinggpsbullet2),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = "?",
                                            description = LinkUtils.createdLinkableString(
                                                context,
                                                R.string.trackerstate_notreportinggpsfaq,
                                                (info.state as NotReporting).faqNoNetworkLink
                                            ),
                                            type = stepItemType
                                        )
                                    )
                                )
                            }

                            // From showState the selection equals the issue trait here, so these
                            // three items come out ERROR.
                            TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                                TrackerStateInfo.View.Steps(
                                    description = context.getString(R.string.trackerstate_notreportingnetworkdescription),
                                    stepItems = listOf(
                                        Step(
                                            index = 1,
                                            description = context.getString(R.string.trackerstate_notreprotingnetworkbullet1),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = 2,
                                            description = context.getString(R.string.trackerstate_notreportingnetworkbullet2),
                                            type = stepItemType
                                        ),
                                        Step(
                                            index = "?",
                                            description = LinkUtils.createdLinkableString(
                                                context,
                                                R.string.trackerstate_notreportingnetworkfaq,
                                                (info.state as NotReporting).faqNoNetworkLink
                                            ),
                                            type = stepItemType
                                        )
                                    )
                                )
                            }
                        }
                    } ?: run {
                        TrackerStateInfo.View.Steps()
                    }
            }

            // NoBattery: each trait has a description, one bullet and a FAQ row, and all three FAQ
            // rows use faqOutOfBatteryLink. The issue trait is BATTERY, so only the battery items
            // can come out ERROR.
            info.state is NoBattery -> {
                val stepItemType = if (issueTrait == selectedTrait) Step.Type.ERROR else Step.Type.OK
                // A null selection would give Steps(), but showState never passes null for this
                // state because getDefaultTrait returns BATTERY.
                selectedTrait?.let {
                    when (selectedTrait) {
                        // showState selects this arm for NoBattery, so these items come out ERROR
                        // there.
                        TrackerStateInfo.View.Traits.Type.BATTERY -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nobatterybatterydescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nobatterybatterybullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nobatterybatteryfaq,
                                            (info.state as NoBattery).faqOutOfBatteryLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        // The selection differs from the BATTERY issue trait whenever this arm
                        // runs, so these items are always OK.
                        TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nobatterygpsdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nobatterygpsbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nobatterygpsfaq,
                                            (info.state as NoBattery).faqOutOfBatteryLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        // Always OK for the same reason as the GPS arm above.
                        TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nobatterynetworkdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nobatterynetworkbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nobatterynetworkfaq,
                                            (info.state as NoBattery).faqOutOfBatteryLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }
                    }
                } ?: run {
                    TrackerStateInfo.View.Steps()
                }
            }

            // Shutdown: each trait has two bullets and a FAQ row, and every FAQ row uses
            // faqTurnedOffLink. The issue trait is TRACKER_CONNECTION, so battery and GPS items
            // are always OK and network items always ERROR.
            info.state is Shutdown -> {
                val stepItemType = if (issueTrait == selectedTrait) Step.Type.ERROR else Step.Type.OK
                selectedTrait?.let {
                    when (selectedTrait) {
                        // Battery items come out OK, because the selection never matches
                        // TRACKER_CONNECTION in this arm.
                        TrackerStateInfo.View.Traits.Type.BATTERY -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_shutdownbatterydescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_shutdownbatterybullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = 2,
                                        description = context.getString(R.string.trackerstate_shutdownbatterybullet2),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_shutdownbatteryfaq,
                                            (info.state as Shutdown).faqTurnedOffLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_shutdowngpsdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_shutdowngpsbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = 2,
                                        description = context.getString(R.string.trackerstate_shutdowngpsbullet2),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_shutdowngpsfaq,
                                            (info.state as Shutdown).faqTurnedOffLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        // Reached from showState for a Shutdown tracker. The selection equals the
                        // issue trait, so these three items are ERROR.
                        TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_shutdownnetworkdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_shutdownnetworkbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = 2,
                                        description = context.getString(R.string.trackerstate_shutdownnetworkbullet2),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_shutdownnetworkfaq,
                                            (info.state as Shutdown).faqTurnedOffLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }
                    }
                } ?: run {
                    TrackerStateInfo.View.Steps()
                }
            }

            else -> {
                // Fallback for any state not matched above. Its issue trait is GPS_CONNECTION from
                // getDefaultTrait's else arm.
                val stepItemType = if (issueTrait == selectedTrait) Step.Type.ERROR else Step.Type.OK
                // Unlike the earlier states, which share one link across traits, each arm reads a
                // different NoPosition link: battery uses faqOutOfBatteryLink, GPS
                // faqNoPositionReportLink and network faqNoNetworkLink.
                selectedTrait?.let {
                    when (selectedTrait) {
                        // Battery items are always OK here, because BATTERY never equals the
                        // GPS_CONNECTION issue trait.
                        TrackerStateInfo.View.Traits.Type.BATTERY -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nopositionbatterydescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nopositionbatterybullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nopositionbatteryfaq,
                                            (info.state as NoPosition).faqOutOfBatteryLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        // This arm matches the issue trait, so its three items are always ERROR;
                        // showState lands here first.
                        TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nopositiongpsdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nopositiongpsbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = 2,
                                        description = context.getString(R.string.trackerstate_nopositiongpsbullet2),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nopositiongpsfaq,
                                            (info.state as NoPosition).faqNoPositionReportLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }

                        // Network items are always OK here, for the same reason as the battery
                        // arm.
                        TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> {
                            TrackerStateInfo.View.Steps(
                                description = context.getString(R.string.trackerstate_nopositionnetworkdescription),
                                stepItems = listOf(
                                    Step(
                                        index = 1,
                                        description = context.getString(R.string.trackerstate_nopositionnetworkbullet1),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = 2,
                                        description = context.getString(R.string.trackerstate_nopositionnetworkbullet2),
                                        type = stepItemType
                                    ),
                                    Step(
                                        index = "?",
                                        description = LinkUtils.createdLinkableString(
                                            context,
                                            R.string.trackerstate_nopositionnetworkfaq,
                                            (info.state as NoPosition).faqNoNetworkLink
                                        ),
                                        type = stepItemType
                                    )
                                )
                            )
                        }
                    }
                } ?: run {
                    TrackerStateInfo.View.Steps()
                }
            }
        }
    }

    /**
     * Builds the three trait chips in fixed order: battery, network, GPS. Each chip has a label,
     * value text, icon, TraitView.State and selected flag. The state decides the values and which
     * chip shows WARNING or ERROR; selectedTrait only sets the flags.
     */
    private fun getTraits(
        selectedTrait: TrackerStateInfo.View.Traits.Type?,
        info: TrackerStateInfo.TrackerInfo
    ): TrackerStateInfo.View.Traits {
        // All eight labels are resolved on every call, including those the chosen branch does not
        // use.
        val connectedString = context.getString(R.string.all_connected)
        val notConnected = context.getString(R.string.all_notconnected)
        val pendingString = context.getString(R.string.trackerstate_pending)
        val batteryString = context.getString(R.string.all_battery)
        val gpsString = context.getString(R.string.all_gps)
        val networkString = context.getString(R.string.all_network)
        val accurateString = context.getString(R.string.all_accurate)
        val notAccurateString = context.getString(R.string.all_inaccurate)

        // At most one flag is true, since selectedTrait is a single value. With null, as for an
        // Operational tracker shown through showState, none is true.
        val batterySelected = selectedTrait == TrackerStateInfo.View.Traits.Type.BATTERY
        val connectionSelected = selectedTrait == TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION
        val gpsSelected = selectedTrait == TrackerStateInfo.View.Traits.Type.GPS_CONNECTION

        // Local helper shared by every branch except NoBattery. The value is the battery number
        // with a percent sign appended, so 42 shows as "42%", and the chip is always OK.
        fun getBatteryInfo() = TrackerStateInfo.View.Traits.Info(batteryString, info.battery.toString() + "%", R.drawable.ic_battery_white_24dp, TraitView.State.OK, batterySelected)

        // Summary: Inaccurate marks GPS WARNING; NotReporting and Shutdown mark network ERROR;
        // NoBattery marks battery ERROR; the fallback marks GPS ERROR. Operational marks all three
        // chips OK.
        return when (info.state) {
            is Inaccurate -> {
                // Inaccurate is the only state with a WARNING chip. Its GPS chip reads inaccurate
                // while the network chip reads connected.
                TrackerStateInfo.View.Traits(
                    getBatteryInfo(),
                    TrackerStateInfo.View.Traits.Info(networkString, connectedString, R.drawable.ic_gsm_white_24dp, TraitView.State.OK, connectionSelected),
                    TrackerStateInfo.View.Traits.Info(gpsString, notAccurateString, R.drawable.ic_pin_white_24dp, TraitView.State.WARNING, gpsSelected)
                )
            }

            is Operational -> {
                // Operational shows connected and accurate, both OK.
                TrackerStateInfo.View.Traits(
                    getBatteryInfo(),
                    TrackerStateInfo.View.Traits.Info(networkString, connectedString, R.drawable.ic_gsm_white_24dp, TraitView.State.OK, connectionSelected),
                    TrackerStateInfo.View.Traits.Info(gpsString, accurateString, R.drawable.ic_pin_white_24dp, TraitView.State.OK, gpsSelected)
                )
            }

            is NotReporting, is Shutdown -> {
                // NotReporting and Shutdown share the same chips: network reads not connected as
                // ERROR, and GPS reads pending but stays OK.
                TrackerStateInfo.View.Traits(
                    getBatteryInfo(),
                    TrackerStateInfo.View.Traits.Info(networkString, notConnected, R.drawable.ic_gsm_white_24dp, TraitView.State.ERROR, connectionSelected),
                    TrackerStateInfo.View.Traits.Info(gpsString, pendingString, R.drawable.ic_pin_white_24dp, TraitView.State.OK, gpsSelected)
                )
            }

            is NoBattery -> {
                // The battery value is "-" instead of a percentage. Network reads not connected
                // yet stays OK, so the battery chip is the only error.
                TrackerStateInfo.View.Traits(
                    TrackerStateInfo.View.Traits.Info(batteryString, "-", R.drawable.ic_battery_white_24dp, TraitView.State.ERROR, batterySelected),
                    TrackerStateInfo.View.Traits.Info(networkString, notConnected, R.drawable.ic_gsm_white_24dp, TraitView.State.OK, connectionSelected),
                    TrackerStateInfo.View.Traits.Info(gpsString, pendingString, R.drawable.ic_pin_white_24dp, TraitView.State.OK, gpsSelected),
                )
            }

            else -> {
                // Fallback: battery percentage, network not connected in OK state, and GPS pending
                // marked ERROR. This matches the GPS_CONNECTION issue trait that getDefaultTrait
                // returns for such states.
                TrackerStateInfo.View.Traits(
                    getBatteryInfo(),
                    TrackerStateInfo.View.Traits.Info(networkString, notConnected, R.drawable.ic_gsm_white_24dp, TraitView.State.OK, connectionSelected),
                    TrackerStateInfo.View.Traits.Info(gpsString, pendingString, R.drawable.ic_pin_white_24dp, TraitView.State.ERROR, gpsSelected)
                )
            }
        }
    }

    /**
     * Single render path for both entry points. The parameter is the trait to show as selected and
     * may be null. Every call rebuilds and re-sends all four parts, even when only the selection
     * changed.
     */
    private fun updateScreen(info: TrackerStateInfo.TrackerInfo, issueTrait: TrackerStateInfo.View.Traits.Type?) {
        // The header ignores the selection, so it comes out the same for every trait a user picks.
        view.showHeader(getHeader(info))
        // The given trait is the selected one; the issue trait comes from getDefaultTrait, so step
        // items get the WARNING or ERROR type only when the selected trait is the state's issue.
        view.showSteps(getSteps(issueTrait, getDefaultTrait(info), info))
        // Traits and footer receive the selection unchanged. A null selection gives no highlighted
        // chip and, for Operational, the full-screen footer.
        view.showTraits(getTraits(issueTrait, info))
        view.showFooterImage(getFooter(issueTrait, info))
    }

    /**
     * Forwards straight to the view without touching any built state.
     */
    override fun closeView() = view.closeView()

    /**
     * Offers to notify. The message names the pet when petName is non-null, otherwise the tracker
     * id, and the second argument is the notify-me action text. trackerRemoteId and petName are
     * passed through unchanged, so in the tracker case the view receives a null petName.
     */
    override fun showNotify(trackerRemoteId: String, petName: String?) {
        if (petName != null) view.showNotify(context.getString(R.string.trackeralert_notifypet, petName), context.getString(R.string.trackeralert_notifyme), trackerRemoteId, petName)
        else view.showNotify(context.getString(R.string.trackeralert_notifytracker, trackerRemoteId), context.getString(R.string.trackeralert_notifyme), trackerRemoteId, petName)
    }

    /**
     * Shows every notify failure as the no-internet message; no error detail reaches the view.
     */
    override fun showNotifyError() = view.showMessage(context.getString(R.string.all_errornointernet))

    /**
     * Same shape as showNotify, but with the already-notified wording. A null action text replaces
     * the notify-me label.
     */
    override fun showNotifyInProgress(trackerRemoteId: String, petName: String?) {
        if (petName != null) view.showNotify(context.getString(R.string.trackeralert_petnotified, petName), null, trackerRemoteId, petName)
        else view.showNotify(context.getString(R.string.trackeralert_trackernotified, trackerRemoteId), null, trackerRemoteId, petName)
    }

    /**
     * Entry point for a fresh state. It selects the state's default trait, so the issue chip
     * starts highlighted and its items carry WARNING or ERROR. Operational starts with nothing
     * selected.
     */
    override fun showState(info: TrackerStateInfo.TrackerInfo) {
        updateScreen(info, getDefaultTrait(info))
    }

    /**
     * selectedTrait is non-null here, so a user choice never reaches the empty-steps or
     * full-screen-footer path. The issue trait for getSteps still comes from getDefaultTrait.
     */
    override fun updateSelectedTrait(selectedTrait: TrackerStateInfo.View.Traits.Type, info: TrackerStateInfo.TrackerInfo) {
        // Example: an Inaccurate tracker, not nearby, where the user picks TRACKER_CONNECTION. The
        // header is unchanged, the steps show the network description with no items, the network
        // chip is flagged selected, and the footer stays Bottom(ic_error_img_ok).
        updateScreen(info, selectedTrait)
    }
}
