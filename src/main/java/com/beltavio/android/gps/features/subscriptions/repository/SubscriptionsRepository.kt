/*
 * Builds the subscription list for display by reading subscription rows, joined with tracker, pet,
 * pet detail and image, from the local database. Each row is turned into a DatabaseSubscription,
 * and rows missing required values are dropped. Each one then becomes a SubscriptionInfo with a
 * display status; only active subscriptions make a payment API call, to find an upgrade action.
 * The other methods pass pause resumption and upgrade requests to the network, start a
 * "subscription" sync through an injected callback and wait for the next sync completion.
 */
package com.beltavio.android.gps.features.subscriptions.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.subscriptions.Subscriptions
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.utils.io.FileService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import obfuscated.logError
import org.intellij.lang.annotations.Language
import java.util.concurrent.TimeUnit

/**
 * The startSync callback takes a sync key, and this class only ever passes "subscription";
 * databaseService is used only to watch for sync completions.
 */
class SubscriptionsRepository(
    private val database: BriteDatabase,
    private val fileService: FileService,
    private val network: BeltavioRetrofit,
    private val startSync: (String) -> Unit,
    private val databaseService: LocatorDatabaseService
) : Subscriptions.Repository {

    /**
     * Runs in three stages: a deferred database read into DatabaseSubscription values, a per-item
     * status mapping that may call the network, and collection into one list. Because flatMap
     * merges the inner streams, an active subscription waiting on its upgrade call can land after
     * later rows in the result.
     */
    override fun getSubscriptions(): Single<List<Subscriptions.SubscriptionInfo>> {
        return Single
            .fromCallable {
                // The query runs inside fromCallable, so nothing touches the database until the
                // Single is subscribed, and it runs again on each subscription.
                val cursor = database.query(QUERY_SUBSCRIPTION)
                // The lambda returns null for a row it can't use; later stages read the items as
                // non-null, so such rows never reach them.
                cursor.mapToList {
                    // Both remote ids are required. With the LEFT JOIN, a subscription whose
                    // tracker row is missing has a null trackerRemoteId and is skipped.
                    val subscriptionRemoteId = it
                        .getString("subscriptionRemoteId") ?: return@mapToList null
                    val trackerRemoteId = it
                        .getString("trackerRemoteId") ?: return@mapToList null
                    val subscriptionId = it
                        .getLong("subscriptionId")
                    // A pet id of 0 means no pet is linked to the tracker
                    val petId = it
                        .getLong("petId")
                        .takeIf { it != 0L }
                    // A linked pet with no name drops the whole subscription row, not just the
                    // pet.
                    val pet: Subscriptions.SubscriptionInfo.Pet? = if (petId != null) {
                        val name = it
                            .getString("petName") ?: return@mapToList null
                        val type = PetType.fromSymbol(
                            it
                                .getString("petType")
                        )
                        // The stored image path is kept only if the file still exists on disk, so
                        // a deleted picture yields a null path instead of a broken reference.
                        val imagePath = it
                            .getString("petImage")
                            ?.let { if (fileService.fileExists(it)) it else null }
                        Subscriptions.SubscriptionInfo.Pet(name, imagePath, type)
                    } else {
                        null
                    }
                    // An unparseable plan type drops the row; so does NONE, and so does BASIC
                    // without a home country.
                    val subscriptionPlanType = Subscription.PlanType
                        .from(it.getString("subscriptionPlanTypeUsed")) ?: return@mapToList null
                    val planType = when (subscriptionPlanType) {
                        Subscription.PlanType.NONE -> return@mapToList null
                        Subscription.PlanType.PREMIUM ->
                            Subscriptions
                                .SubscriptionInfo
                                .PlanType
                                .Premium
                        Subscription.PlanType.BASIC -> Subscriptions.SubscriptionInfo.PlanType.Basic(
                            it.getString("subscriptionHomeCountry") ?: return@mapToList null
                        )
                    }
                    // The billing interval is required; a row whose interval can't be parsed is
                    // skipped.
                    val interval =
                        Subscription.Interval.from(it.getString("subscriptionBillingInterval"))
                            ?: return@mapToList null
                    val subscriptionStatusName = it
                        .getString("subscriptionStatus")

                    // The detailed status is derived from the status name plus four timestamps:
                    // recurring pause end, dunning start, validity end and service pause end.
                    // These are in seconds, which is why every status below converts them with
                    // TimeUnit.SECONDS.toMillis.
                    val status = Subscription.SubscriptionStatus.calculateDetailedSubscriptionState(
                        subscriptionStatusName,
                        it.getLong("subscriptionRecurringPausedUntil"),
                        it.getLong("subscriptionDunningSince"),
                        it.getLong("subscriptionValidTo"),
                        it.getLong("subscriptionServicePausedUntil")
                    )

                    val hardwareId = it.getString("trackerHwEdition")
                    val modelNumber = it.getString("trackerModelNumber")
                    // The tracker type depends on the model number and the hardware edition
                    // together.
                    val trackerType = TrackerType.fromProperties(modelNumber, hardwareId)

                    val isBeltavioCare = it
                        .getBoolean("subscriptionInsuranceActive")
                    // The raw database status is kept here; the display status is chosen in the
                    // next stage, where an active subscription may still need network data.
                    DatabaseSubscription(
                        subscriptionId,
                        subscriptionRemoteId,
                        trackerRemoteId,
                        trackerType,
                        isBeltavioCare,
                        pet,
                        status,
                        interval,
                        planType
                    )
                }
            }
            .flattenAsObservable { it }
            .flatMap {
                // Copies every field of the current row into a SubscriptionInfo, so each branch
                // below only supplies the status.
                val createSubscriptionInfo = { status: Subscriptions
                    .SubscriptionInfo
                    .Status ->
                    Subscriptions.SubscriptionInfo(
                        it.subscriptionId,
                        it.subscriptionRemoteId,
                        it.trackerRemoteId,
                        it.trackerType,
                        it.isBeltavioCare,
                        it.pet,
                        status,
                        it.interval,
                        it.planType
                    )
                }

                // An Unknown status emits nothing, so that subscription is left out of the final
                // list.
                return@flatMap when (val status = it.status) {
                    Subscription.SubscriptionStatus.Unknown -> Observable.empty()
                    is Subscription.SubscriptionStatus.Active -> {
                        // One upgrade-info request per active subscription. The first option whose
                        // upgradeType parses is chosen, and toAction may still turn it into no
                        // action. For example, a CARE option found first gives a null action even
                        // if a yearly option follows it.
                        network.paymentApi.upgradeInfo(it.subscriptionRemoteId)
                            .map { response ->
                                val upgradeAction = response
                                    .upgradeOptions
                                    .find { Subscription.UpgradeTypes.from(it.upgradeType) != null }
                                    .toAction(it.subscriptionRemoteId)

                                // activeUntil in seconds becomes milliseconds; 1,700,000,000 s
                                // becomes 1,700,000,000,000 ms.
                                val subscriptionStatus = Subscriptions
                                    .SubscriptionInfo
                                    .Status
                                    .Active(
                                        TimeUnit.SECONDS.toMillis(status.activeUntil),
                                        upgradeAction
                                    )
                                createSubscriptionInfo(subscriptionStatus)
                            }
                            .doOnError {
                                // After logging, the error is replaced by an Active status without
                                // an action, so a failed upgrade lookup neither drops this
                                // subscription nor fails the whole list. The fallback item is
                                // built when the chain is assembled, not when the error occurs.
                                logError("error: ", it, SLog.Companion)
                            }
                            .onErrorReturnItem(
                                createSubscriptionInfo(
                                    Subscriptions
                                        .SubscriptionInfo
                                        .Status
                                        .Active(
                                            TimeUnit.SECONDS.toMillis(status.activeUntil),
                                            null
                                        )
                                )
                            )
                            .toObservable()
                    }
                    is Subscription.SubscriptionStatus.Paused -> Observable.just(
                        createSubscriptionInfo(
                            Subscriptions
                                .SubscriptionInfo
                                .Status
                                .Paused(
                                    TimeUnit.SECONDS.toMillis(status.activeUntil),
                                    TimeUnit.SECONDS.toMillis(status.pausedUntil)
                                )
                        )
                    )
                    is Subscription.SubscriptionStatus.WillBePaused ->
                        Observable
                            .just(
                                createSubscriptionInfo(
                                    Subscriptions
                                        .SubscriptionInfo
                                        .Status
                                        .WillBePaused(
                                            TimeUnit.SECONDS.toMillis(status.activeUntil)
                                        )
                                )
                            )
                    is Subscription
                    .SubscriptionStatus
                    .Dunning -> Observable.just(
                        createSubscriptionInfo(
                            Subscriptions
                                .SubscriptionInfo
                                .Status
                                .Dunning(TimeUnit.SECONDS.toMillis(status.validTo))
                        )
                    )
                    is Subscription
                    .SubscriptionStatus
                    .Expired -> Observable.just(
                        createSubscriptionInfo(
                            Subscriptions
                                .SubscriptionInfo
                                .Status
                                .Expired(
                                    TimeUnit.SECONDS.toMillis(status.expiredAt)
                                )
                        )
                    )
                    is Subscription.SubscriptionStatus.ServicePaused ->
                        Observable
                            .just(
                                createSubscriptionInfo(
                                    Subscriptions
                                        .SubscriptionInfo
                                        .Status
                                        .ServicePaused(
                                            TimeUnit.SECONDS.toMillis(status.activeUntil),
                                            TimeUnit.SECONDS.toMillis(status.pausedUntil)
                                        )
                                )
                            )
                }
            }
            .toList()
    }

    /**
     * Ends a payment (recurring) pause; service pauses use the separate endpoint below.
     */
    override fun resumePaymentPause(subscriptionRemoteId: String): Completable {
        return network.subscriptionService.resumeFromPaymentPause(subscriptionRemoteId)
    }

    override fun resumeServicePause(subscriptionRemoteId: String): Completable {
        return network.subscriptionService.resumeFromServicePause(subscriptionRemoteId)
    }

    /**
     * The upgradeType string is passed to the payment API unchanged.
     */
    override fun upgradeToPremium(
        subscriptionRemoteId: String,
        upgradeType: String
    ): Completable {
        return network.paymentApi.performUpgrade(subscriptionRemoteId, upgradeType)
    }

    /**
     * Only triggers the sync and returns at once; callers wait for the result through
     * observeSyncCompletion.
     */
    override fun startSync() {
        startSync.invoke("subscription")
    }

    /**
     * Completes on the first sync completion emitted after subscription, whichever sync produced
     * it. firstOrError makes it fail if the stream ends without emitting.
     */
    override fun observeSyncCompletion(): Completable {
        return databaseService
            .syncDbService
            .observeSyncCompletions()
            .firstOrError()
            .ignoreElement()
    }

    /**
     * Maps one upgrade option to the action shown for an active subscription. A null option, an
     * unparseable or unsupported type, or missing upgradeInfo all give null.
     */
    internal fun PaymentUpdateInfoResponse.UpgradeOption?.toAction(
        subscriptionRemoteId: String
    ): Subscriptions.SubscriptionInfo.Status.Active.Action? {
        val upgradeOption = this ?: return null
        // Without upgrade info no action is offered
        val upgradeInfo = upgradeOption.upgradeInfo ?: return null
        // UNKNOWN and CARE, like an unparseable type, offer no action. Yearly and biennial
        // upgrades wrap the option with the subscription's remote id in a
        // PaymentUpgradeOptionModel. The premium upgrade passes the raw option.
        return when (Subscription.UpgradeTypes.from(upgradeOption.upgradeType)) {
            null -> null
            Subscription.UpgradeTypes.UNKNOWN -> null
            Subscription.UpgradeTypes.CARE -> null
            Subscription.UpgradeTypes.YEARLY_NO_PAYMENT ->
                Subscriptions
                    .SubscriptionInfo
                    .Status
                    .Active
                    .Action
                    .UpgradeYearly(upgradeInfo, PaymentUpgradeOptionModel(upgradeOption, subscriptionRemoteId))
            Subscription.UpgradeTypes.BIENNIALLY_NO_PAYMENT ->
                Subscriptions
                    .SubscriptionInfo
                    .Status
                    .Active
                    .Action
                    .UpgradeBiennially(
                        upgradeInfo,
                        PaymentUpgradeOptionModel(upgradeOption, subscriptionRemoteId)
                    )
            Subscription.UpgradeTypes.PREMIUM_DIFFERENCE_PAYMENT ->
                Subscriptions
                    .SubscriptionInfo
                    .Status
                    .Active
                    .Action
                    .UpgradePremium(upgradeInfo, upgradeOption)
            // A prepaid option needs a redirect URL; without one no action is offered.
            Subscription.UpgradeTypes.PREPAID -> upgradeOption.redirectUrl?.let {
                Subscriptions
                    .SubscriptionInfo
                    .Status
                    .Active
                    .Action
                    .Prepaid(it)
            }
        }
    }

    /**
     * Holds one database row after validation, before the network stage turns its raw status into
     * a display status; remote ids are non-null here because rows without them were skipped.
     */
    class DatabaseSubscription(
        val subscriptionId: Long,
        val subscriptionRemoteId: String,
        val trackerRemoteId: String,
        val trackerType: TrackerType,
        val isBeltavioCare: Boolean,
        val pet: Subscriptions.SubscriptionInfo.Pet?,
        val status: Subscription.SubscriptionStatus,
        val interval: Subscription.Interval,
        val planType: Subscriptions.SubscriptionInfo.PlanType
    )

    companion object {
        /**
         * LEFT JOINs keep subscriptions that have no tracker, pet, detail or image, leaving those
         * columns null. A tracker linked to several pets yields one row per pet for the same
         * subscription. The column aliases must match the names read in getSubscriptions.
         */
        @Language("RoomSql")
        const val QUERY_SUBSCRIPTION = """SELECT
subscription._remoteId as subscriptionRemoteId,
subscription._id as subscriptionId,
subscription.valid_to as subscriptionValidTo,
subscription.home_country as subscriptionHomeCountry,
subscription.billing_interval as subscriptionBillingInterval,
subscription.insurance_active as subscriptionInsuranceActive,
subscription.recurring_paused_until as subscriptionRecurringPausedUntil,
subscription.service_paused_until as subscriptionServicePausedUntil,
subscription.dunning_since as subscriptionDunningSince,
subscription.status as subscriptionStatus,
subscription.plan_type_used as subscriptionPlanTypeUsed,
tracker._remoteId as trackerRemoteId,
tracker.hw_edition as trackerHwEdition,
tracker.model_number as trackerModelNumber,
pet._id as petId,
pet_detail.name as petName,
pet_detail.pet_type as petType,
image.local_path as petImage
FROM subscription
LEFT JOIN tracker ON subscription.tracker_id = tracker._remoteId
LEFT JOIN pet ON tracker._remoteId = pet.device_id
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN image ON pet_detail.local_profile_picture_id = image._id
"""
    }
}
