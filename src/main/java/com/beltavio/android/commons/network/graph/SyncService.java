/*
 * Runs a sync of one root object and the graph of objects behind it against the server, and blocks
 * the calling thread until the asynchronous chain has finished or aborted. The
 * startSyncWithRemoteObject overloads pick settings, install them globally, subscribe to log
 * events on the shared bus, broadcast the start and reset statistics before startSync runs
 * resource moving, deletion, the object sync, ParallelSync and reference sync in sequence. The
 * final step writes a SyncResult, prints the logs and, after a sync without critical errors,
 * stores the database version. A static monitor with the sSyncFinished flag releases the caller,
 * and a second monitor lets only one AsyncTest hold test mode at a time; syncTableEntry instead
 * returns a Completable for a set of local entries.
 */
package com.beltavio.android.commons.network.graph;

import android.content.Intent;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.provider.BeltavioProvider;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.data.SyncResult;
import com.beltavio.android.commons.network.graph.data.SyncResultsService;
import com.beltavio.android.commons.network.graph.helper.SyncConverter;
import com.beltavio.android.commons.network.graph.log.LogTarget;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncErrorStatistics;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.objects.SyncLog;
import com.beltavio.android.commons.network.graph.log.objects.SyncLogManager;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLogBuilder;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.network.graph.settings.categories.GeneralSettings;
import com.beltavio.android.commons.network.graph.settings.categories.SubSyncSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.MethodLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.ObjectLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.SubSyncLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.statistics.ErrorSettings;
import com.beltavio.android.commons.network.graph.settings.categories.statistics.StatisticsSettings;
import com.beltavio.android.commons.network.graph.sync.SyncDelete;
import com.beltavio.android.commons.network.graph.sync.SyncReferences;
import com.beltavio.android.commons.network.graph.sync.image.SyncResourceMover;
import com.beltavio.android.commons.network.graph.sync.objects.SyncObject;
import com.beltavio.android.commons.util.AsyncTest;
import com.beltavio.android.commons.util.CommonsSharedPrefHelper;
import com.beltavio.android.commons.util.LibApp;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.orxo2.Orxo;
import com.beltavio.android.orxo2.OrxoBus;
import com.beltavio.android.utils.context.BeltavioUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * A single eagerly created instance is exposed through getInstance, and all its state is public
 * and mutable.
 */
public class SyncService {
    public static final String SYNC_STARTED = "sync_started";
    public static final String SYNC_FINISHED = "sync_finished";
    public static boolean isLoggingEnabled = true;
    /**
     * Bus shared by every sync; the Orxo below binds this instance to it on the io scheduler, and
     * subscribe/unsubscribe add and remove the log handlers.
     */
    public static OrxoBus mSyncBus = new OrxoBus.Publish(true);
    public static SyncService sInstance = new SyncService();
    /**
     * Used in the shown code only as an object monitor, through synchronized, wait and notify, by
     * the two test-mode methods.
     */
    public static final Lock lock = new ReentrantLock();
    public Orxo mOrxo = new Orxo(this, mSyncBus, Schedulers.io());
    /**
     * Non-null while a test holds test mode; further enableTestMode callers wait until endTestMode
     * clears it.
     */
    public AsyncTest mAsyncTest;
    /**
     * Collects the SyncLog and RxLog events of the running sync; pushLogs prints them and then
     * clears it.
     */
    public SyncLogManager mLogs = new SyncLogManager();
    public boolean testMode;

    public static OrxoBus getBus() {
        return mSyncBus;
    }

    public static SyncService getInstance() {
        return sInstance;
    }

