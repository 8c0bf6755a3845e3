/*
 * Keeps the latest tracker profile and address for one tracker screen, and turns user taps into
 * renderer calls. Each tap handler branches on who owns the tracker (Me, Shared, AdminShare, Demo)
 * and, for Me, on subscription status or plan. resume() subscribes to repository streams on the io
 * scheduler and delivers them on uiScheduler, caching currentTracker and currentAddress for the
 * tap handlers to read; pause() cancels those subscriptions. The renderer is attached and detached
 * separately and every call to it is null-safe, so output produced while no renderer is attached
 * is dropped, though cached state still updates. Most tap handlers return early until the first
 * profile emission has set currentTracker.
 */
package com.beltavio.android.gps.features.tracker.domain

import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.Subscription.PlanType
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.features.tracker.Tracker
import com.beltavio.android.gps.features.tracker.Tracker.Presenter.CoordinateOption
import com.beltavio.android.gps.features.tracker.Tracker.Presenter.ShareOption
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.AdminShare
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Demo
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Me
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult.Ownership.Shared
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.responses.survey.NextSurveyResponse
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TrackerPresenter(
    val repository: Tracker.Repository,
    private val uiScheduler: Scheduler,
    private val config: Tracker.Presenter.Config
) : Tracker.Presenter {

    /**
     * Null between detachRenderer and attachRenderer; every renderer call uses ?. so it becomes a
     * no-op then.
     */
    private var renderer: Tracker.Renderer? = null
    private val disposables = CompositeDisposable()
    /**
     * Null or disposed means no end-share request is running; endShare checks this before starting
     * another.
     */
    private var shareDisposable: Disposable? = null
    /**
     * Last profile emitted by the combined stream in resume(); null until the first emission.
     */
    private var currentTracker: TrackerResult? = null
    /**
     * Pair of tracker id and address text; the id lets onShareCoordinatesClicked refuse an address
     * that belongs to another tracker.
     */
    private var currentAddress: Pair<Long, String?>? = null
    /**
     * Starts already disposed so pause() can dispose it unconditionally even if resume() never
     * ran.
     */
    private var petSurveyDisposable: Disposable = Disposables.disposed()

    override fun attachRenderer(renderer: Tracker.Renderer) {
        this.renderer = renderer
    }

    override fun detachRenderer() {
        this.renderer = null
    }

    override fun endShare() {
        val tracker = currentTracker ?: return
        // Ending a share applies only to Shared ownership, since only that case carries a
        // shareRemoteId.
        val shareRemoteId = (tracker.ownership as? Shared)?.shareRemoteId
            ?: return
        // `!= false` is true both when no request was ever made (null) and when the last one
        // finished or was cancelled, so a second tap while a request is running is ignored.
        if (shareDisposable?.isDisposed() != false) {
            shareDisposable = repository.endShare(shareRemoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        SLog.i("Error during ending share $it")
                        renderer?.apply {
                            showEndShareFailure()
                            hideSpinner()
                        }
                    },
                    onComplete = {
                        renderer?.apply {
                            hideSpinner()
                            // The local copy of the shared tracker is removed only after the
                            // server call completes successfully.
                            repository.deleteSharedTracker(tracker.trackerId)
                            showEndShareSuccess()
                        }
                    })
            // The spinner is shown after subscribing, and both onError and onComplete hide it
            // again.
            renderer?.showSpinner()
        }
    }

    override fun onDeviceTestClicked() {
        val tracker = currentTracker ?: return
        renderer?.showDeviceTestScreen(tracker.trackerId)
    }

    override fun onEndShareClicked() {
        renderer?.showEndShareDialog()
    }

    override fun onFeatureHelpClicked() {
        val tracker = currentTracker ?: return
        // A Me tracker with no subscription counts as valid because null is not an Expired status;
        // only an expired own subscription blocks the help screen.
        val isValidTracker = when (val ownership = tracker.ownership) {
            is Me -> (ownership.subscription?.status !is SubscriptionStatus.Expired)
            is Shared, is AdminShare, is Demo -> true
        }
        if (isValidTracker) {
            renderer?.showFeatureHelpScreen(trackerId = tracker.trackerId)
        }
    }

    override fun onFirmwareUpdateClicked() {
        val tracker = currentTracker
        val renderer = this.renderer
        // The error is shown only when a renderer exists but no tracker is loaded yet; with no
        // renderer the call does nothing.
        if (tracker == null || renderer == null) {
            renderer?.showNoTrackerSelectedError()
            return
        }

        renderer.showFirmwareUpdateActivity(trackerId = tracker.trackerId)
    }

    override fun onGeofenceClicked() {
        val tracker = currentTracker ?: return
        // Only the owner opens the real geofence screen and Demo gets a dialog; Shared and
        // AdminShare taps are ignored.
        when (tracker.ownership) {
            is Me -> {
                renderer?.showGeofenceScreen(
                    tracker.trackerId,
                    tracker.tracker.hardwareId,
                    tracker.tracker.type
                )
            }
            is Demo -> renderer?.showGeofenceDemoDialog(isDemoGuest = repository.isDemoGuest())
            else -> {}
        }
    }

    private fun showLightSound(tracker: TrackerResult) {
        // A None value means the device has neither light nor sound, so no screen opens.
        when (tracker.lightSound) {
            is TrackerResult.LightSoundInfo.LightOnly,
            is TrackerResult.LightSoundInfo.SoundOnly,
            is TrackerResult.LightSoundInfo.LightAndSound ->
                renderer?.showLightAndSoundScreen(localTrackerId = tracker.trackerId)
            is TrackerResult.LightSoundInfo.None -> {}
        }
    }

    override fun onLightSoundClicked() {
        val tracker = currentTracker ?: return
        when (val ownership = tracker.ownership) {
            is Me -> {
                // As in onFeatureHelpClicked, a null subscription passes and only an Expired
                // status blocks the screen.
                if (ownership.subscription?.status !is SubscriptionStatus.Expired) showLightSound(
                    tracker
                )
            }
            is AdminShare, is Shared -> showLightSound(tracker)
            is Demo -> {
                renderer?.showLightAndSoundDemoDialog(
                    tracker.pet?.name,
                    isDemoGuest = repository.isDemoGuest()
                )
            }
        }
    }

    override fun onLocationOptionsClicked() {
        val tracker = currentTracker

        // Returns for expired own trackers, and on the next line for any tracker without a
        // position, so the options sheet needs a known location.
        if ((tracker?.ownership as? Me)?.subscription?.status is SubscriptionStatus.Expired) return

        val location = tracker?.location?.position ?: return

        // The cached address is passed as is, without checking that its tracker id matches the
        // current tracker.
        renderer?.showCoordinateOptions(
            listOf(
                CoordinateOption.LAST_UPDATED,
                CoordinateOption.OPEN_IN_MAP,
                CoordinateOption.SHARE_POSITION
            ),
            currentTracker,
            currentAddress?.second
        )
    }

    override fun onOpenInMapClicked() {
        // Without a position neither the analytics event nor the map opens.
        val location = currentTracker?.location?.position ?: return

        BeltavioAnalytics
            .getInstance()
            .featureAnalytics
            .shareInMaps()
        renderer?.openMap(location.latitude, location.longitude)
    }

    override fun onPetDetailsClicked() {
        val tracker = currentTracker ?: return
        val ownership = tracker.ownership
        val pet = tracker.pet
        if (pet == null) {
            when (ownership) {
                is Me -> renderer?.showAssignPetFlow(tracker.trackerId)
                is Shared, is AdminShare, Demo -> {}
            }
        } else {
            // Demo counts as not shared, so the pet screen gets the same flag as for an owned
            // tracker.
            val isSharedTracker = when (ownership) {
                is Me, Demo -> false
                is Shared, is AdminShare -> true
            }
            renderer?.showPetDetailsScreen(pet.id, tracker.trackerId, isSharedTracker)
        }
    }

    override fun onShareClicked() {
        val tracker = currentTracker ?: return

        when (val ownership = tracker.ownership) {
            is Me -> {
                // PREMIUM opens sharing, BASIC leads to the upgrade screen, and NONE or a missing
                // subscription does nothing.
                when (ownership.subscription?.type) {
                    PlanType.PREMIUM ->
                        renderer?.showShareScreen(
                            tracker.trackerId
                        )
                    PlanType.BASIC ->
                        renderer?.showPremiumUpgradeScreen(ownership.subscription.subscriptionRemoteId)
                    PlanType.NONE -> {}
                    null -> {}
                }
            }
            is Shared -> {
                renderer?.showShareOptions(listOf(ShareOption.END_SHARE))
            }
            is Demo -> {
                renderer?.showShareDemoDialog(
                    tracker.pet?.name,
                    isDemoGuest = repository.isDemoGuest()
                )
            }
            is AdminShare -> {
                // Nothing to do for admin shares.
            }
        }
    }

    override fun onShareCoordinatesClicked() {
        val tracker = currentTracker ?: return
        val location = tracker.location?.position ?: return

        BeltavioAnalytics
            .getInstance()
            .featureAnalytics
            .shareCoordinates()

        val altitude = tracker.location?.altitude?.altitude
        // Example: with currentAddress (7, "Main St") and trackerId 8, takeIf yields null and no
        // address is shared.
        val address = currentAddress?.takeIf { it.first == tracker.trackerId }?.second
        renderer?.shareLocation(
            latitude = location.latitude,
            longitude = location.longitude,
            hardwareId = tracker.tracker.hardwareId,
            address = address,
            altitude = altitude,
            petName = if (tracker.pet != null) tracker.name else null
        )
    }

    override fun onShareOptionsClicked() {
        val ownership = currentTracker?.ownership
        if (ownership is Shared) renderer?.showShareOptions(listOf(ShareOption.END_SHARE))
    }

    override fun onSurveyAnswerClicked(
        petRemoteId: String,
        response: NextSurveyResponse,
        answerId: String
    ) {
        renderer?.showPetSurveyDialog(petRemoteId, response, answerId)
    }

    override fun onTrackerStateClicked() {
        val tracker = currentTracker ?: return
        val ownership = tracker.ownership

        if (ownership is Me) {
            // Paused and ServicePaused each get a dedicated screen; any status not listed,
            // including a null subscription, falls to else and shows nothing.
            when (ownership.subscription?.status) {
                is SubscriptionStatus.Paused ->
                    renderer?.showPaymentPauseDialog(tracker.trackerId)
                is SubscriptionStatus.ServicePaused ->
                    renderer?.showServicePauseScreen(tracker.trackerId)
                is SubscriptionStatus.WillBePaused,
                is SubscriptionStatus.Dunning,
                is SubscriptionStatus.Active,
                SubscriptionStatus.Unknown ->
                    renderer?.showTrackerStateScreen(tracker.trackerId)
                else -> {}
            }
        } else if (ownership is Shared ||
            ownership is AdminShare ||
            ownership is Demo
        ) {
            renderer?.showTrackerStateScreen(tracker.trackerId)
        }
    }

    override fun openPrepaidUrl(url: String) {
        renderer?.openUrl(url)
    }

    /**
     * clear() keeps the CompositeDisposable reusable so the next resume() can add to it, unlike
     * dispose().
     */
    override fun pause() {
        disposables.clear()
        shareDisposable?.dispose()
        petSurveyDisposable.dispose()
    }

    override fun resume() {
        // combineLatest emits only after all three streams have emitted at least once, then again
        // whenever any of them changes.
        disposables += Observables.combineLatest(
            repository.observeTrackerProfile(),
            repository.observeFirmwareUpdates(),
            repository.getSharingLinkObservable()
        ).subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .map { (trackerProfile, firmwareUpdates, share) ->
                val isUpdatePending = firmwareUpdates.any {
                    it.trackerRemoteId == trackerProfile.tracker.hardwareId
                }
                Triple(trackerProfile, isUpdatePending, share)
            }
            .subscribeBy(
                onError = {
                    SLog.i("Error observing tracker profile ${it.message}")
                },
                onNext = { (trackerProfile, isUpdatePending, share) ->
                    currentTracker = trackerProfile
                    renderer?.showTrackerData(
                        tracker = trackerProfile,
                        isDebug = repository.isDebug(),
                        publicShare = share
                    )
                    if (isUpdatePending) renderer?.showFirmwareUpdateRow()
                    else renderer?.hideFirmwareUpdateRow()
                })

        disposables += repository.observeDeviceTestAvailability()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    SLog.i("Error observing device test availability: $it")
                },
                onNext = { isAvailable ->
                    if (isAvailable == true) renderer?.showDeviceTestRow()
                    else if (isAvailable == false) renderer?.hideDeviceTestRow()
                })

        disposables += repository.observeAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    SLog.e("Error during address load")
                    renderer?.hideAddress()
                },
                onNext = { pair ->
                    currentAddress = pair
                    when (val address = pair.second) {
                        // A pair with a null address still replaces the cache, so sharing later
                        // sends no address.
                        null -> renderer?.hideAddress()
                        else -> renderer?.showAddress(address)
                    }
                }
            )
        // Called on each resume(); pause() disposes the previous survey subscription, and this one
        // replaces it.
        loadPetSurveyQuestions()
    }

    private fun loadPetSurveyQuestions() {
        // Errors are swallowed, so a failed load just shows no survey.
        petSurveyDisposable = repository
            .observeSurveyQuestions()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    // errors are ignored
                },
                onNext = { renderer?.showSurvey(it) }
            )
    }
}
