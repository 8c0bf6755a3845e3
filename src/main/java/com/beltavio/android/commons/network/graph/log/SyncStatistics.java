/*
 * Collects sync statistics in the shared sInstance and in static fields. These cover table
 * prefixes reported as synced or unsynced, call counters, elapsed times of sub-syncs, and
 * per-method nanosecond timings pushed by MethodStat. pushLogs writes them all to SLog, with
 * sections turned on by SyncSettings statistics flags. Method timings are shown only for names
 * matching the configured patterns. reset clears everything, including the static fields.
 */
package com.beltavio.android.commons.network.graph.log;

import android.util.Pair;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.util.rx.AveragingLong;
import com.beltavio.android.commons.util.rx.PairStatsCollector;
import com.beltavio.android.commons.util.rx.SummingLong;
import com.beltavio.android.network.log.SLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import obfuscated.HelperFunctionsKt;

/** Provides statistics of the synchronization process */
public class SyncStatistics {

    public static SyncStatistics sInstance = new SyncStatistics();
    /**
     * Static, so it is shared by all instances; only reset clears it.
     */
    public static List<SubSyncStatistic> sSubSyncStatisticList = new ArrayList<>();
    public static final DecimalFormat DOUBLE_FORMAT = new DecimalFormat("##.##");

    public ConcurrentSkipListSet<String> mSyncedTables = new ConcurrentSkipListSet<>();
    public ConcurrentSkipListSet<String> mUnSyncedTables = new ConcurrentSkipListSet<>();

    /** Contains the time consumptions of the important methods */
    public ConcurrentHashMap<String /* method name */, List<MethodStat>> mMethodStats = new ConcurrentHashMap<>();
    /**
     * Public counters that pushLogs reports and reset sets back to zero.
     */
    public static int syncObjectCalls;
    public static int syncRelationCalls;
    public static int syncEvaluatorCalls;

    /** Returns the singleton instance */
    public static SyncStatistics getInstance() {
        return sInstance;
    }

    /** External method to send a sub sync statistic */
    public static void sendSubSyncStatistic(SubSyncStatistic syncStatistic) {
        sSubSyncStatisticList.add(syncStatistic);
    }

    public static class SubSyncStatistic {
        public long time;
        public String name;

        public SubSyncStatistic(String name, long startTime) {
            // Measures elapsed time when the object is created. startTime must be in
            // currentTimeMillis milliseconds; for example, a start 1200 ms earlier gives 1200.
            time = System.currentTimeMillis() - startTime;
            this.name = name;
        }
    }

    /** Contains the time consumptions of important methods */
    public static class MethodStat {

        /**
         * Timing starts when the object is created, so create it as the measured work begins and
         * call push at the end.
         */
        public final long startTime = System.nanoTime();
        public String name;
        public long totalTime;

        /** Finishes the measurement and sends the result to the statistics */
        public void push(String name) {
            this.name = name;
            totalTime = System.nanoTime() - startTime;
            getInstance().addMethodStat(this);
        }
    }

    public void addMethodStat(MethodStat stat) {
        // If two threads add the first stat for the same name, putIfAbsent returns the list that
        // was installed first, and both stats end up in that one list.
        List<MethodStat> methodStats = mMethodStats.get(stat.name);
        if (methodStats == null) {
            // Wrapped so that concurrent add calls on one method's list are serialized.
            methodStats = Collections.synchronizedList(new ArrayList<>());
            List<MethodStat> existing = mMethodStats.putIfAbsent(stat.name, methodStats);
            if (existing != null) {
                methodStats = existing;
            }
        }
        methodStats.add(stat);
    }

    /** Prints all method statistics to the log */
    public void printMethodStats() {
        try {
            // A method is included when its name matches any configured pattern as a full regular
            // expression; for example, "sync.*" matches "syncObjects".
            Stream.of(mMethodStats.entrySet())
                    .filter(entry -> Stream.of(SyncSettings.getInstance().statistics.methodNames)
                            .anyMatch(methodName -> entry.getKey().matches(methodName)))
                    .forEach(entry -> {
                        final Pair<Long, Double> pair =
                                Stream.of(entry.getValue())
                                        .<Long>map(stat -> stat.totalTime)
                                        .collect(new PairStatsCollector<>(SummingLong.getBuilder(), AveragingLong.getBuilder()));
                        // Nanoseconds are divided by 1,000,000 to get milliseconds. The average is
                        // a double and keeps its fraction, while the long total below is
                        // truncated: 2,500,000 ns prints as avg 2.5 but total 2.
                        final double avg = pair.second / 1000000;
                        SLog.i(entry.getKey() + " = {#: " + entry.getValue().size() + ", avg: " + DOUBLE_FORMAT.format(avg)
                                + "ms, total: " + (pair.first / 1000000) + "ms}");
                    });
        } catch (Exception e) {
            // Printing failures are logged rather than thrown, so the caller keeps running.
            SLog.e("Crash printing method stats:" + e);
        }
    }

    /** Pushes the collected stats to the log */
    public void pushLogs() {
        try {
            // Skip-list sets keep prefixes sorted and without duplicates, so each table appears
            // once, in string order.
            if (SyncSettings.getInstance().statistics.logFoundTables) {
                SLog.i("Table Sync State");

                SLog.i("Synced Tables");
                Stream.of(mSyncedTables).forEach(SLog::i);

                SLog.i("Unsynced Tables (were found but not synced)");
                Stream.of(mUnSyncedTables).forEach(SLog::i);
            }

            SLog.i("Sync Statistics");

            SLog.i("[General]");
            SLog.i("{syncObjectCalls => " + syncObjectCalls + ", syncRelationCalls => " + syncRelationCalls
                    + ", syncEvaluatorCalls => " + syncEvaluatorCalls + "}");

            if (SyncSettings.getInstance().statistics.logSubSyncs) {
                SLog.i("SubSyncStatistics");
                Stream.of(sSubSyncStatisticList).forEach(statistic -> SLog.i(HelperFunctionsKt.startBuilder("[").append(statistic.name).append("] ").append(statistic.time).append(" ms").toString()));
            }

            // With no patterns set, no method could pass the filter, so the whole section is
            // skipped.
            if (SyncSettings.getInstance().statistics.methodNames.size() != 0) {
                SLog.i("Method Information");
                printMethodStats();
            }
        } catch (Exception e) {
            SLog.e("Error pushing logs: " + e);
        }
    }

    public synchronized void pushSyncState(SyncState state) {
        // Nothing removes a prefix from the other set, so a table reported both ways appears in
        // both lists.
        if (state.synced) {
            mSyncedTables.add(state.prefix);
        } else {
            mUnSyncedTables.add(state.prefix);
        }
    }

    /** Resets all recorded stats */
    public void reset() {
        // Also clears the static counters and the static sub-sync list shared with every other
        // user.
        syncObjectCalls = 0;
        syncRelationCalls = 0;
        syncEvaluatorCalls = 0;
        mUnSyncedTables.clear();
        mSyncedTables.clear();
        sSubSyncStatisticList.clear();
        mMethodStats.clear();
    }
}
