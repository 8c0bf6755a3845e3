/*
 * A presenter loads the friend list, shows it and keeps track of whether a list has ever been
 * shown. It first fetches the friend relations, then loads each user in parallel on the io
 * scheduler, skipping any user whose load fails. It collects the users into one list, sorts it by
 * first name and delivers it on uiThread. One disposable holds the current load, and attachView
 * must come before resume or the view calls are skipped.
 */
package com.beltavio.android.walk.feature.friends.domain

import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.walk.feature.friends.FriendsView
import com.beltavio.android.walk.feature.friends.data.Friend
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class FriendsPresenter(val network: BeltavioRetrofit,
                       val uiThread: Scheduler) : FriendsView.Presenter {

    private var view: FriendsView.View? = null
    /**
     * This is set only after a non-empty list has been shown. From then on, resume shows no
     * progress and errors no longer switch to the empty screen.
     */
    private var hasLoadedFriends = false
    /**
     * It starts out disposed, so the first dispose in resume or detachView does nothing.
     */
    private var disposable = Disposables.disposed()

    override fun attachView(view: FriendsView.View) {
        this.view = view
    }

    /**
     * Only the running load is stopped; the view reference stays set.
     */
    override fun detachView() {
        disposable.dispose()
    }

    override fun resume() {

        if (!hasLoadedFriends) {
            view?.showProgress()
        }

        // The previous load is cancelled, so at most one runs; every resume reloads, even after a
        // success.
        disposable.dispose()
        disposable = network.userApi
                .getFriendsList()
                .subscribeOn(Schedulers.io())
                .flatMapObservable { friendRelations ->
                    // Users that fail to load are skipped instead of failing the whole list
                    Maybe.merge(
                            friendRelations.map { friendRelation ->
                                network.userApi
                                        .getUser(friendRelation.id)
                                        .subscribeOn(Schedulers.io())
                                        .toMaybe()
                                        .onErrorComplete()
                            }
                    ).toObservable()
                }
                .toList()
                .observeOn(uiThread)
                .subscribeBy(
                        onError = {
                            SLog.e(it.message)
                            view?.hideProgress()
                            if (!hasLoadedFriends) {
                                // A failed refresh keeps the list that is already shown.
                                view?.showNoFriendsScreen()
                            }
                        },
                        onSuccess = {

                            view?.hideProgress()

                            val friendList = it
                                    .map {

                                        // Merge emits users in the order they finish loading, not
                                        // in relation order, so the list is sorted afterwards.
                                        // sortedBy is stable, so friends with equal first names
                                        // keep that order.
                                        Friend(it.profilePictureId,
                                                it.details.firstName,
                                                it.details.lastName)
                                    }
                                    .sortedBy { friend -> friend.firstName }

                            if (friendList.isEmpty()) {
                                // The list is empty when there are no relations or every user load
                                // failed. This shows the empty screen even after an earlier
                                // success.
                                view?.showNoFriendsScreen()
                            } else {

                                hasLoadedFriends = true
                                view?.showFriendsList(friendList)
                            }
                        }
                )

    }

    /**
     * Nothing is stopped here; a running request is disposed by the next resume or by detachView.
     */
    override fun pause() = Unit
}
