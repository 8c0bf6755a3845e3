/*
 * On app start with a logged-in session, takes the user id from preferences, or asks the user API
 * for it when none is stored, on the io scheduler. The id is then saved back to preferences and
 * given to the database user, Crashlytics and the network client before the subclass hook runs.
 * The kept subscription lets a reset cancel a pending fetch.
 */
package com.beltavio.android.commons.util.app.modules

import androidx.annotation.CallSuper

import com.crashlytics.android.Crashlytics
import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.BeltavioRetrofit

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import obfuscated.logError

import com.beltavio.android.network.log.SLog

/**
 * Abstract class to fetch and store the currently logged in user id.
 *
 */
abstract class RequestUserIdModule(
  val network: BeltavioRetrofit,
  val preferences: SharedPrefHelperBase,
  val databaseService: DatabaseServiceBase) : AppDecorator() {

  /**
   * Starts already disposed, so onReset before any onAppStart disposes nothing.
   */
  private var disposable: Disposable = Disposables.disposed()

  @CallSuper
  override fun onAppStart(loggedIn: Boolean) {
    if (!loggedIn) return

    val loggedInUserId = preferences.loggedInUserId
    // A null or empty stored id both lead to the network fetch.
    val idFetcher = if (loggedInUserId.isNullOrEmpty()) {
      network.userApi.userMe.map { it.id }
    } else {
      Single.just(loggedInUserId)
    }

    // With no observeOn, onSuccess and so onUserIdReceived run on an io thread.
    disposable = idFetcher
      .subscribeOn(Schedulers.io())
      .subscribeBy(
        onError = { logError("failed to load user details ", it, SLog) },
        onSuccess = {
          preferences.loggedInUserId = it

          databaseService.user.setUserId(it)
          Crashlytics.setUserIdentifier(it)
          network.setUserId(it)

          onUserIdReceived(it)
        }
      )
  }

  @CallSuper
  override fun onReset() {
    // Cancels an unfinished fetch so its onSuccess never writes a stale id.
    disposable.dispose()
  }

  /** called by [RequestUserIdModule] when the user id is obtained and utility objects are set. */
  abstract fun onUserIdReceived(userId: String)
}
