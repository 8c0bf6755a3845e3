/*
 * Maps the two resume actions onto a single API call that takes the subscription id and a change
 * string, and returns that call's Completable.
 */
package com.beltavio.android.network.service

import com.beltavio.android.network.api.RetroSubscriptionApi
import io.reactivex.Completable

class RetroSubscriptionService(private val subscriptionApi: RetroSubscriptionApi) {

  fun resumeFromPaymentPause(subscriptionRemoteId: String): Completable {
    return changeSubscription(subscriptionRemoteId, Change.RESUME_PAYMENT_PAUSE)
  }

  fun resumeFromServicePause(subscriptionRemoteId: String): Completable {
    return changeSubscription(subscriptionRemoteId, Change.RESUME_SERVICE_PAUSE)
  }

  private fun changeSubscription(subscriptionRemoteId: String, change: Change): Completable {
    return subscriptionApi.changeService(subscriptionRemoteId, change.value)
  }

  enum class Change(val value: String) {
    RESUME_SERVICE_PAUSE("resume_service_pause"),
    /**
     * The value sent for a payment-pause resume is "resume", which does not match the constant's
     * name.
     */
    RESUME_PAYMENT_PAUSE("resume");
  }
}
