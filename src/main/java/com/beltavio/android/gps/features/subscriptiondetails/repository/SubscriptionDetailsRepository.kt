/*
 * Serves the subscription details screen from the local subscription table through sqlbrite and
 * from the payment and subscription network services. The observable queries are bound to the
 * "subscription" table, so they emit again whenever that table changes through the BriteDatabase.
 * observeAction combines the detailed status from each row with one upgrade option, either passed
 * in or fetched, and reduces them to a single call to action. observeSubscriptionDetails maps the
 * whole row into a Details value. The other methods hand one-shot requests to the network services
 * or to the injected sync callback, and stored timestamps are multiplied by 1000 before use.
 */
package com.beltavio.android.gps.features.subscriptiondetails.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.commons.util.extensions.sqlbrite.runQuery
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.common.data.Subscription.UpgradeTypes
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.toObservable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.zipWith
import java.util.Date

/**
 * All three dependencies come in through the constructor, and startSync is a plain callback that
 * receives a tag string.
 */
class SubscriptionDetailsRepository(
    val database: BriteDatabase,
    val network: BeltavioRetrofit,
    val startSync: (String) -> Unit
) : SubscriptionDetails.Repository {

    companion object {
        /**
         * The WHERE filter on pet.device_id drops pet_detail rows with no matching pet, and LIMIT
         * 1 keeps only the first match when several pets share a device.
         */
        const val PETNAME_QUERY =
            "SELECT name FROM pet_detail\n" +
                    "LEFT JOIN pet ON pet_detail.parentid = pet._id\n" +
                    "WHERE pet.device_id = ? LIMIT 1"
    }

    /**
     * Uses database.query rather than createQuery, so this is a one-time lookup that does not
     * follow later table changes; it reads column 0 (name) or gets null from mapToOneOrNull.
     */
    override fun getPetName(hardwareId: String): String? {
        return database.query(PETNAME_QUERY, hardwareId).mapToOneOrNull { cursor -> cursor.getString(0) }
    }

    override fun observeAction(
        subscriptionRemoteId: String,
        initialUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption?
    ): Observable<SubscriptionDetails.SubscriptionCallToAction> {
        // The mapper below reads these columns by position (0 to 5), so changing the column order
        // here changes what each index means.
        return database.createQuery(
            "subscription",
            "SELECT status, recurring_paused_until, dunning_since, valid_to, service_paused_until, tracker_id FROM subscription WHERE _remoteId=?",
            subscriptionRemoteId
        ).runQuery()
            .map {
                // Every seconds value is scaled to milliseconds before the status is worked out;
                // for example, 1_700_000_000 becomes 1_700_000_000_000.
                it.mapToOne { cursor ->
                    SubscriptionInfo(
                        hardwareId = cursor.getString(5),
                        status = SubscriptionStatus.calculateDetailedSubscriptionState(
                            status = cursor.getString(0),
                            pausedUntil = cursor.getLong(1) * 1000,
                            dunningSince = cursor.getLong(2) * 1000,
                            validTo = cursor.getLong(3) * 1000,
                            servicePausedUntil = cursor.getLong(4) * 1000
                        )
                    )
                }
            }
            .distinctUntilChanged()
            .switchMap { subscriptionInfo ->
                when (initialUpgradeOption) {
                    // The distinctUntilChanged above compares SubscriptionInfo by data-class
                    // equality, so table writes that leave status and tracker unchanged start no
                    // new request. switchMap drops any unfinished request for an older row. With
                    // no initial option, the first fetched option with a known type is kept; if
                    // none matches, the empty result is turned into None so that zipWith still
                    // emits one pair.
                    null -> network.paymentApi.upgradeInfo(subscriptionRemoteId).toObservable()
                        .mapNotNull { upgradeInfo ->
                            return@mapNotNull upgradeInfo.upgradeOptions.firstOrNull {
                                // UpgradeTypes.from gives null for type strings it does not
                                // recognise, and such options are skipped.
                                UpgradeTypes.from(it.upgradeType) != null
                            }
                        }
                    else -> initialUpgradeOption.toObservable()
                }
                    .map<Optional<PaymentUpdateInfoResponse.UpgradeOption>> { Some(it) }
                    .switchIfEmpty(None.toObservable())
                    .zipWith(subscriptionInfo.toObservable())
            }
            .map { (upgradeOption, subscriptionInfo) ->
                return@map when (val status = subscriptionInfo.status) {
                    is SubscriptionStatus.Active -> {
                        // without an upgrade option there is nothing to offer
                        val upgradeV4 = upgradeOption.toNullable()
                            ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction

                        // A passed-in initial option is not filtered the way fetched ones are, so
                        // an unknown type string ends here as NoAction.
                        when (UpgradeTypes.from(upgradeV4.upgradeType) ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction) {
                            // The yearly and biennial upgrades need upgradeInfo and wrap the
                            // option in a PaymentUpgradeOptionModel tied to this subscription;
                            // without upgradeInfo the result is NoAction.
                            UpgradeTypes.YEARLY_NO_PAYMENT -> {
                                val upgradeInfoOption = upgradeV4.upgradeInfo ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction
                                  SubscriptionDetails.SubscriptionCallToAction.UpgradeYearly(
                                    hardwareId = subscriptionInfo.hardwareId,
                                    upgradeInfo = upgradeInfoOption,
                                    upgradeOptionsModel = PaymentUpgradeOptionModel(upgradeV4, subscriptionRemoteId)
                                )
                            }
                            UpgradeTypes.BIENNIALLY_NO_PAYMENT -> {
                                val upgradeInfoOption = upgradeV4.upgradeInfo ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction
                                SubscriptionDetails.SubscriptionCallToAction.UpgradeBiennially(
                                    hardwareId = subscriptionInfo.hardwareId,
                                    upgradeInfo = upgradeInfoOption,
                                    upgradeOptionsModel = PaymentUpgradeOptionModel(upgradeV4, subscriptionRemoteId)
                                )
                            }
                            // Unlike the yearly and biennial cases, the premium upgrade passes the
                            // raw option instead of a PaymentUpgradeOptionModel.
                            UpgradeTypes.PREMIUM_DIFFERENCE_PAYMENT -> {
                                val upgradeInfoOption = upgradeV4.upgradeInfo ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction
                                SubscriptionDetails.SubscriptionCallToAction.UpgradePremium(
                                    hardwareId = subscriptionInfo.hardwareId,
                                    upgradeInfo = upgradeInfoOption,
                                    upgradeOption = upgradeV4
                                )
                            }
                            // A prepaid option with no redirectUrl gives NoAction. activeUntil is
                            // used directly as milliseconds, because the status was built from
                            // values already multiplied by 1000.
                            UpgradeTypes.PREPAID -> {
                                val redirectUrl = upgradeV4.redirectUrl ?: return@map SubscriptionDetails.SubscriptionCallToAction.NoAction
                                SubscriptionDetails.SubscriptionCallToAction.Prepaid(
                                    reactivationUrl = redirectUrl,
                                    validToDate = Date(status.activeUntil)
                                )
                            }
                            // UNKNOWN and CARE are mapped explicitly so the when stays exhaustive
                            // over UpgradeTypes.
                            UpgradeTypes.UNKNOWN -> {
                                SubscriptionDetails.SubscriptionCallToAction.NoAction
                            }
                            UpgradeTypes.CARE -> {
                                SubscriptionDetails.SubscriptionCallToAction.NoAction
                            }
                        }
                    }
                    is SubscriptionStatus.Expired -> {
                        // The upgrade request in switchMap runs before the status is checked, so
                        // it still happens for expired subscriptions, even though its result is
                        // ignored here.
                        SubscriptionDetails.SubscriptionCallToAction.NoAction
                    }
                    is SubscriptionStatus.Paused -> SubscriptionDetails.SubscriptionCallToAction.SubscriptionPaused(
                        subscriptionInfo.hardwareId,
                        status.pausedUntil
                    )
                    is SubscriptionStatus.ServicePaused -> SubscriptionDetails.SubscriptionCallToAction.ServicePaused(
                        subscriptionInfo.hardwareId,
                        status.pausedUntil
                    )
                    is SubscriptionStatus.WillBePaused -> SubscriptionDetails.SubscriptionCallToAction.SubscriptionWillBePaused(
                        subscriptionInfo.hardwareId,
                        status.activeUntil
                    )
                    is SubscriptionStatus.Dunning -> SubscriptionDetails.SubscriptionCallToAction.Dunning(
                        subscriptionInfo.hardwareId,
                        status.dunningSince
                    )
                    is SubscriptionStatus.Unknown -> SubscriptionDetails.SubscriptionCallToAction.NoAction
                }
            }
    }

    /**
     * Columns are looked up by name through getColumnIndex, so the order of SELECT * does not
     * matter. There is no distinctUntilChanged, so every write to the subscription table emits a
     * fresh Details value.
     */
    override fun observeSubscriptionDetails(subscriptionRemoteId: String): Observable<SubscriptionDetails.Details> {
        return database.createQuery(
            "subscription",
            "SELECT * FROM subscription WHERE _remoteId=?",
            subscriptionRemoteId
        ).runQuery()
            .map {
                it.mapToOne { cursor ->
                    val servicePausedUntil = cursor.getLong(cursor.getColumnIndex("service_paused_until")) * 1000
                    val recurringPausedUntil = cursor.getLong(cursor.getColumnIndex("recurring_paused_until")) * 1000
                    val dunningSince = cursor.getLong(cursor.getColumnIndex("dunning_since")) * 1000
                    val validTo = cursor.getLong(cursor.getColumnIndex("valid_to")) * 1000

                    // plan_type_used is parsed with Subscription.PlanType.from, in the same way
                    // that billing_interval is parsed with Interval.from further down.
                    val planType = Subscription.PlanType.from(cursor.getString(cursor.getColumnIndex("plan_type_used")))
                    SubscriptionDetails.Details(
                        status = SubscriptionStatus.calculateDetailedSubscriptionState(
                            status = cursor.getString(cursor.getColumnIndex("status")),
                            pausedUntil = recurringPausedUntil,
                            dunningSince = dunningSince,
                            validTo = validTo,
                            servicePausedUntil = servicePausedUntil),
                        subscriptionType = planType,
                        validToDate = Date(validTo),
                        pausedUntil = Date(recurringPausedUntil),
                        isBeltavioCareActive = cursor.getBoolean(cursor.getColumnIndex("insurance_active")),
                        paymentInterval = Subscription.Interval.from(
                            cursor.getString(cursor.getColumnIndex("billing_interval"))
                        ),
                        dunningSinceDate = Date(dunningSince),
                        homeCountryCode = cursor.getString(cursor.getColumnIndex("home_country"))
                    )
                }
            }
    }

    /**
     * Only the network Completable is returned and nothing is written locally; the observed
     * queries change only once the subscription table itself is updated.
     */
    override fun resumePaymentPause(subscriptionRemoteId: String): Completable {
        return network.subscriptionService.resumeFromPaymentPause(subscriptionRemoteId)
    }

    /**
     * Like resumePaymentPause, this forwards to a different subscription service endpoint and does
     * not touch the local table.
     */
    override fun resumeServicePause(subscriptionRemoteId: String): Completable {
        return network.subscriptionService.resumeFromServicePause(subscriptionRemoteId)
    }

    /**
     * Calls the constructor callback with the fixed tag "subscription_details".
     */
    override fun startSync() {
        startSync.invoke("subscription_details")
    }

    /**
     * upgradeType is passed through unchanged, so callers must supply the string the payment API
     * expects.
     */
    override fun upgradeToPremium(subscriptionRemoteId: String, upgradeType: String): Completable {
        return network.paymentApi.performUpgrade(subscriptionRemoteId, upgradeType)
    }

    /**
     * distinctUntilChanged in observeAction relies on the generated equality of this data class,
     * which compares hardwareId and status.
     */
    data class SubscriptionInfo(
        val hardwareId: String,
        val status: SubscriptionStatus
    )
}
