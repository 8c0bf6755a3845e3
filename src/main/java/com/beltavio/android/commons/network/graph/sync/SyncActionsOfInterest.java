/*
 * Fills in the remote geotrace id on pee_poo rows that so far point at a geotrace only by local
 * id, marks those rows as needing a remote update, and then runs a table sync on exactly those
 * rows. The constructor does all the database work synchronously: it reads pee_poo rows with a
 * null GEOTRACE_ID, looks up the referenced geotrace's _REMOTE_ID, writes it back and records each
 * changed row id. sync wraps construction and the blocking table sync in an Observable on the io
 * scheduler, so nothing runs until something subscribes. complete then reports progress and
 * statistics and finishes the emitter.
 */
package com.beltavio.android.commons.network.graph.sync;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaTable;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.Unit;

/**
 * This sync updates every pee_poo with a geotrace_id if the geotrace exists.
 */
public class SyncActionsOfInterest {

    /**
     * Ids of the rows the constructor updated. getUpdateMap hands out this same collection under
     * the key "pee_poo", so only changed rows are synced.
     */
    public Collection<Long> mPeesPoosIds = new ArrayList<>();

    public SyncActionsOfInterest() {
        ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(
                BeltavioContent.pee_poo.CONTENT_URI,
                new String[]{
                        BeltavioContent.pee_poo.Columns.LOCAL_GEOTRACE_ID.getName(),
                        BeltavioContent.pee_poo.Columns._ID.getName()
                },
                BeltavioContent.pee_poo.Columns.GEOTRACE_ID.getName() + " is null",
                null,
                null
        )).forEach(cursor -> {
            long localGeotraceId = cursor.getLong(cursor.getColumnIndex(BeltavioContent.pee_poo.Columns.LOCAL_GEOTRACE_ID.getName()));
            // A local id of 0 counts as having no linked geotrace, so the row is skipped, left
            // unchanged and kept out of mPeesPoosIds.
            if (localGeotraceId == 0) {
                return;
            }
            long peeePooId = cursor.getLong(cursor.getColumnIndex(BeltavioContent.pee_poo.Columns._ID.getName()));

            String geotraceRemoteId = DatabaseService.getInstance()
                    .field()
                    .byLocalId(localGeotraceId)
                    .table(BeltavioContent.geotrace.CONTENT_URI)
                    .field(BeltavioContent.geotrace.Columns._REMOTE_ID)
                    .getString();

            final ContentValues contentValues = new ContentValues();
            contentValues.put(BeltavioContent.pee_poo.Columns.GEOTRACE_ID.getName(), geotraceRemoteId);
            // Besides the new geotrace id, the row is flagged with REMOTE_NEEDS_UPDATE = 1, and
            // both values go into a single update by _id.
            contentValues.put(BeltavioContent.pee_poo.Columns.REMOTE_NEEDS_UPDATE.getName(), 1);

            mPeesPoosIds.add(peeePooId);
            SyncDbAccess.getInstance().update(
                    "pee_poo",
                    contentValues,
                    "_id = ?",
                    new String[]{String.valueOf(peeePooId)}
            );
        });
    }

    /**
     * Progress and the sub-sync statistic are sent only when progressUpdate is non-null. The
     * emitter completes without emitting any item, so subscribers see only completion.
     */
    public static void complete(Emitter<? super Unit> emitter, @Nullable ProgressUpdate progressUpdate, long start) {
        if (progressUpdate != null) {
            progressUpdate.add("sync_aoi");
            SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncActionOfInterests", start));
        }
        emitter.onComplete();
    }

    public static Observable<Unit> sync(@Nullable ProgressUpdate _progressUpdate) {
        // Taken when sync is called, not at subscription, so the reported duration includes any
        // delay before the Observable is subscribed.
        final long start = System.currentTimeMillis();

        return Observable.create(new ObservableOnSubscribe<Unit>() {

            // Copy for anonymous class
            final ProgressUpdate progressUpdate = _progressUpdate;

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Unit> emitter) {
                final SchemaTable peePooTable = Metadata.getSchemaTable("pee_poo");
                // With no pee_poo schema table in the metadata, the constructor never runs, so no
                // rows are read or changed, and the stream simply completes.
                if (peePooTable == null) {
                    complete(emitter, progressUpdate, start);
                    return;
                }

                // The constructor's queries and updates run here on the io thread, and the table
                // sync blocks until it finishes, so complete comes only after both.
                SyncRxUtils.blockingTablesSync(new SyncActionsOfInterest().getUpdateMap());

                complete(emitter, progressUpdate, start);
            }
        }).subscribeOn(Schedulers.io());
    }

    public HashMap<String, Collection<Long>> getUpdateMap(){
        HashMap<String, Collection<Long>> map = new HashMap<>();
        map.put("pee_poo", mPeesPoosIds);
        return map;
    }

    public static Observable<Unit> sync() {
        // Passing null means complete skips progress reporting and statistics.
        return sync(null);
    }
}
