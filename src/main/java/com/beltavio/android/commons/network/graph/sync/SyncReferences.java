/*
 * Resolves, for each reference field of each synced table, the link between a row's local key and
 * the remote id of the row it targets. sync builds one ReferenceMatch per table and reference
 * field and runs each one as an observable on the io scheduler. For each match, createReference
 * reads every row and checkReference looks up the target table in one of two directions. Given a
 * stored remote id, it finds the target's local _id and queues it into the key column. Given only
 * a local target id, it finds the target's remote id and queues it into tableField. The queued
 * updates are grouped per row in mReferenceTableUpdate, collapsed per row by runTableUpdates, and
 * written in one transaction that throws when an update does not touch exactly one row.
 */
package com.beltavio.android.commons.network.graph.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.squareup.sqlbrite2.BriteDatabase;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import static obfuscated.HelperFunctionsKt.appendParts;
import static obfuscated.HelperFunctionsKt.buildUriFromBuilder;
import static obfuscated.HelperFunctionsKt.concatParts;
import static obfuscated.HelperFunctionsKt.startBuilder;

/**
 * Resolves the references between local rows and the remote ids of the tables they point to.
 */
public class SyncReferences {

    public final SchemaTable mSchemaTable;
    public final SchemaFields mField;
    public final RxLog.RxEntryLog mEntryLog;

    /**
     * Maps a row _id to the updates queued for that row. It is filled by insertTableUpdate and
     * read by runTableUpdates, and each match gets its own instance and so its own map.
     */
    public HashMap<Long, List<SyncReferenceTableUpdate>> mReferenceTableUpdate = new HashMap<>();

    public SyncReferences(ReferenceMatch referenceMatch) {
        this.mSchemaTable = referenceMatch.table;
        this.mField = referenceMatch.field;
        this.mEntryLog = referenceMatch.entryLog;
    }

