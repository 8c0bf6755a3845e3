/*
 * Finds geotrace rows that have a locations file but no static map file and processes each one
 * concurrently, reporting progress and per-entry results. sync checks in order whether the step is
 * skipped by settings, whether the geotrace schema table is missing, and whether there is nothing
 * to download. Each of these early exits finishes the progress split, sends statistics and
 * completes. Otherwise the private constructor scans the table into mMapInfos, and one
 * MapObservable per entry is merged, with each result emitted as an Either while the split ticks.
 */
package com.beltavio.android.commons.network.graph.sync.maps;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.gson.Gson;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.dbaccess.FieldQuery;
import com.beltavio.android.commons.data.models.geotrace.WalkLocationModel;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog.RxEntryLog;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog.RxTableLog;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.util.CommonsTypeTokens;
import com.beltavio.android.utils.io.FileService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SyncStaticMaps {

    /**
     * Filled only by the constructor's table scan; it holds one entry per row that still needs a
     * map.
     */
    public List<SyncStaticMapInfo> mMapInfos = new ArrayList<>();

    public List<SyncStaticMapInfo> getMapInfos() {
        return mMapInfos;
    }

    /**
     * Queries the geotrace table synchronously on the calling thread, which is the io thread when
     * called from sync.
     */
    private SyncStaticMaps(final RxLog.RxTableLog rxTableLog) {

        Cursor holder = SqlBriteDatabase.getInstance().query(BeltavioContent.geotrace.CONTENT_URI, new String[]{BeltavioContent.geotrace.Columns.STATIC_MAP_PATH.getName(), BeltavioContent.geotrace.Columns._ID.getName(), BeltavioContent.geotrace.Columns.LOCATIONS_PATH.getName()}, null, null, null);

        if (holder != null) {

            rxTableLog.addMessage("found " + holder.getCount() + " entries");
        }

        // Visits every row of the cursor and decides for each whether a map must be fetched.
        ContentObservable.fromCursor(holder).forEach(_cursor -> {

            FieldQuery fields = DatabaseService.getInstance().field().table(BeltavioContent.geotrace.CONTENT_URI).byCursor(_cursor);

            String staticMapPath = fields.field(BeltavioContent.geotrace.Columns.STATIC_MAP_PATH).getString();
            String locationsPath = fields.field(BeltavioContent.geotrace.Columns.LOCATIONS_PATH).getString();
            long localId = fields.field(BeltavioContent.geotrace.Columns._ID).getLong();
            RxEntryLog entryLog = rxTableLog.addEntry(localId);

            // A row qualifies only when the locations file exists and the static map file does
            // not; a row with both files, or with no locations file, is just logged.
            if (FileService.getInstance().fileExists(locationsPath) &&
                    !FileService.getInstance().fileExists(staticMapPath)) {

                String fileContent = FileService.getInstance().readFile(locationsPath);
                List<WalkLocationModel> locations = new Gson().fromJson(fileContent, CommonsTypeTokens.LOCATION_LIST_TOKEN);

                // A locations file that parses to null or an empty list is logged and not queued,
                // since there are no points to build a map from.
                if (locations == null || locations.isEmpty()) {

                    entryLog.addMessage("location file is empty");
                    return;
                }

                entryLog.addMessage("Static Map needs to be downloaded...");
                mMapInfos.add(new SyncStaticMapInfo(localId, locations, entryLog));

            } else {

                entryLog.addMessage("Static Map file already exists or there is no locations file");
            }

        });
    }

    /**
     * start is taken when sync is called, not when it is subscribed, so the reported duration
     * includes any delay before subscription.
     */
    public static Observable<Either<Unit>> sync(final ProgressUpdate _progressUpdate) {

        final long start = System.currentTimeMillis();

        final ProgressUpdate.Split split = new ProgressUpdate.Split(_progressUpdate, "sync_static_maps");

        final RxLog rxLog = new RxLog(RxLog.Type.SYNC_STATIC_MAPS);

        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(final ObservableEmitter<Either<Unit>> _emitter) {
                // The log is posted before any messages are added to it, so it is on the bus even
                // for the early exits below.
                SyncService.getBus().post(rxLog);

                // Skipped by settings: ends the split and completes without emitting any item.
                if (SyncSettings.getInstance().subSync.skipStaticMaps) {

                    split.done();
                    rxLog.addMessage("Sync static maps skipped");
                    SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncStaticMaps", start));
                    _emitter.onComplete();
                    return;
                }

                // Without a geotrace schema table there is nothing to scan, so the step completes
                // empty.
                if (Metadata.getSchemaTable("geotrace") == null) {

                    split.done();
                    rxLog.addMessage("No geotrace table found.");
                    SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncStaticMaps", start));
                    _emitter.onComplete();
                    return;
                }

                RxTableLog tableLog = rxLog.addTable("geotrace");
                //collect the maps to download and save to geotrace table
                SyncStaticMaps syncStaticMaps = new SyncStaticMaps(tableLog);
                List<SyncStaticMapInfo> mapInfos = syncStaticMaps.getMapInfos();
                // With nothing queued the step completes at once, so merge is never called with an
                // empty list.
                if (mapInfos.size() == 0) {

                    tableLog.addMessage("No static maps to download");
                    split.done();
                    SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncStaticMaps", start));
                    _emitter.onComplete();
                    return;
                }

                // Expects one tick per map; both success and non-fatal error tick, so the count is
                // reached once all have reported.
                split.setCount(mapInfos.size());

                List<Observable<Either<Unit>>> observables = Stream.of(mapInfos).map(new Function<SyncStaticMapInfo, Observable<Either<Unit>>>() {
                    @Override
                    public Observable<Either<Unit>> apply(final SyncStaticMapInfo mapInfo) {

                        return createSaveMapObservable(mapInfo);
                    }
                }).collect(Collectors.<Observable<Either<Unit>>>toList());

                // All map observables run in parallel on the io scheduler; each result is
                // forwarded to the outer emitter as it arrives.
                EitherCompat.subscribe(Observable.merge(observables)
                                .subscribeOn(Schedulers.io()),
                        new EitherObserver<Unit>() {
                            @Override
                            public void onNext(final Unit value) {

                                split.tick();
                                _emitter.onNext(Either.<Unit>empty());
                            }

                            @Override
                            public void onError(@NonNull final Throwable e) {

                                split.tick();
                                // A single failed map is forwarded as an error Either and does not
                                // stop the other maps.
                                _emitter.onNext(Either.<Unit>error(e));
                            }

                            @Override
                            public void onFatalError(@NonNull final Throwable e) {

                                // A fatal error ends the split early and terminates the outer
                                // observable with an Rx error.
                                split.done();
                                _emitter.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncStaticMaps", start));
                                _emitter.onComplete();
                            }
                        });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps one entry in a MapObservable, subscribed on the io scheduler so each map is handled
     * off the caller's thread.
     */
    public static Observable<Either<Unit>> createSaveMapObservable(final SyncStaticMapInfo mapInfo) {

        return Observable.create(new MapObservable(mapInfo)).subscribeOn(Schedulers.io());
    }

    /**
     * Holds one geotrace row's local id, its parsed locations and the log entry where its progress
     * is recorded.
     */
    public static class SyncStaticMapInfo {

        public long localId;
        public RxEntryLog entryLog;

        public List<WalkLocationModel> locations;

        public SyncStaticMapInfo(final long _localId, final List<WalkLocationModel> _locations, final RxEntryLog _entryLog) {

            entryLog = _entryLog;
            localId = _localId;
            locations = _locations;
        }
    }
}
