/*
 * Runs the demo-mode setup flow: info, pet assignment, optional pet creation, then the start
 * screen. The location request is shared and cached, so prefetching it on the info screen lets the
 * later start call reuse the same result. Starting demo mode zips the pet's remote id with that
 * location, asks the repository to start demo mode, syncs, waits for the tracker tied to the
 * returned share id, and marks it active. attachView must come before the click handlers, and
 * detachView drops the view and disposes both subscriptions.
 */
package com.beltavio.android.gps.features.demo.setup.flow.domain

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.demo.setup.flow.DemoSetup
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obfuscated.logError

internal class DemoSetupPresenter(
        val repository: DemoSetup.Repository,
        val uiScheduler: Scheduler,
        private val demoModeAnalytics: GpsDemoModeAnalytics
) : DemoSetup.Presenter {
    private var view: DemoSetup.View? = null
    /**
     * Starting as already disposed lets detachView dispose unconditionally, even if no work was
     * ever started.
     */
    private var disposable: Disposable = Disposables.disposed()
    private var locationDisposable: Disposable = Disposables.disposed()
    /**
     * Because of cache(), the location request runs at most once, and every later subscriber gets
     * the same value or the same error.
     */
    private val locationSingle = repository.getLocationSingle().cache()

    override fun attachView(view: DemoSetup.View) {
        this.view = view
        view.showInfoScreen()
    }

    override fun attemptBackPress(screen: DemoSetup.View.Screen) {
        when (screen) {
            DemoSetup.View.Screen.INFO -> view?.closeView()
            DemoSetup.View.Screen.ASSIGN_PET -> view?.goBack()
            // Back presses on the start screen are ignored, so the user cannot leave mid-setup
            // from here.
            DemoSetup.View.Screen.START -> Unit
            DemoSetup.View.Screen.PET_CREATION -> view?.goBack()
        }
    }

    override fun detachView() {
        view = null
        disposable.dispose()
        locationDisposable.dispose()
    }

    override fun onAssignPetExistingPetClicked(petId: Long) {
        demoModeAnalytics.setup.assignPet.existing(false)
        startDemoMode(SelectedPet.ExistingPet(petId))
    }

    override fun onAssignPetNewPetClicked() {
        view?.showCreatePetScreen()
    }

    override fun onAssignPetSkipClicked() {
        demoModeAnalytics.setup.assignPet.skip(false)
        startDemoMode(SelectedPet.Skip)
    }

    override fun onCreatePetScreenNewPet(details: PetCreationView.Details) {
        // The count is read before the new pet is saved, so zero here means this is the first pet.
        if (repository.getUnassignedPetsCount() != 0) {
            demoModeAnalytics.setup.assignPet.additionalPet(false)
        } else {
            demoModeAnalytics.setup.assignPet.firstPet(false)
        }
        startDemoMode(SelectedPet.NewPet(details))
    }

    override fun onErrorOkClicked() {
        view?.closeView()
    }

    override fun onInfoScreenNextClicked(isLocationPermissionGranted: Boolean) {
        if (isLocationPermissionGranted) {
            // The result is discarded; subscribing only warms the cache. A failure is logged and
            // stays cached, so startDemoMode then falls back to no location.
            locationDisposable = locationSingle
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = { requesterError -> logError("Error requesting location ", requesterError, SLog) })
        }
        view?.showAssignPetScreen()
    }

    override fun onStartScreenStartClicked() {
        demoModeAnalytics.startDemoMode(false)
        view?.closeView()
    }

    private fun startDemoMode(selectedPet: SelectedPet) {
        view?.showStartScreenWithSpinner()
        // Location errors, or waiting longer than 10 seconds, become None, so demo mode still
        // starts without coordinates. Failures in pet creation, the start call, the sync, or the
        // 30-second share-id wait go to onError and are shown via showError.
        disposable = createPet(selectedPet)
                .zipWith(
                        locationSingle
                                .subscribeOn(Schedulers.io())
                                .timeout(10, TimeUnit.SECONDS)
                                .map(Pair<Double, Double>::toOptional)
                                .onErrorReturn { None }
                )
                .flatMap { (petId, location) ->
                    val (lat, lng) = location.toNullable() ?: (null to null)
                    repository.startDemoMode(
                            petId.toNullable(),
                            lat,
                            lng
                    )
                }
                .flatMap {
                    // sync first, then wait for the tracker belonging to the share id
                    Completable.fromAction(repository::sync)
                            .subscribeOn(Schedulers.io())
                            .andThen(repository.observeShareId(it))
                            .timeout(30, TimeUnit.SECONDS)
                }
                .map(DemoSetup.Repository.TrackerId::id)
                .doOnSuccess {
                    // This runs on the io thread, before observeOn moves delivery to uiScheduler.
                    ActiveTracker.setActive(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(
                        onError = {
                            view?.showError(DemoSetup.Presenter.DemoSetupError.fromException(it))
                        },
                        onSuccess = {
                            view?.disableStartScreenSpinner()
                        }
                )
    }

    /**
     * Resolves the pet's remote id, or None when the user skipped assignment. This runs when the
     * chain is built, so getPetRemoteId executes on the caller's thread.
     */
    private fun createPet(selectedPet: SelectedPet): Single<Optional<String>> {
        return when (selectedPet) {
            SelectedPet.Skip -> Single.just(None)
            is SelectedPet.NewPet -> repository.savePet(selectedPet.details)
                    .flatMap {
                        // The new pet is saved locally first. The upload then gets at most two
                        // attempts, because retry(1) resubscribes once after an error or a
                        // timeout.
                        repository
                                .uploadPet(it)
                                .timeout(30, TimeUnit.SECONDS)
                                .retry(1)
                    }
                    .map(String::toOptional)
            is SelectedPet.ExistingPet -> repository.getPetRemoteId(selectedPet.id)
                    .let {
                        // An existing pet with no remote id is uploaded first. Otherwise its
                        // stored id is reused with no network call.
                        if (it == null) {
                            repository.uploadPet(selectedPet.id)
                                    .map(String::toOptional)
                                    .timeout(30, TimeUnit.SECONDS)
                                    .retry(1)
                        } else {
                            Single.just(it.toOptional())
                        }
                    }
        }
    }

    /**
     * This holds the three ways a pet can be chosen, and createPet maps each one to a remote id
     * source.
     */
    private sealed class SelectedPet {
        object Skip : SelectedPet()
        class NewPet(val details: PetCreationView.Details) : SelectedPet()
        class ExistingPet(val id: Long) : SelectedPet()
    }
}