    /**
     * If remoteId is non-empty and not the text "null", every target row whose referenceTableField
     * equals it queues its _id into field.key. Otherwise, if targetId is non-zero, the target row
     * with that _id supplies its referenceTableField value for field.tableField. When both are
     * empty nothing is queued.
     */
    private void checkReference(final SchemaFields field, String remoteId, long targetId, final long rowId, RxLog.RxEntryLog entryLog) throws RemoteException {

        if (!TextUtils.isEmpty(remoteId) && !remoteId.equals("null")) {
            Cursor cursor = SqlBriteDatabase.getInstance().query(
                    buildUriFromBuilder(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/"), field.targetType),
                    new String[]{BaseColumns._ID},
                    appendParts(new StringBuilder(), field.referenceTableField, "=?"),
                    new String[]{remoteId}, null);
            // Each matching target row queues its own update, so several matches give several
            // updates for the same row.
            ContentObservable.fromCursor(cursor).forEach(c -> {

                String foundId = c.getString(c.getColumnIndex(BaseColumns._ID));
                entryLog.addMessage(startBuilder("Found a reference in table ").append(field.referenceTableField).append(" with id ").append(foundId).append(" and queue for update").toString());

                ContentValues contentValues = new ContentValues();
                contentValues.put(field.key, foundId);
                insertTableUpdate(new SyncReferenceTableUpdate(mSchemaTable.tableName, contentValues, "_id=?", new String[]{String.valueOf(rowId)}, rowId, entryLog));
            });

        } else if (targetId != 0) {

            Cursor targetRemoteIds = SqlBriteDatabase.getInstance().query(
                    buildUriFromBuilder(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/"), field.targetType),
                    new String[]{field.referenceTableField}, "_id=?",
                    new String[]{concatParts("", targetId)}, null);
            ContentObservable.fromCursor(targetRemoteIds).forEach(c -> {

                String foundRemoteId = c.getString(c.getColumnIndex(field.referenceTableField));
                entryLog.addMessage(startBuilder("Found a remoteId of the locally referenced table ").append(field.targetType).append(" with id ").append(foundRemoteId).append(" and queue for update").toString());


                ContentValues contentValues = new ContentValues();
                contentValues.put(field.tableField, foundRemoteId);
                // Sets the remote-needs-update column to 1, using the column name taken from the
                // user table's columns.
                contentValues.put(BeltavioContent.user.Columns.REMOTE_NEEDS_UPDATE.getName(), 1);
                insertTableUpdate(new SyncReferenceTableUpdate(mSchemaTable.tableName, contentValues, "_id=?", new String[]{String.valueOf(rowId)}, rowId, entryLog));

            });
        }
    }

    private void createReference(SchemaFields tableField) throws RemoteException {

        // Reads every row of the table, but only its _id, the stored reference text and the local
        // key column.
        Cursor cursor = SqlBriteDatabase.getInstance().query(
                buildUriFromBuilder(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/"), mSchemaTable.tableName),
                new String[]{BaseColumns._ID, tableField.tableField, tableField.key}, null,
                null, null);


        mEntryLog.addMessage(startBuilder("Found ").append(cursor.getCount()).append(" entries").toString());
        ContentObservable.fromCursor(cursor).forEach(c -> {

            String referenceString = c.getString(c.getColumnIndex(tableField.tableField));
            long rowId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            // Each row gets its own log entry, named by its _id.
            RxLog.RxEntryLog entryLog = mEntryLog.addEntry(String.valueOf(rowId));

            try {
                // "single" checks both the stored remote id and the local key. "multiple" parses a
                // JSON list of remote ids and checks each with targetId 0, so only the
                // remote-to-local direction applies. Any other value is ignored.
                switch (tableField.targets) {

                    case "single":
                        long targetId = c.getLong(c.getColumnIndex(tableField.key));
                        entryLog.addMessage("Field is a single reference field");
                        checkReference(tableField, referenceString, targetId, rowId, entryLog);
                        break;

                    case "multiple":
                        entryLog.addMessage("Field is a multi reference field");
                        // For example '["r1","r2"]' leads to two checkReference calls; a null text
                        // gives a null list, which is skipped.
                        List<String> referenceList = new Gson().<List<String>>fromJson(referenceString, TypeTokens.STRING_LIST_TOKEN);

                        if (referenceList != null) {
                            for (String reference : referenceList) {
                                checkReference(tableField, reference, 0, rowId, entryLog);
                            }
                        }

                        break;

                    default:
                }

            } catch (RemoteException e) {
                // A RemoteException is logged per row, so the remaining rows are still processed.
                SLog.e("Error creating reference: " + e);
            }
        });
    }

    /**
     * Failures are emitted as an Either.error item followed by completion rather than onError, so
     * one failing match does not end the merged stream.
     */
    public static Observable<Either<Unit>> createSyncObservable(ReferenceMatch referenceMatch) {
        return Observable.<Either<Unit>>create(emitter -> {

            try {
                SyncReferences.runReferences(referenceMatch);
                emitter.onNext(Either.empty());
                emitter.onComplete();

            } catch (Exception ex) {
                emitter.onNext(Either.error(ex));
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io());
    }

    private void insertTableUpdate(SyncReferenceTableUpdate tableUpdate) {
        // groupId is the row _id, so all updates for one row land in the same list.
        List<SyncReferenceTableUpdate> groupedUpdates = mReferenceTableUpdate.get(tableUpdate.groupId);
        if (groupedUpdates == null) {
            groupedUpdates = new ArrayList<>();
            mReferenceTableUpdate.put(tableUpdate.groupId, groupedUpdates);
        }
        groupedUpdates.add(tableUpdate);
    }

    private void runReferenceCreation() throws Exception {
        createReference(mField);
        runTableUpdates();
    }

    public static void runReferences(ReferenceMatch referenceMatch) throws Exception {
        new SyncReferences(referenceMatch).runReferenceCreation();
    }

    /**
     * For "single" only the first queued update of each row is used. For "multiple" the first
     * update's table, selection and log are kept, and the key values of all updates are collected
     * into a JSON list; updates holding 12 and 15 store "[12,15]".
     */
    private void runTableUpdates() throws Exception {
        ArrayList<SyncReferenceTableUpdate> tableUpdateLists = new ArrayList<>();

        for (Map.Entry<Long, List<SyncReferenceTableUpdate>> supper : mReferenceTableUpdate.entrySet()) {

            List<SyncReferenceTableUpdate> groupValues = supper.getValue();
            if (mReferenceTableUpdate.size() == 0) {
                return;
            }

            switch (mField.targets) {

                case "single":
                    SyncReferenceTableUpdate singleTableUpdate = groupValues.get(0);
                    singleTableUpdate.subEntryLog.addMessage(startBuilder("updating with ").append(singleTableUpdate.contentValues.getAsLong(mField.key)).toString());
                    tableUpdateLists.add(singleTableUpdate);
                    break;

                case "multiple":
                    List<Long> ids = new ArrayList<>();
                    SyncReferenceTableUpdate multipleTableUpdate = null;

                    for (SyncReferenceTableUpdate groupValue : groupValues) {

                        if (multipleTableUpdate == null) {
                            // The new wrapper shares the first update's ContentValues object, so
                            // the put below also changes that object.
                            multipleTableUpdate = new SyncReferenceTableUpdate(groupValue.tableName, groupValue.contentValues, groupValue.selection, groupValue.selectionArgs, groupValue.groupId, groupValue.subEntryLog);
                        }
                        // getAsLong converts the found _id, stored as text, into a Long.
                        ids.add(groupValue.contentValues.getAsLong(mField.key));
                    }

                    if (ids.size() > 0 && multipleTableUpdate != null) {
                        String idString = new Gson().toJson(ids, TypeTokens.LONG_LIST_TYPE);
                        multipleTableUpdate.contentValues.put(mField.key, idString);
                        multipleTableUpdate.subEntryLog.addMessage("updating with " + idString);
                        tableUpdateLists.add(multipleTableUpdate);
                    }

                    break;

                default:
            }
        }

        // All collapsed updates are written together so that a failure applies to the whole set.
        updateTablesTransaction(tableUpdateLists);
    }

    /**
     * An update that changes anything other than exactly one row throws, which skips
     * markSuccessful, so end() closes the transaction without marking it successful.
     */
    private void updateTablesTransaction(ArrayList<SyncReferenceTableUpdate> tableUpdateLists) throws Exception {

        BriteDatabase.Transaction transaction = SqlBriteDatabase.getInstance().getDb().newTransaction();
        try {
            for (SyncReferenceTableUpdate referenceTableUpdate : tableUpdateLists) {

                try {
                    int rowsUpdated = SqlBriteDatabase.getInstance().update(Uri.parse(BeltavioContent.CONTENT_URI + "/" + referenceTableUpdate.tableName),
                            referenceTableUpdate.contentValues,
                            referenceTableUpdate.selection,
                            referenceTableUpdate.selectionArgs);

                    if (rowsUpdated != 1) {
                        String errorMessage = "Update of " + mSchemaTable.tableName + " with remoteid failed " + rowsUpdated + " " + mSchemaTable.tableName + " have been updated.";
                        SLog.e(errorMessage);
                        throw new Exception(errorMessage);
                    }

                } catch (Exception e) {
                    // Any failure inside the loop is rethrown with a message that names only the
                    // table.
                    throw new Exception("runTable update generic exception " + referenceTableUpdate.tableName);
                }
            }

            transaction.markSuccessful();

        } finally {
            transaction.end();
        }
    }

    /**
     * One queued write: its selection is "_id=?" with the row id, and groupId is the same row id.
     */
    public static class SyncReferenceTableUpdate {
        public String tableName;
        public ContentValues contentValues;
        public String selection;
        public String[] selectionArgs;
        public long groupId;
        public final RxLog.RxEntryLog subEntryLog;

        public SyncReferenceTableUpdate(String tableName, ContentValues contentValues, String selection, String[] selectionArgs, long groupId, RxLog.RxEntryLog subEntryLog) {
            this.tableName = tableName;
            this.contentValues = contentValues;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.groupId = groupId;
            this.subEntryLog = subEntryLog;
        }
    }

    /**
     * Pairs a table with one of its reference fields and that field's log entry.
     */
    public static class ReferenceMatch {
        public SchemaFields field;
        public SchemaTable table;
        public final RxLog.RxEntryLog entryLog;

        public ReferenceMatch(SchemaTable table, SchemaFields field, RxLog.RxEntryLog entryLog) {
            this.field = field;
            this.table = table;
            this.entryLog = entryLog;
        }
    }

    /**
     * Rx completable that resolves the references of all synced tables.
     *
     * @return Rx {@link io.reactivex.Completable}
     */
    public static Completable sync(ProgressUpdate progressUpdate) {
        // Timing runs from the call to sync, not from subscription.
        long t = System.currentTimeMillis();

        RxLog rxLog = new RxLog(RxLog.Type.SYNC_REFERENCES);

        return Completable.create(subscriber -> {
            // The log is posted on the bus before any work starts.
            SyncService.getBus().post(rxLog);

            // Only tables with reference fields are used, and each field gets a log entry named by
            // its tableField. Every match becomes its own observable with subscribeOn io, and
            // merge subscribes to all of them at once.
            Observable<Either<Unit>> observable = Observable.merge(SyncRxUtils.getSyncSchemaTables()
                    .filter(table -> table.getReferenceList().size() > 0)
                    .flatMap(table -> {
                        RxLog.RxTableLog rxTableLog = rxLog.addTable(table.tableName);
                        return Stream.of(table.getReferenceList()).map(field -> new ReferenceMatch(table, field, rxTableLog.addEntry(field.tableField)));

                    })
                    .map(SyncReferences::createSyncObservable)
                    .collect(Collectors.toList()))
                    .subscribeOn(Schedulers.io());


            // Both a fatal error and normal completion finish the Completable and record progress,
            // but only completion sends the timing statistic; onError only logs.
            EitherCompat.subscribe(observable, new EitherObserver<Unit>() {
                @Override
                public void onFatalError(@NonNull Throwable t) {

                    SLog.e(startBuilder("Fatal error References on error: ").append(t.getMessage()).toString());
                    progressUpdate.add("sync_references");
                    subscriber.onComplete();
                }

                @Override
                public void onComplete() {
                    SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncReference", t));
                    subscriber.onComplete();
                    progressUpdate.add("sync_references");
                }

                @Override
                public void onError(Throwable e) {
                    SLog.e(e.getMessage());
                }

                @Override
                public void onNext(Unit value) {
                }
            });
        }).subscribeOn(Schedulers.io());
    }
}
