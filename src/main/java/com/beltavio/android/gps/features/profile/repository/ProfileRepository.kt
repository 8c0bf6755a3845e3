/*
 * ProfileRepository implements Profile.Repository by reading from a SQLBrite database, shared
 * preferences, remote config and the payment API. Methods built on createQuery return live streams
 * that run their query again whenever one of the named tables changes. One-shot reads use
 * database.query or wrap a preference value in Single.just. Several queries are keyed on the
 * tracker id from ActiveTracker, either read once or observed. observeProfileData merges the
 * tracker count, the pet types and the user details into one stream, and the user details are
 * themselves combined with the "debugmode" preference.
 */
package com.beltavio.android.gps.features.profile.repository

import com.crashlytics.android.Crashlytics
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getInt
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.commons.util.extensions.sqlbrite.runQuery
import com.beltavio.android.gps.common.data.Subscription.Interval
import com.beltavio.android.gps.common.data.Subscription.PlanType
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.profile.Profile
import com.beltavio.android.gps.features.profile.Profile.Repository.SubscriptionDunningStatus
import com.beltavio.android.gps.features.profile.Profile.SubscriptionData
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails.Details
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.util.UiSharedPreferences
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import java.util.Date

/**
 * Provides the profile data from the database, the preferences, the remote config and the network.
 */
