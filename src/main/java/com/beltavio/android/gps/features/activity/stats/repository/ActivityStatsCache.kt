package com.beltavio.android.gps.features.activity.stats.repository

import android.content.ContentValues
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.gps.features.activity.stats.common.IntervalTracking
import com.beltavio.android.gps.features.activity.stats.view.diagrams.activity.ActivityStatsOverviewBarChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.aggregate.ActivityStatsAggregateLineChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.petpoints.ActivityStatsPetPointsCircleChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.sleep.ActivityStatsSleepBarChartView
import com.beltavio.android.network.api.RetroActivityApi
import com.beltavio.android.network.responses.activity.ActivityStatsResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.intellij.lang.annotations.Language

/**
 * Keeps activity stats responses as raw JSON rows in the tmpWalkData table, keyed by an optional
 * demo prefix plus the id's cacheKey. Reads go to the disk cache first and fall back to the
 * network, and every network result is written back to the cache before it is emitted.
 */
class ActivityStatsCache(
    val database: BriteDatabase,
    val network: RetroActivityApi,
    val databaseService: LocatorDatabaseService
) {

    /**
     * Blocks the calling thread until the cache query and JSON parsing finish. A row whose JSON
     * fails to parse counts as not cached, the same as a missing row.
     */
    fun isIntervalCached(activityStatsId: ActivityStatsId): Boolean {
        return !loadFromCache(activityStatsId).isEmpty.blockingGet()
    }

    /**
     * switchIfEmpty subscribes to the network Single only when the cache Maybe completes empty,
     * which happens when there is no row or the row failed to parse. A cache hit never contacts
     * the network.
     */
    fun loadStats(activityStatsId: ActivityStatsId): Single<ActivityStats.Repository.StatInfo> {
        return loadFromCache(activityStatsId)
            .switchIfEmpty(loadFromNetwork(activityStatsId))
    }

    /**
     * Skips the cache read entirely, but the network result still overwrites the cached row for
     * this id.
     */
    fun refreshStats(activityStatsId: ActivityStatsId): Single<ActivityStats.Repository.StatInfo> {
        return loadFromNetwork(activityStatsId)
    }

    /**
     * Each related id goes through loadStats on the io scheduler, so the loads run in parallel
     * under merge. Ids already cached cost no network call. ignoreElements drops the values, so
     * the Completable finishes when every load has succeeded, and an error from any load becomes
     * the Completable's error.
     */
    fun prefetchRelatedStats(activityStatsId: ActivityStatsId): Completable {
        val prefetchIds: List<ActivityStatsId> = generatePrefetchInterval(activityStatsId)
        val commands: MutableList<Single<ActivityStats.Repository.StatInfo>> = ArrayList(prefetchIds.size)

        for (nextId in prefetchIds) {
            commands.add(loadStats(nextId).subscribeOn(Schedulers.io()))
        }

        return Single.merge(commands).ignoreElements()
    }

    private fun cache(activityStatsId: ActivityStatsId, response: ActivityStatsResponse) {
        // Demo users get their own cache entries
        val userParams = if (databaseService.user.isDemoUser()) "demo_" else ""
        // This key must be built exactly as in loadFromCache, otherwise rows written here would
        // never be found on read.
        val cacheKey = userParams + activityStatsId.cacheKey
        // The raw response is stored rather than the mapped view stats, so mapFromNetworkStats
        // runs again on every cache hit.
        val convertedResponse = responseAdapter.toJson(response)
        val cacheContent = ContentValues().apply {
            put(BeltavioContent.tmpWalkData.Columns.KEY.name, cacheKey)
            put(BeltavioContent.tmpWalkData.Columns.VALUE.name, convertedResponse)
        }

        // COUNT returns exactly one row, so mapToOne always has a value; any non-zero count means
        // a row for this key exists and is replaced rather than duplicated.
        val count = database.query(QUERY_DOES_CACHE_KEY_EXIST, cacheKey).mapToOne { it.getLong(0) }
        if (count != 0L) {
            database.update(BELTAVIO_MAIN_TABLE, cacheContent, "key=?", cacheKey)
        } else {
            database.insert(BELTAVIO_MAIN_TABLE, cacheContent)
        }
    }

    /**
     * Derives the ids to prefetch from the changed one. For a WEEK id the result is the previous
     * week, the next week unless it lies in the future, and the same day as DAY and as MONTH. That
     * gives three or four ids, because the exhaustive when in loadFromNetwork shows
     * ActivityAggregate has exactly three values.
     */
    private fun generatePrefetchInterval(changedStats: ActivityStatsId): List<ActivityStatsId> {
        // Every derived interval mutates its own copy, so start keeps the original day and
        // aggregate for the other branches.
        val start = IntervalTracking(changedStats.day, changedStats.interval)
        val modifierIntervals: List<IntervalTracking> = ActivityAggregate.values()
            .filter { each -> changedStats.interval != each }
            .map { start.copy().apply { aggregate = it } }

        // listOfNotNull drops the null produced when the next interval is in the future, leaving
        // only the previous neighbour.
        val neighbours = listOfNotNull(
            start.copy().apply { triggerPrevious() },
            if (start.isNextInFuture()) null else start.copy().apply { triggerNext() }
        )

        val relatedIntervals = neighbours + modifierIntervals
        // The pet id carries over unchanged; only the day and aggregate come from each derived
        // interval.
        return relatedIntervals.map { ActivityStatsId(changedStats.petRemoteId, it.day, it.aggregate) }
    }

    /**
     * The day is held in milliseconds but the API is sent seconds; for example 86,400,000 ms
     * becomes 86,400.
     */
    private fun loadFromNetwork(activityStatsId: ActivityStatsId): Single<ActivityStats.Repository.StatInfo> {
        val aggregate = when (activityStatsId.interval) {
            ActivityAggregate.WEEK -> RetroActivityApi.Aggregate.WEEK
            ActivityAggregate.MONTH -> RetroActivityApi.Aggregate.MONTH
            ActivityAggregate.DAY -> RetroActivityApi.Aggregate.DAY
        }

        // Each mapped result is paired with its raw response so doOnSuccess can cache the JSON
        // form. The final map then drops the response and emits only the StatInfo.
        return network.getActivityStats(
            activityStatsId.petRemoteId,
            aggregate.representation,
            TimeUnit.MILLISECONDS.toSeconds(activityStatsId.day)
        )
            .map { response ->
                ActivityStats.Repository.StatInfo(
                    stats = mapFromNetworkStats(response),
                    source = ActivityStats.Repository.Source.Network,
                    date = activityStatsId.day,
                    aggregate = activityStatsId.interval
                ) to response
            }
            .doOnSuccess { result ->
                val response = result.second
                // Caching runs synchronously on the thread that delivers the network result. If
                // the write throws, the successful download turns into an error for the
                // subscriber.
                cache(activityStatsId, response)
            }.map { result -> result.first }
    }

    /**
     * fromCallable defers the demo check and the query until subscription. When the callable
     * returns null, the Maybe completes empty instead of emitting.
     */
    private fun loadFromCache(activityStatsId: ActivityStatsId): Maybe<ActivityStats.Repository.StatInfo> {
        return Maybe.fromCallable {
            val userParams = if (databaseService.user.isDemoUser()) "demo_" else ""
            val cacheKey = userParams + activityStatsId.cacheKey
            val statsResponseAsJson = database.query(QUERY_GET_CACHE, cacheKey)
                .mapToOneOrNull { it.getString(0) }

            if (statsResponseAsJson != null) {
                val statsResponse = try {
                    // Malformed JSON either throws or yields null, and both are treated as a cache
                    // miss. loadStats then falls through to the network, which overwrites the bad
                    // row.
                    responseAdapter.fromJson(statsResponseAsJson)
                } catch (e: Exception) {
                    null
                }

                if (statsResponse != null) {
                    val stats = mapFromNetworkStats(statsResponse)
                    ActivityStats.Repository.StatInfo(
                        stats = stats,
                        source = ActivityStats.Repository.Source.DiskCache,
                        date = activityStatsId.day,
                        aggregate = activityStatsId.interval
                    )
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Turns one response into the five chart models. first throws if the response's aggregate
     * string matches no API aggregate, and inside the Rx chains that exception becomes an error.
     */
    private fun mapFromNetworkStats(networkResult: ActivityStatsResponse): ActivityStats.View.Stats {
        val aggregate = RetroActivityApi.Aggregate.values().first { aggregate -> aggregate.representation == networkResult.aggregate }
        val aggregateAsActivityAggregate = when (aggregate) {
            RetroActivityApi.Aggregate.WEEK -> ActivityAggregate.WEEK
            RetroActivityApi.Aggregate.MONTH -> ActivityAggregate.MONTH
            RetroActivityApi.Aggregate.DAY -> ActivityAggregate.DAY
        }

        val petPointsViewGoal = ActivityStatsPetPointsCircleChartView.Stats(
            petPoints = networkResult.petPoints,
            petPointsGoal = networkResult.goalPetPoints,
            lazyPercent = networkResult.goalActivityDistribution.lazy,
            activePercent = networkResult.goalActivityDistribution.active,
            dynamicPercent = networkResult.goalActivityDistribution.dynamic
        )

        val petPointContribution = ActivityStatsBreakdownCircleGroupChartView.Stats(
            lazyPercent = networkResult.activityDistribution.lazy,
            activePercent = networkResult.activityDistribution.active,
            dynamicPercent = networkResult.activityDistribution.dynamic
        )

        // Flattens the list of maps into one list of entries, keeping list order. Each entry key
        // becomes a bar's column name, and a key that repeats in two maps yields two bars.
        val breakdownCasterList: MutableList<Map.Entry<String, ActivityStatsResponse.ActivityDistribution>> = networkResult.breakdown
            .fold(mutableListOf()) { acc, item ->
                acc.apply { addAll(item.entries) }
            }

        val breakdown = ActivityStatsOverviewBarChartView.Stats(
            dataPoints = breakdownCasterList.map {
                ActivityStatsOverviewBarChartView.DataPoint(
                    columnName = it.key,
                    values = mapOf(
                        ActivityClassification.LAZY to it.value.lazy.toInt(),
                        ActivityClassification.ACTIVE to it.value.active.toInt(),
                        ActivityClassification.DYNAMIC to it.value.dynamic.toInt()
                    )
                )
            },
            aggregate = aggregateAsActivityAggregate
        )

        // Minutes are converted to milliseconds for the chart; for example 90 becomes 5,400,000.
        val averageDynamicMillis = TimeUnit.MINUTES.toMillis(networkResult.durations.activity.toLong())

        val pastAverage = networkResult.dailyAverage.pastAverage.map {
            val value = it.toDouble()
            // Each point's classification comes from its own value through fromValue.
            ActivityStatsAggregateLineChartView.DataPoint(value = value, type = ActivityClassification.fromValue(value))
        }

        val currentAverage = networkResult.dailyAverage.currentAverage.map {
            val value = it.toDouble()
            ActivityStatsAggregateLineChartView.DataPoint(
                value = value,
                type = ActivityClassification.fromValue(value)
            )
        }
        // A negative axis maximum from the server is clamped to zero; for example -1f becomes 0f,
        // while 0f and positive values pass through unchanged.
        val yAxisMax = if (networkResult.dailyAverage.yAxisMax < 0f) {
            0f
        } else {
            networkResult.dailyAverage.yAxisMax
        }

        val aggregateBetter = ActivityStatsAggregateLineChartView.Stats(
            currentAverage = currentAverage,
            pastAverage = pastAverage,
            average = averageDynamicMillis,
            aggregate = aggregateAsActivityAggregate,
            yAxisMax = yAxisMax,
        )

        // Sleep minutes become milliseconds the same way; for example 480 becomes 28,800,000.
        val sleepDuration = TimeUnit.MINUTES.toMillis(networkResult.durations.sleep.toLong())
        val sleep = ActivityStatsSleepBarChartView.Stats(
            dataPoints = networkResult.sleep.map {
                // Codes -1 through 2 map to explicit types, and any other code, such as 3, also
                // falls back to NO_DATA.
                ActivityStatsSleepBarChartView.DataPoint(
                    type = when (it.toInt()) {
                        -1 -> ActivityStatsSleepBarChartView.Type.NO_DATA
                        0 -> ActivityStatsSleepBarChartView.Type.AWAKE
                        1 -> ActivityStatsSleepBarChartView.Type.LIGHT_SLEEP
                        2 -> ActivityStatsSleepBarChartView.Type.DEEP_SLEEP
                        else -> ActivityStatsSleepBarChartView.Type.NO_DATA
                    }
                )
            },
            average = sleepDuration,
            aggregate = aggregateAsActivityAggregate
        )

        // The names cross over here: petPointContribution fills breakdown, breakdown fills
        // overview, and aggregateBetter fills aggregate.
        return ActivityStats.View.Stats(
            petPoints = petPointsViewGoal,
            breakdown = petPointContribution,
            overview = breakdown,
            aggregate = aggregateBetter,
            sleep = sleep
        )
    }

    companion object {
        private const val BELTAVIO_MAIN_TABLE = "tmpWalkData"

        /**
         * Built lazily on first use and then shared by every instance through the companion
         * object.
         */
        private val responseAdapter: JsonAdapter<ActivityStatsResponse> by lazy {
            Moshi.Builder().build().adapter(ActivityStatsResponse::class.java)
        }

        /**
         * Selects only the stored JSON column, so mapToOneOrNull reads column 0 and yields null
         * when no row has the key.
         */
        @Language("RoomSql")
        private val QUERY_GET_CACHE =
            "SELECT ${BeltavioContent.tmpWalkData.Columns.VALUE.name} FROM $BELTAVIO_MAIN_TABLE WHERE key=?"

        /**
         * Used only by cache to decide between update and insert for a key.
         */
        @Language("RoomSql")
        private var QUERY_DOES_CACHE_KEY_EXIST = "SELECT COUNT (*) FROM $BELTAVIO_MAIN_TABLE WHERE key=?"

    }
}
