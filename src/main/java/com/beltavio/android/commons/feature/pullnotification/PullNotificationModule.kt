package com.beltavio.android.commons.feature.pullnotification

import com.beltavio.android.commons.feature.pullnotification.parser.PullNotificationParser
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.api.RetroPullNotificationsApi
import com.beltavio.android.utils.rx.RxCompat

import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class PullNotificationModule<T : PullNotification.Id>(
    val localCache: PullNotificationCache,
    val temporaryCache: PullNotificationCache,
    private val notificationsApi: RetroPullNotificationsApi,
    private val analytics: BasePullNotificationAnalytics,
    private val uiScheduler: Scheduler,
    private val logError: (String) -> Unit,
    private val preferences: SharedPrefHelperBase
) : AppDecorator() {

  /**
   * Create a data class that decomposes the [PullNotification] to native UI data points.
   *
   * @param notification raw notification delivered from the BE
   * @return the mapped data class that the UI can deal with and display, or null if unsupported.
   */
  abstract fun mapNotificationToData(notification: PullNotification): T?

  /**
   * Called for silent pulls. Those are pulls that don't display anything in the UI.
   *
   * @param pullNotifications silent pulls
   */
  abstract fun handleSilentPull(pullNotifications: List<T>)

  /**
   * Create your own dialog for the promotion. Include whatever you need to draw one.
   * The return value indicates whether or not the dialog has actually been opened.
   * If it was opened, its ID is stored in the [localCache] for show-once notifications,
   * otherwise in the [temporaryCache] until the next refetch of notifications.
   */
  abstract fun showNotificationDialog(pullNotification: T): Boolean

  private var disposable: Disposable? = null
  var lastNotificationRequest = 0L
  var cache: List<T> = emptyList()

  private val parser = PullNotificationParser()

  /**
   * A refetch happens only when the last successful request is over 24 hours old. Starting at 0
   * forces the first call to fetch. Example: fetched at 10:00, foregrounded the next day at 11:00,
   * so it refetches.
   */
  private fun cacheOrRequest(): Maybe<List<T>> = when {
    lastNotificationRequest < System.currentTimeMillis() - requestNotificationTimeout ->
      requestPullNotifications()
    else -> Maybe.just(cache)
  }

  private fun getNotifications(notifications: List<T>): Maybe<List<T>> {
    val silentCampaigns = notifications.filter { notification ->
      notification.isSilent && !temporaryCache.isNotificationConsumed(notification.id)
    }
    // At most one visible notification is offered per pass. It is the first one missing from both
    // caches.
    val visibleCampaign = notifications.find { notification ->
      !notification.isSilent && !localCache.isNotificationConsumed(notification.id)
          && !temporaryCache.isNotificationConsumed(notification.id)
    }

    // filterNotNull drops the null from find when no visible notification qualifies.
    return RxCompat.toMaybe(silentCampaigns.plus(visibleCampaign).filterNotNull())
  }

  private fun logNotificationRequestError(error: Throwable) {
    logError("Error requesting notification $error")
  }

  private fun notificationAvailable(pullNotifications: List<T>) {
    val (silentPulls, displayablePulls) = pullNotifications.partition { it.isSilent }
    handleSilentPull(silentPulls)

    displayablePulls.forEach { pullNotification ->
      val dialogRequested = showNotificationDialog(pullNotification)
      // Ids are cached only when the dialog actually opened. Show-once ids persist; the others are
      // suppressed until the next refetch.
      if (dialogRequested) {
        val cache = if (pullNotification.showOnce) localCache else temporaryCache
        cache.consumeNotification(pullNotification.id)
      }
    }
  }

  private fun parsePullNotification(notification: PullNotification) =
    mapNotificationToData(notification)
        ?: let {
          logError("Could not parse pull notification class ")
          analytics.logNotSupported(notification.id)
          null
        }

  private fun parseResponse(json: String): Maybe<List<PullNotification>> = parser
      .parseListSingle(json)
      .doOnError {
        logError("Could not parse pull notification json")
        analytics.logError(it)
      }
      .toMaybe()
      .onErrorComplete()

  private fun requestPullNotifications(): Maybe<List<T>> {
    if (!preferences.isTokenAvailable) {
      // No request means lastNotificationRequest stays unchanged, so the next foreground tries
      // again.
      return Maybe.empty()
    }
    return notificationsApi
        .getPullNotifications(Locale.getDefault().language)
        .doOnSuccess { lastNotificationRequest = System.currentTimeMillis() }
        .toMaybe()
        .flatMap(::parseResponse)
        .flatMap { notifications ->
          RxCompat.toMaybe(notifications.map(::parsePullNotification).filterNotNull())
        }
        .doOnSuccess {
          cache = it
          // A fresh fetch clears temporary suppression, so unopened dialogs may appear again.
          temporaryCache.reset()
        }
  }

  override fun onAppStart(loggedIn: Boolean) {
    if (loggedIn) {
      // App start always fetches and ignores the timeout.
      disposable = requestPullNotifications()
          .subscribeOn(Schedulers.io())
          .flatMap(::getNotifications)
          .observeOn(uiScheduler)
          .subscribe(::notificationAvailable, ::logNotificationRequestError)
    }
  }

  override fun onBackground() {
    // Disposing stops a pending result from showing a dialog while the app is in the background.
    disposable?.dispose()
  }

  override fun onForeground() {
    // skip while a previous request is still running
    val loggedIn = if (disposable?.isDisposed == false) {
      return
    } else Maybe.just(true)
    disposable = loggedIn
        .subscribeOn(Schedulers.io())
        .flatMap { cacheOrRequest() }
        .flatMap(::getNotifications)
        .observeOn(uiScheduler)
        .subscribe(::notificationAvailable, ::logNotificationRequestError)
  }

  override fun onReset() {
    cache = emptyList()
    localCache.reset()
    temporaryCache.reset()
  }

  companion object {
    val requestNotificationTimeout = TimeUnit.HOURS.toMillis(24)
  }
}
