package com.beltavio.android.gps.features.states.subscription.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Completable
import io.reactivex.Maybe
import org.intellij.lang.annotations.Language

internal class SubscriptionStateInfoRepository(
    private val database: BriteDatabase,
    val network: BeltavioRetrofit,
    val syncAction: (syncKey: String) -> Unit,
    val linkService: GpsLinkService,
) : SubscriptionStateInfo.Repository {

    override fun getSubscriptionState(trackerId: Long): Maybe<SubscriptionStateInfo.SubscriptionInfo> =
        Maybe.fromCallable {
            database.query(QUERY, trackerId.toString()).mapToOneOrNull { cursor ->
                if (cursor.getLong(0) == 0L) {
                    return@mapToOneOrNull null
                }

                val status = Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
                    cursor.getString(1),
                    cursor.getLong(2) * MILLIS_PER_SECOND,
                    cursor.getLong(3) * MILLIS_PER_SECOND,
                    cursor.getLong(4) * MILLIS_PER_SECOND,
                    cursor.getLong(5) * MILLIS_PER_SECOND,
                )

                val subscriptionRemoteId = cursor.getString(6)
                val trackerRemoteId = cursor.getString(7)
                val isInsuranceActive = cursor.getBoolean(8)
                // An unrecognised plan type drops the whole result rather than guessing a plan.
                val planType = Subscription.PlanType.from(cursor.getString(9)) ?: return@mapToOneOrNull null

                // Only expired, paused, service-paused and soon-paused states produce info.
                // Active, dunning and unknown statuses yield nothing.
                SubscriptionStateInfo.SubscriptionInfo(
                    subscriptionRemoteId = subscriptionRemoteId,
                    trackerRemoteId = trackerRemoteId,
                    isInsuranceActive = isInsuranceActive,
                    planType = planType,
                    state = when (status) {
                        is Subscription.SubscriptionStatus.Active,
                        is Subscription.SubscriptionStatus.Dunning,
                        Subscription.SubscriptionStatus.Unknown,
                        -> return@mapToOneOrNull null
                        is Subscription.SubscriptionStatus.Expired -> {
                            SubscriptionStateInfo.SubscriptionInfo.State.Expired(
                                expiredDate = status.expiredAt,
                                helpdeskLink = linkService.helpdesk.articles.noSubscription
                            )
                        }
                        is Subscription.SubscriptionStatus.Paused -> {
                            SubscriptionStateInfo.SubscriptionInfo.State.PaymentPaused(
                                pausedUntil = status.pausedUntil,
                                helpdeskLink = linkService.helpdesk.faq
                            )
                        }
                        is Subscription.SubscriptionStatus.ServicePaused -> {
                            SubscriptionStateInfo.SubscriptionInfo.State.ServicePaused(
                                pausedUntil = status.pausedUntil,
                                helpdeskLink = linkService.helpdesk.faq
                            )
                        }
                        is Subscription.SubscriptionStatus.WillBePaused -> {
                            // The end of the active period is the date the payment pause begins.
                            SubscriptionStateInfo.SubscriptionInfo.State.WillBePaymentPaused(
                                pausedOn = status.activeUntil
                            )
                        }
                    }
                )
            }
        }

    override fun resumePaymentPause(subscriptionRemoteId: String): Completable =
        network.subscriptionService.resumeFromPaymentPause(subscriptionRemoteId = subscriptionRemoteId)

    override fun resumeServicePause(subscriptionRemoteId: String): Completable =
        network.subscriptionService.resumeFromServicePause(subscriptionRemoteId = subscriptionRemoteId)

    override fun startSync() =
        syncAction("subscription state update")

    companion object {
        private const val MILLIS_PER_SECOND = 1000L

        @Language("RoomSql")
        const val QUERY = "SELECT subscription._id, subscription.status, subscription.recurring_paused_until, " +
            "subscription.dunning_since, subscription.valid_to, subscription.service_paused_until, " +
            "subscription._remoteId, tracker._remoteId, subscription.insurance_active, subscription.plan_type_used " +
            "FROM tracker\n" +
            "LEFT JOIN subscription ON subscription.tracker_id = tracker.hw_id\n" +
            "WHERE tracker._id = ?"
    }
}