class ProfileRepository(
    val database: BriteDatabase,
    private val rxSharedPreferences: RxSharedPreferences,
    private val uiSharedPreferences: UiSharedPreferences,
    private val locatorSharedPrefHelper: LocatorSharedPrefHelper,
    private val databaseService: LocatorDatabaseService,
    val network: BeltavioRetrofit,
    val remoteConfig: GpsRemoteConfig
) : Profile.Repository {

    override fun isDebugUser(): Boolean = LocatorSharedPrefHelper.getInstance().isDebugMode()

    /**
     * Single.just evaluates isDemoUser() when this method is called, not when the Single is
     * subscribed, so a later subscriber gets the value from call time.
     */
    override fun isDemoUser(): Single<Boolean> =
        Single.just(databaseService.user.isDemoUser())

    override fun isDemoGuest(): Boolean = databaseService.user.isDemoGuest()

    override fun getIsUpgradeInfoEnabled(): Single<Boolean> =
        Single.just(remoteConfig.upgradeInfoEnabledConfig.value)

    override fun getIsMobilePayEnabled(): Boolean =
        remoteConfig.isAndroidPayEnabledConfigConfig.value

    /**
     * Lists shares whose owner is not the current user. The user id is bound once, when this
     * method is called, so a later change of user does not affect this stream.
     */
    override fun observeShares(): Observable<List<Profile.Repository.Share>> = database.createQuery(
        "share",
        "SELECT " +
            "status, owner_name " +
            "FROM share " +
            "WHERE owner_id != ?",
        databaseService.user.getUserInfo().userRemoteId.toString()
    ).mapNotNullToList { cursor ->
        val ownerName = cursor.getString("owner_name") ?: ""
        // Only "ACTIVE" and "PENDING" map to share types. Any other status is logged and the
        // mapper returns null for that row instead of throwing.
        when (cursor.getString("status")) {
            "ACTIVE" -> Profile.Repository.Share.Accepted(ownerName)
            "PENDING" -> Profile.Repository.Share.Pending(ownerName)
            else -> {
                SLog.e("Share has an unknown share status.")
                null
            }
        }
    }

    override fun storeUpgradeLaterTimestamp() {
        locatorSharedPrefHelper.upgradeLaterClicked()
    }

    /**
     * Returns 0 when the "upgrade_later_timestamp" preference has never been written.
     */
    override fun getUpgradeInfoLaterClickedTime(): Single<Long> =
        Single.just(locatorSharedPrefHelper.getSharedPrefs().getLong(
            "upgrade_later_timestamp",
            0
        ))

    override fun storeRateLater() {
        uiSharedPreferences.rateDialogShown()
    }

    override fun storeRated() {
        uiSharedPreferences.ratedInStore()
    }

    /**
     * The 0 default marks the rate dialog as never postponed.
     */
    override fun getRateLastLaterClicked(): Single<Long> =
        Single.just(locatorSharedPrefHelper.getSharedPrefs()
            .getLong("rate_dialog_shown_time", 0))

    /**
     * The 0 default marks the app as never reviewed.
     */
    override fun getLastRated(): Single<Long> =
        Single.just(locatorSharedPrefHelper.getSharedPrefs().getLong(
            "rate_dialog_reviewed_time",
            0
        ))

    override fun getAppOpens(): Single<Int> =
        Single.just(locatorSharedPrefHelper.getSharedPrefs().getInt("opening_count", 0))

    override fun getFirstAppOpenTime(): Single<Long> =
        Single.just(locatorSharedPrefHelper.getSharedPrefs().getLong(
            "app_first_time_opened_timestamp",
            0L
        ))

    /**
     * switchMap drops the query for the previous tracker as soon as a new active tracker id
     * arrives. The id is inserted straight into the SQL text, not bound as an argument.
     */
    override fun observeIsActiveTrackerDunning(): Observable<SubscriptionDunningStatus> =
        provideActiveTracker().switchMap {
            database.createQuery(
                TABLE_SUBSCRIPTION,
                "SELECT " +
                    "subscription.dunning_since " +
                    "FROM subscription " +
                    "WHERE subscription.local_tracker_id = $it"
            )
                .mapToOneOrDefault(
                    {
                        // Example: dunning_since 1700 gives Dunning, 0 gives NotDunning, and no
                        // subscription row for the tracker gives NoSubscription.
                        // distinctUntilChanged then holds back repeats when the table changes but
                        // the status stays the same.
                        val dunningSince = it.getLong(0)
                        if (dunningSince > 0) {
                            SubscriptionDunningStatus.Dunning
                        } else {
                            SubscriptionDunningStatus.NotDunning
                        }
                    }, SubscriptionDunningStatus.NoSubscription
                )
        }.distinctUntilChanged()

    /**
     * blockingFirst blocks the calling thread until observeActiveTracker emits its first id, then
     * reads hw_id once for that tracker.
     */
    override fun getHardwareIdFromActiveTracker(): String = provideActiveTracker()
        .map { trackerId ->
            database.query(
                QUERY_HARDWARE_ID_OF_TRACKER,
                trackerId.toString()
            ).mapToOne { cursor -> cursor.getString(0) }
        }
        .blockingFirst()

    /**
     * A fixed list wrapped in a Single. It does not depend on the database or on remote config.
     */
    override fun getBlacklistedDevices(): Single<List<String>> = Single.just(
        listOf("HWANE", "HWRNE", "HWSNE", "HWCLT", "dream2lte", "jackpotlte", "HWEML", "a5xelte")
    )

    /**
     * firstElement takes only the first result of the live query, so the Single completes. Because
     * of the inner join, a tracker with two active subscriptions appears twice in the list.
     */
    override fun getActiveTrackerTypes(): Single<List<TrackerType>> =
        database.createQuery(
            "tracker",
            QUERY_TRACKER_TYPES
        ).mapToList {
            TrackerType.fromProperties(
                it.getString("modelNumber"),
                it.getString("hwEdition")
            )
        }.firstElement().toSingle()

    /**
     * combineLatest emits nothing until all three sources have emitted once. After that, a change
     * in any one of them emits a new Profile.Data.
     */
    override fun observeProfileData(): Observable<Profile.Data> =
        Observables
            .combineLatest(
                getActiveTrackers(),
                getPets(),
                getUser()
            ) { activeTrackers, pets, userName ->
                Profile.Data(
                    activeTrackers,
                    pets,
                    userName
                )
            }

    /**
     * defer reads the active tracker id and runs the query at subscription time, not at call time.
     * Any error outside the network call, such as one from the query, is turned into None by the
     * final onErrorReturnItem.
     */
    override fun getUpgradeOptions(): Single<Optional<Profile.Repository.UpgradeInfo>> = Single.defer {
        val trackerId = ActiveTracker.activeTracker
        val remoteIds = database.query(
            QUERY_UPGRADEOPTIONS,
            trackerId.toString()
        )
            .mapToOneOrNull {
                // first is the tracker's _remoteId and second is the subscription's _remoteId, in
                // the column order of QUERY_UPGRADEOPTIONS.
                Pair(it.getString(0), it.getString(1))
            }

        // No row means the tracker has no joined subscription or is read-only, so no upgrade info
        // is requested.
        if (remoteIds == null) {
            Single.just(None)
        } else {
            network.paymentApi
                .upgradeInfo(remoteIds.second)
                .map<Profile.Repository.UpgradeInfo> {
                    Profile.Repository.UpgradeInfo.Success(
                        trackerHardwareId = remoteIds.first,
                        subscriptionRemoteId = remoteIds.second,
                        upgradeOptions = it.upgradeOptions
                    )
                }.onErrorReturn { exception ->
                    Crashlytics.logException(UpgradeInfoCallException(exception))
                    // A failed call still emits a value: Failure carries the tracker remote id, so
                    // callers get a result instead of an error.
                    SLog.w("Upgrade Info call failed: ${exception.localizedMessage}")
                    Profile.Repository.UpgradeInfo.Failure(remoteIds.first)
                }.map { it.toOptional() }
        }
    }
        .onErrorReturnItem(None)

    /**
     * Counts every tracker row, including read-only ones. COUNT(*) always returns exactly one row,
     * so the throwing lambda is not reached on a readable table.
     */
    private fun getActiveTrackers(): Observable<Int> =
        database.createQuery(
            TABLE_TRACKER,
            QUERY_ACTIVETRACKERS
        )
            .runQuery()
            .map { cursor ->
                cursor.mapToOne(
                    { throw IllegalStateException("Cannot get active tracker count") },
                    { it.getInt(0) }
                )
            }

    /**
     * Re-emits when either pet table changes. Each pet_type symbol is converted through
     * PetData.Type.fromSymbol.
     */
    private fun getPets(): Observable<List<PetData.Type>> =
        database.createQuery(
            TABLES_PETS,
            QUERY_PETS
        ).mapToList {
            PetData.Type.fromSymbol(it.getString(0))
        }

    /**
     * Emits the stored value, or false when it is absent, and then every later change to it.
     */
    private fun observeIsUserDebug(): Observable<Boolean> = rxSharedPreferences
        .getBoolean("debugmode", false)
        .asObservable()

    /**
     * Re-emits when a user table or the debug preference changes. The cursor columns are 0 email,
     * 1 first name, 2 last name, 3 picture path and 4 referral bonus type. They are passed to User
     * in the order 1, 2, 0.
     */
    private fun getUser(): Observable<Profile.Data.User> =
        Observables
            .combineLatest(
                database.createQuery(
                    TABLES_USER,
                    QUERY_USER
                ).runQuery(),
                observeIsUserDebug()
            ).map { (cursor, isDebug) ->
                cursor.mapToOne({
                    throw IllegalStateException("Cannot get user details")
                }
                ) {
                    Profile.Data.User(
                        it.getString(1),
                        it.getString(2),
                        it.getString(0),
                        profilePath = it.getString(3),
                        isDebug = isDebug,
                        bonusType = ReferralBonusType.fromString(it.getString(4))
                    )
                }
            }

    /**
     * Emits None when there is no ACTIVE subscription row. Otherwise the mapper gets the cursor
     * already on the first row.
     */
    override fun observeSubscriptions(): Observable<Optional<SubscriptionData>> =
        database.createQuery(
            TABLE_SUBSCRIPTION,
            QUERY_SUBSCRIPTIONS
        ).mapToOneOrDefault(
            {
                // The premium count comes from a scalar subquery, so every row carries the same
                // value and reading it from the first row is enough.
                val hasPremiumSubscription = it.getInt("number_of_premium_subscriptions") > 0
                // Rewinds the cursor to before the first row, so the mapToList pass below also
                // includes the first subscription.
                it.moveToPrevious()
                val subs = it.mapToList {
                    // The stored timestamps are multiplied by 1000 before use. For example
                    // 1_600_000_000 becomes 1_600_000_000_000 for Date.
                    val servicePausedUntil = it.getLong("service_paused_until") * 1000
                    val recurringPausedUntil = it.getLong("recurring_paused_until") * 1000
                    val dunningSince = it.getLong("dunning_since") * 1000
                    val validTo = it.getLong("valid_to") * 1000
                    val planType = PlanType.from(it.getString("plan_type_used"))
                    val insuranceActive = it.getBoolean("insurance_active")
                    val interval = Interval.from(it.getString("billing_interval"))
                    val countryCode = it.getString("home_country") ?: ""

                    // The detailed state is derived from the raw status together with the three
                    // timestamps, all already converted to the same unit.
                    val status = SubscriptionStatus.calculateDetailedSubscriptionState(
                        it.getString("status"),
                        recurringPausedUntil,
                        dunningSince,
                        validTo,
                        servicePausedUntil
                    )

                    Details(
                        status,
                        planType,
                        Date(validTo),
                        Date(recurringPausedUntil),
                        insuranceActive,
                        interval,
                        Date(servicePausedUntil),
                        countryCode
                    )
                }
                SubscriptionData(hasPremiumSubscription, subs).toOptional()
            },
            None
        )

    private fun provideActiveTracker(): Observable<Long> = ActiveTracker.observeActiveTracker()

    /**
     * Wraps the network failure as its cause, under a fixed message, for the Crashlytics report in
     * getUpgradeOptions.
     */
    class UpgradeInfoCallException(throwable: Throwable) :
        Throwable("Upgrade Info call failed", throwable)

    companion object {
        const val TABLE_SUBSCRIPTION = "subscription"
        const val TABLE_TRACKER = "tracker"

        // These lists are passed to createQuery as trigger tables, so a change in any listed table
        // re-runs the query.
        val TABLES_USER = listOf("user", "user_detail", "user_picture")
        val TABLES_PETS = listOf("pet", "pet_detail")

        // The LEFT JOINs keep the user row when detail or picture rows are missing. The joined
        // columns are then null.
        @Language("RoomSql")
        private const val QUERY_USER =
            "SELECT " +
                "user.email, " +
                "user_detail.first_name, " +
                "user_detail.last_name, " +
                "user_picture.local_path, " +
                "user.referral_bonus_type " +
                "FROM user" +
                "\nLEFT JOIN user_detail ON user._id = user_detail.parentid" +
                "\nLEFT JOIN user_picture ON user.local_profile_picture_id = user_picture._id\n"

        // Matches the subscription to the tracker through hw_id. IS NOT 1 also matches a NULL
        // read_only, so a tracker without the flag counts as writable.
        @Language("RoomSql")
        private const val QUERY_UPGRADEOPTIONS =
            "SELECT ${TABLE_TRACKER}._remoteId, ${TABLE_SUBSCRIPTION}._remoteId FROM ${TABLE_TRACKER}" +
                "\nINNER JOIN ${TABLE_SUBSCRIPTION} ON ${TABLE_SUBSCRIPTION}.tracker_id == ${TABLE_TRACKER}.hw_id" +
                "\nWHERE ${TABLE_TRACKER}._id = ? AND ${TABLE_TRACKER}.read_only IS NOT 1"

        // With the LEFT JOIN, a pet_detail row without a matching pet has a NULL pet.read_only,
        // and IS NOT 1 keeps that row.
        @Language("RoomSql")
        private const val QUERY_PETS =
            "SELECT pet_detail.pet_type" +
                " FROM pet_detail" +
                "\nLEFT JOIN pet ON pet._id = pet_detail.parentid" +
                "\nWHERE pet.read_only IS NOT 1"

        @Language("RoomSql")
        private const val QUERY_ACTIVETRACKERS =
            "SELECT COUNT(*) AS activeTrackers FROM ${TABLE_TRACKER}"

        @Language("RoomSql")
        private const val QUERY_HARDWARE_ID_OF_TRACKER =
            "SELECT hw_id FROM ${TABLE_TRACKER} WHERE ${TABLE_TRACKER}._id = ?"

        // Every returned row is ACTIVE. The subquery counts ACTIVE rows on the PREMIUM plan over
        // the whole table and repeats that count on each row.
        @Language("RoomSql")
        private const val QUERY_SUBSCRIPTIONS =
            "SELECT\n" +
                "service_paused_until,\n" +
                "recurring_paused_until,\n" +
                "dunning_since,\n" +
                "valid_to,\n" +
                "plan_type_used,\n" +
                "insurance_active,\n" +
                "billing_interval,\n" +
                "home_country,\n" +
                "status,\n" +
                "(SELECT COUNT(*)\n" +
                "    FROM subscription\n" +
                "    WHERE subscription.plan_type_used = \"PREMIUM\" AND subscription.status = \"ACTIVE\") AS number_of_premium_subscriptions\n" +
                "FROM subscription\n" +
                "WHERE subscription.status = \"ACTIVE\"\n"

        // The aliases match the names that getActiveTrackerTypes reads from the cursor.
        @Language("RoomSql")
        private const val QUERY_TRACKER_TYPES =
            "SELECT tracker.hw_edition as hwEdition, " +
                "tracker.model_number as modelNumber " +
                "FROM tracker" +
                "\nINNER JOIN subscription ON subscription.tracker_id == tracker.hw_id" +
                "\nWHERE subscription.status = \"ACTIVE\""
    }
}