    /**
     * The while loop re-checks mAsyncTest after each wakeup, so a second test cannot take over
     * until the first has ended; an interrupt is only logged and the thread goes back to waiting.
     */
    public void enableTestMode(AsyncTest test) {
        SLog.i("[TEST] Start Test Mode");
        synchronized (lock) {
            while (mAsyncTest != null) {
                SLog.i("wait for active async test to finish.");
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    SLog.e("Error waiting for sync to finish: " + e);
                }
            }
            mAsyncTest = test;
            testMode = true;
        }
    }

    public void endTestMode() {
        SLog.i("[TEST] End Test mode");
        // Returns early when no test is active, so calling this at the end of every normal sync is
        // harmless.
        if (!testMode || mAsyncTest == null) {
            return;
        }
        testMode = false;
        // done() is called before the slot is freed, and notify then wakes one waiting
        // enableTestMode caller.
        mAsyncTest.done();
        synchronized (lock) {
            mAsyncTest = null;
            lock.notify();
        }
        SLog.i("[TEST] Reset Test Mode");
    }

    public void startSyncWithRemoteObject(String tableName, long localId, String remoteId) throws InterruptedException {
        // Uses the staging settings and treats the sync as not being a first sync.
        startSyncWithRemoteObject(tableName, localId, remoteId, getStagingDefault(), false);
    }

    /**
     * Staging settings add statistics and send method, object and four sub-sync logs to both SLog
     * and the sync log, on top of the retry count and error printing.
     */
    private SyncSettings getStagingDefault() {
        return new SyncSettings.Builder()
                .general(new GeneralSettings.Builder()
                        .retryCount(3))
                .error(new ErrorSettings.Builder()
                        .printErrors()
                        .printSyncErrors())
                .statistics(new StatisticsSettings.Builder()
                        .logMethods()
                        .logFoundTables()
                        .logSubSyncs())
                .methodLog(new MethodLogSettings.Builder()
                        .logTo(LogTarget.SLOG, LogTarget.SYNC_LOG))
                .objectLog(new ObjectLogSettings.Builder()
                        .logTo(LogTarget.SLOG, LogTarget.SYNC_LOG))
                .subSyncLog(new SubSyncLogSettings.Builder()
                        .logSubSyncTo(RxLog.Type.SYNC_BINARIES, LogTarget.SLOG, LogTarget.SYNC_LOG)
                        .logSubSyncTo(RxLog.Type.SYNC_GEOTRACE, LogTarget.SLOG, LogTarget.SYNC_LOG)
                        .logSubSyncTo(RxLog.Type.SYNC_STATIC_MAPS, LogTarget.SLOG, LogTarget.SYNC_LOG)
                        .logSubSyncTo(RxLog.Type.SYNC_REFERENCES, LogTarget.SLOG, LogTarget.SYNC_LOG))
                .subSync(new SubSyncSettings.Builder())
                .get();
    }

    /**
     * Production settings set only the retry count and error printing, with no statistics or log
     * categories.
     */
    private SyncSettings getProductionDefault() {
        return new SyncSettings.Builder()
                .general(new GeneralSettings.Builder()
                        .retryCount(3))
                .error(new ErrorSettings.Builder()
                        .printErrors()
                        .printSyncErrors())
                .get();
    }

    public void startSyncWithRemoteObject(String tableName, long localId, String remoteId, boolean isFirstSync) throws InterruptedException {
        startSyncWithRemoteObject(tableName, localId, remoteId, getStagingDefault(), isFirstSync);
    }

    public void startSyncWithRemoteObject(String tableName, long localId, String remoteId, Constants.Environment environment) throws InterruptedException {
        SyncSettings defaultSettings = getStagingDefault();
        // PRODUCTION selects the production settings; STAGING and any other value keep the staging
        // defaults, and isFirstSync ends up false.
        switch (environment) {
            case PRODUCTION:
                defaultSettings = getProductionDefault();
                break;
            case STAGING:
                break;
        }
        startSyncWithRemoteObject(tableName, localId, remoteId, defaultSettings);
    }

    public void startSyncWithRemoteObject(String tableName, long localId, String remoteId, @NonNull SyncSettings settings) throws InterruptedException {
        startSyncWithRemoteObject(tableName, localId, remoteId, settings, false);
    }

    public void startSyncWithRemoteObject(String tableName, long localId, String remoteId, @NonNull SyncSettings settings, boolean isFirstSync) throws InterruptedException {
        // Settings are installed and the log handlers subscribed before anything is broadcast, so
        // log events from the whole run reach mLogs.
        SyncSettings.initWithSettings(settings);
        subscribe();

        LocalBroadcastManager.getInstance(BeltavioUtils.getAppContext()).sendBroadcast(new Intent(SYNC_STARTED));
        DatabaseService.getInstance().applicationData.syncStarted();
        DatabaseService.getInstance().applicationData.setProgress(0.0);
        SyncStatistics.getInstance().reset();
        SyncErrorStatistics.getInstance().resetErrorCount();
        // The final step reads this flag through SyncSettings.getInstance() to decide whether to
        // start a follow-up sync.
        settings.general.isFirstSync = isFirstSync;

        // Blocks until stopSync is called by the end of the chain or by abortSync.
        startSync(tableName, localId, remoteId);
    }

    /**
     * Handshake between startSync, which resets sSyncFinished and waits, and stopSync, which sets
     * it and wakes the waiter.
     */
    public static final Object mWaitForSyncFinished = new Object();
    private static boolean sSyncFinished;

    /**
     * @param objectTablesToSync table names mapped to the local ids of the entries to sync
     */
    public static Completable syncTableEntry(HashMap<String, Collection<Long>> objectTablesToSync) {
        return syncTableEntry(objectTablesToSync, false);
    }

    /**
     * @param objectTablesToSync table names mapped to the local ids of the entries to sync
     * @param recursive          whether the referenced objects are synced as well
     */
    public static Completable syncTableEntry(HashMap<String, Collection<Long>> objectTablesToSync, boolean recursive) {
        // Flattens the map into (table, id) pairs and starts one SyncObject sync per pair; for
        // example, {"a": [1, 2], "b": [3]} gives three syncs merged into one stream, and an empty
        // map completes at once.
        List<Observable<Either<Unit>>> observables = Stream.of(objectTablesToSync.entrySet())
                .flatMap(pair -> Stream.of(pair.getValue())
                        .map(value -> Pair.create(pair.getKey(), value)))
                .map(pair -> {
                    // When no local object is found, remote id and version are passed as null.
                    LocalObject localObject = SyncConverter.getInstance().getLocalObject(pair.first, pair.second).value();
                    return SyncObject.Builder()
                            .tableInfo("", pair.first)
                            .objectInfo(pair.second, localObject != null ? localObject.remoteId : null,
                                    localObject != null ? localObject.version : null)
                            .parentInfo(0L, null)
                            .recursive(recursive)
                            .sync();
                }).collect(Collectors.toList());
        // Items from the merged syncs are dropped; callers only see completion or an error, and
        // this path neither blocks nor resets statistics.
        return Observable.merge(observables).ignoreElements();
    }

    private void startSync(String tableName, long localId, String remoteId) throws InterruptedException {
        long syncTimeStart = System.currentTimeMillis();
        // The flag is cleared before the chain starts, so a stopSync from an earlier run cannot
        // let the wait at the end pass early.
        synchronized (mWaitForSyncFinished) {
            sSyncFinished = false;
        }

        ProgressUpdate progressUpdate = new ProgressUpdate();

        // Resource moving and deletion are called in this order before the object sync is built.
        new SyncResourceMover(SqlBriteDatabase.getInstance().getDatabase()).sync();

        SyncDelete.sync();
        progressUpdate.add("sync_delete");

        // Start time for the SyncObjects sub-sync statistic reported in onComplete.
        long syncObjectsStart = System.currentTimeMillis();

        // version differences are ignored until a sync without errors has stored database version 43
        SyncObject.Builder syncObjectBuilder = SyncObject.Builder()
                .tableInfo("", tableName)
                .objectInfo(localId, remoteId, null)
                .parentInfo(0L, null)
                .ignoreVersionDifferences(CommonsSharedPrefHelper.getInstance().getDatabaseVersion() != BeltavioProvider.DATABASE_VERSION);

        // The steps chain through completion callbacks: objects, then ParallelSync, then
        // SyncReferences, then the finishing action; only fatal errors, or an error from the
        // reference sync, call abortSync.
        EitherCompat.subscribe(syncObjectBuilder.sync(), new EitherObserver() {
            @Override
            public void onComplete() {
                progressUpdate.add("sync_objects");
                SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncObjects", syncObjectsStart));

                ParallelSync.sync(progressUpdate, new EitherObserver<Unit>() {
                    @Override
                    public void onComplete() {
                        SyncReferences.sync(progressUpdate)
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // Stores the finish time and the critical error count, and
                                        // the same count decides the branch below.
                                        DatabaseService.getInstance().applicationData.setSyncedTimeAndErrorCount(System.currentTimeMillis(), SyncErrorStatistics.getInstance().getCriticalErrorCount());
                                        long duration = System.currentTimeMillis() - syncTimeStart;
                                        SLog.w("[SYNC-STATUS] finished sync - " + "send ServerSyncFinishedEvent (time: " + duration + ") " + System.currentTimeMillis() + " Errors: " + SyncErrorStatistics.getInstance().getCriticalErrorCount());
                                        progressUpdate.finish();
                                        Intent syncFinishedIntent = new Intent(SYNC_FINISHED);
                                        LocalBroadcastManager.getInstance(BeltavioUtils.getAppContext()).sendBroadcast(syncFinishedIntent);

                                        // Written before pushLogs, because pushLogs resets
                                        // SyncStatistics and clears mLogs, which this result
                                        // reads.
                                        writeSyncResult(duration);

                                        // With critical errors the database version is not stored,
                                        // so the next sync still ignores version differences.
                                        if (SyncErrorStatistics.getInstance().getCriticalErrorCount() > 0) {
                                            pushLogs(false, duration);
                                        } else {
                                            pushLogs(true, duration);

                                            // the local database version is only updated after a sync without critical errors
                                            CommonsSharedPrefHelper.getInstance().setDataBaseVersion(BeltavioProvider.DATABASE_VERSION);
                                        }
                                        // Cleanup ends with stopSync, which wakes the thread
                                        // blocked in startSync.
                                        endTestMode();
                                        unsubscribe();
                                        stopSync();

                                        // The flag is cleared before the follow-up sync is
                                        // requested, so that sync does not start yet another one.
                                        if (SyncSettings.getInstance().general.isFirstSync) {
                                            // reset first sync stuff
                                            SyncSettings.getInstance().general.isFirstSync = false;
                                            LibApp.getInstance().getSync().startSync("first_sync_resync");
                                        }
                                    }
                                }, throwable -> abortSync(throwable));
                    }

                    @Override
                    public void onNext(@NotNull Unit unit) {

                    }

                    // Non-fatal errors are not handled here; only onFatalError ends the sync
                    // early.
                    @Override
                    public void onError(@NotNull Throwable t) {

                    }

                    @Override
                    public void onFatalError(@NotNull Throwable fatalError) {
                        abortSync(fatalError);
                    }
                });
            }

            @Override
            public void onNext(@NotNull Object object) {

            }

            @Override
            public void onError(@NotNull Throwable t) {

            }

            @Override
            public void onFatalError(@NotNull Throwable fatalError) {
                abortSync(fatalError);
            }
        });

        // block until stopSync() is called at the end of the sync chain
        synchronized (mWaitForSyncFinished) {
            // The loop re-checks the flag after each wakeup; if neither completion nor abort ever
            // calls stopSync, the caller stays blocked, and an interrupt is thrown to the caller.
            while (!sSyncFinished) {
                mWaitForSyncFinished.wait();
            }
        }
    }

    /**
     * Static and public, so code outside this class can also release the thread waiting in
     * startSync; notify wakes only one waiter.
     */
    public static void stopSync() {
        synchronized (mWaitForSyncFinished) {
            sSyncFinished = true;
            mWaitForSyncFinished.notify();
        }
    }

    /**
     * Same release steps as a finished sync, but no result is written, no logs are printed and the
     * database version is left unchanged.
     */
    private void abortSync(Throwable t) {
        SLog.e("Sync aborted: " + t);
        endTestMode();
        unsubscribe();
        stopSync();
    }

    private void subscribe() {
        // Both log types go into mLogs until unsubscribe removes the handlers at the end of the
        // sync.
        mOrxo.subscribe(SyncLog.class, object -> {
            mLogs.insert(object);
            return Unit.INSTANCE;
        });

        mOrxo.subscribe(RxLog.class, object -> {
            mLogs.insert(object);
            return Unit.INSTANCE;
        });
    }

    private void unsubscribe() {
        mOrxo.unregister();
    }

    private void writeSyncResult(long duration) {
        // Flattens the per-key exception lists into one list; the synced and unsynced table
        // collections are copied into new lists.
        List<String> exceptions = Stream.of(SyncErrorStatistics.getInstance().mSyncExceptionList.values())
                .flatMap(Stream::of)
                .toList();
        List<String> unSyncedObjects = new ArrayList<>(SyncStatistics.getInstance().mUnSyncedTables);
        List<String> syncedObjects = new ArrayList<>(SyncStatistics.getInstance().mSyncedTables);
        SyncResult.SyncCall syncCall = new SyncResult.SyncCall(SyncStatistics.syncObjectCalls,
                SyncStatistics.syncRelationCalls,
                SyncStatistics.syncEvaluatorCalls);
        // Each method entry becomes a call count equal to the size of its recorded list; for
        // example, a method with three entries gives MethodCall(name, 3).
        List<SyncResult.MethodCall> methodCalls = Stream.of(SyncStatistics.getInstance().mMethodStats.entrySet())
                .map(item -> new SyncResult.MethodCall(item.getKey(), item.getValue().size()))
                .toList();

        String userId = DatabaseService.getInstance().user.getUserRemoteId();
        SyncResult result = new SyncResult(userId,
                duration,
                exceptions,
                SyncErrorStatistics.getInstance().mExceptionList,
                syncedObjects,
                unSyncedObjects,
                syncCall, methodCalls);
        SyncResultsService.INSTANCE.addResult(result);
    }

    /**
     * Synchronized on the instance, so two finishing syncs cannot interleave their printed logs.
     */
    private synchronized void pushLogs(boolean noErrors, long duration) {
        // When file logging is on, everything printed up to saveFileLog below is also written to
        // the "syncLog" file.
        if (SyncSettings.getInstance().general.logToFile) SLog.startFileLog();
        SLog.i("##################################### SYNC START ##################################################");
        SLog.i("");
        for (String tableName : mLogs.getObjectSyncMap().keySet()) {
            List<SyncLogManager.SyncLogObject> syncLogs = mLogs.getObjectSyncMap().get(tableName);
            // Tables without a log list are skipped.
            if (syncLogs == null) {
                continue;
            }
            // Each object's own log is printed first, then the log of each of its relations.
            for (SyncLogManager.SyncLogObject object : syncLogs) {
                if (object.objectLog != null) {
                    object.objectLog.pushLogs();
                }
                for (SyncLogManager.SyncLogRelation relation : object) {
                    relation.pushLogs();
                }
                SLog.i("");
            }
            SLog.i("");
            SLog.i("");
        }

        SLog.i("##################################### SubSyncs  ##################################################");

        try {
            // Sub-sync logs without a name are skipped, and only those whose settings allow the
            // sync log target are printed.
            Stream.of(mLogs.getRxLogs())
                    .filter(rxLog -> rxLog != null && rxLog.logName != null)
                    .filter(rxLog -> SyncSettings.getInstance().subSyncLog.canLog(rxLog.logName, LogTarget.SYNC_LOG))
                    .forEach(RxLogBuilder::toConsole);
        } catch (NullPointerException | ConcurrentModificationException e) {
            // A failure here is only logged, so the summary, statistics and cleanup below still
            // run.
            SLog.e("error pushing sub sync logs: " + e);
        }

        SLog.i("##################################### SYNC END  ##################################################");
        SLog.i("Graph sync completed: time => " + duration + " ms");
        if (noErrors) {
            SLog.i("No Errors");
        } else {
            SLog.e("Errors occurred");
        }
        SyncStatistics.getInstance().pushLogs();
        if (SyncSettings.getInstance().general.logToFile) SLog.saveFileLog("syncLog");
        SyncErrorStatistics.getInstance().printErrors();
        // Statistics and collected logs are cleared last, after writeSyncResult has already read
        // them.
        SyncStatistics.getInstance().reset();
        mLogs.clear();
    }
}
