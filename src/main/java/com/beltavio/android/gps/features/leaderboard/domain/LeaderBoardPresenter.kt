/*
 * Drives a leaderboard screen for one tracker. It reads the tracker's current state from the
 * repository off the UI thread, picks which boards to load for that state, and hands the results
 * to an optional renderer on the UI scheduler. Each load yields a closure of renderer calls that
 * runs only once results arrive on the UI scheduler, and it then signals a relay that gates
 * opt-out visibility updates. attachRenderer and detachRenderer bound loads and Facebook linking,
 * resume and pause bound the opt-out and sync observers, and each completed sync starts a new
 * load.
 */
package com.beltavio.android.gps.features.leaderboard.domain

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.leaderboard.LeaderBoard
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class LeaderBoardPresenter(
    val trackerId: Long,
    val repository: LeaderBoard.Repository,
    val uiScheduler: Scheduler
) : LeaderBoard.Presenter {

    /**
     * Every call goes through a safe call, so results that arrive after detachRenderer are dropped
     * instead of reaching a stale view.
     */
    private var renderer: LeaderBoard.Renderer? = null
    /**
     * Loads and Facebook linking live here until detachRenderer; the observers in viewDisposables
     * live only from resume to pause.
     */
    private val disposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()
    /**
     * Starts disposed so that the first onRefresh passes its isDisposed check.
     */
    private var refreshDisposable: Disposable = Disposables.disposed()
    /**
     * A BehaviorRelay replays its last value, so after a pause and resume the opt-out observer
     * gets a value again without a new load.
     */
    private val dataLoadedRelay = BehaviorRelay.create<Unit>()
    /**
     * Stays null until the first load succeeds, so Facebook login before then does nothing.
     */
    private var state: LeaderBoard.CurrentState? = null

    override fun onOptOutDialogOkClicked() {
        repository.optOutOfLeaderBoard(trackerId)
        // Sync runs after the opt-out is recorded so it carries the new status.
        repository.sync()
        renderer?.closeView()
    }

    override fun attachRenderer(renderer: LeaderBoard.Renderer) {
        this.renderer = renderer
        disposables += refreshUi()
    }

    override fun detachRenderer() {
        this.renderer = null
        disposables.clear()
        // refreshDisposable is separate from disposables, so it must be disposed here on its own.
        refreshDisposable.dispose()
    }

    override fun onOptOutClicked() {
        renderer?.showOptOutDialog()
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun pause() {
        viewDisposables.clear()
    }

    override fun resume() {
        // combineLatest emits only after both sources have emitted, so the opt-out control is
        // first updated after a successful load.
        viewDisposables += Observables.combineLatest(
            repository.observeOptOutStatus(trackerId),
            dataLoadedRelay
        )
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onNext = { (optedOut, _) ->
                    renderer?.updateOptOutVisibility(!optedOut)
                },
                onError = {
                    logError("Error observing opt out status: ", it, SLog)
                }
            )

        // These loads go into disposables, not refreshDisposable, so the onRefresh guard does not
        // block them.
        viewDisposables += repository.observeSyncCompletions()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onNext = {
                    disposables += refreshUi()
                },
                onError = {
                    SLog.e("error observing sync")
                }
            )
    }

    override fun onInfoClicked() {
        renderer?.showLeaderboardInfo()
    }

    override fun onFacebookLoginSuccess(platformToken: String) {
        (state as? LeaderBoard.CurrentState.LeaderBoardsAvailable)?.petRemoteId?.let { petId ->
            renderer?.showFacebookConnect(false)
            // Hides the connect control up front; the error path shows it again and logs the
            // Facebook user out.
            disposables += repository.linkFacebookAccount(platformToken)
                .doOnComplete {
                    // Sync starts only after linking completes, and the friends board is then
                    // fetched with the new link.
                    repository.sync()
                }
                .andThen(repository.loadFriendsBoard(petId))
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    renderer?.showNetworkProgress()
                }
                .doFinally {
                    renderer?.hideNetworkProgress()
                }
                .subscribeBy(
                    onSuccess = { friendsBoard ->
                        renderer?.showFriendsBoard(friendsBoard)
                        renderer?.showFacebookLoginSuccessMessage()
                    },
                    onError = {
                        renderer?.showFacebookConnect(true)
                        renderer?.showFacebookLoginError()
                        repository.logoutFacebookUser()
                        logError("Error linking to facebook: ", it, SLog)
                    }
                )
        }
    }

    override fun onFacebookLoginError() {
        renderer?.showFacebookLoginError()
    }

    override fun onRefresh() {
        // A Single subscription counts as disposed once it succeeds or fails, so a second manual
        // refresh is ignored while one is still running.
        if (refreshDisposable.isDisposed) {
            refreshDisposable = refreshUi()
        }
    }

    private fun refreshUi(): Disposable {
        return Single
            .fromCallable {
                repository.getCurrentState(trackerId)
            }
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Runs on the io thread before observeOn, so state is written off the UI thread.
                state = it
            }
            .observeOn(uiScheduler)
            .doOnSubscribe { renderer?.showNetworkProgress() }
            .flatMap { state ->
                val globalBoardSingle by lazy {
                    // Because of lazy, this showTabs call and the global load happen only in
                    // branches that read globalBoardSingle, and the load gets no pet id.
                    renderer?.showTabs(LeaderBoard.View.Tab.GLOBAL)
                    repository.loadGlobalBoard(null)
                        .subscribeOn(Schedulers.io())
                        .map { globalBoard ->
                            {
                                renderer?.showGlobalBoard(globalBoard)
                            }
                        }
                }
                // Every branch returns a Single of a deferred renderer action; only the header and
                // tab calls run at once, on the UI scheduler.
                when (state) {
                    is LeaderBoard.CurrentState.LeaderBoardsAvailable -> {
                        renderer?.showTabs(
                            LeaderBoard.View.Tab.GLOBAL,
                            LeaderBoard.View.Tab.FRIENDS
                        )
                        renderer?.showFacebookConnect(!state.isFacebookUser)
                        val loadBoardsSingle = Singles.zip(
                            repository.loadFriendsBoard(state.petRemoteId),
                            repository.loadGlobalBoard(state.petRemoteId)
                        )
                            .subscribeOn(Schedulers.io())
                            .map { (friendsBoard, globalBoard) ->
                                // Without Facebook, a friends board holding only an own or shared pet is shown empty
                                val friendsBoardItems = if (state.isFacebookUser) {
                                    friendsBoard.items
                                } else if (
                                    friendsBoard.items.size == 1 &&
                                    friendsBoard.items.first().ownership != LeaderBoard.BoardItem.Ownership.BELTAVIO_USER
                                ) {
                                    // Example: a user without Facebook whose friends board has one
                                    // item with a different ownership sees an empty list, while a
                                    // two-item board is shown unchanged.
                                    emptyList()
                                } else {
                                    friendsBoard.items
                                }
                                // Only the items are replaced; the rest of the friends board is
                                // copied as loaded.
                                friendsBoard.copy(items = friendsBoardItems) to globalBoard
                            }
                            .map { (friendsBoard, globalBoard) ->
                                {
                                    // These calls sit in a closure because the map runs on the io
                                    // thread; it is invoked in onSuccess after
                                    // observeOn(uiScheduler).
                                    renderer?.showFriendsBoard(friendsBoard)
                                    renderer?.showGlobalBoard(globalBoard)
                                }
                            }
                        loadBoardsSingle
                    }
                    LeaderBoard.CurrentState.UnsupportedTracker -> {
                        renderer?.showUnsupportedTrackerHeader()
                        globalBoardSingle
                    }
                    LeaderBoard.CurrentState.NoPetAssigned -> {
                        renderer?.showNoPetAssignedHeader()
                        globalBoardSingle
                    }
                    LeaderBoard.CurrentState.OnlyLocalPet,
                    LeaderBoard.CurrentState.Demo -> {
                        globalBoardSingle
                    }
                    LeaderBoard.CurrentState.InactiveSubscription -> {
                        renderer?.showInactiveSubscriptionHeader()
                        globalBoardSingle
                    }
                    LeaderBoard.CurrentState.OtherPet -> {
                        // Nothing is loaded for this state and no tabs are shown; only the other
                        // view is shown.
                        Single.just({
                            renderer?.showOtherView()
                        })
                    }
                }
            }
            .observeOn(uiScheduler)
            .doFinally { renderer?.hideNetworkProgress() }
            .subscribeBy(
                onSuccess = {
                    it.invoke()
                    dataLoadedRelay.accept(Unit)
                },
                onError = {
                    renderer?.showNetworkError()
                    logError("Error fetching friends or global board: ", it, SLog)
                }
            )
    }
}
