/*
 * Reconciles the child objects of one parent relation between the local content provider and the
 * server's relation graph, and reports the outcome as an Observable of Either results. The static
 * sync entry point builds one SyncRelation per synced relation field of a table through the
 * Builder. Each instance's Observable does nothing until subscribed. On subscription it fetches
 * the server relations into mGraphRelations, and syncRelations sorts local children and server
 * relations into create-local, create-remote and sync-both lists. SyncObjectEvaluator then
 * receives those lists, and its completion or error is forwarded to the subscriber.
 */
package com.beltavio.android.commons.network.graph.sync.objects;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.data.GraphRelation;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.data.SyncInfo;
import com.beltavio.android.commons.network.graph.data.relation.CreateLocalRelation;
import com.beltavio.android.commons.network.graph.data.relation.CreateRemoteRelation;
import com.beltavio.android.commons.network.graph.data.relation.SyncLocalRemoteRelation;
import com.beltavio.android.commons.network.graph.data.relation.SyncRelationTypes;
import com.beltavio.android.commons.network.graph.helper.SyncConverter;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.commons.network.graph.helper.SyncServerRequests;
import com.beltavio.android.commons.network.graph.log.SyncState;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.objects.SyncLog;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * Syncs the relations of one parent object between the local database and the server.
 */
public class SyncRelation {

    /**
     * Chosen per instance from the schema field's targets string, for example "single" becomes
     * SINGLE; it decides the singleton matching rule and the wording of the final log line.
     */
    public enum Type {
        DOUBLE, SINGLE, MULTIPLE
    }

    /**
     * Static factory named like the nested class; each call yields a fresh Builder so chained
     * settings are never shared between relations.
     */
    public static Builder Builder() {
        return new Builder();
    }

    //<editor-fold desc="Helper Methods">
    private <T extends SyncRelationTypes<T>> List<T> copyRelations(List<T> relations) {
        // Gives each returned list a new list whose elements are whatever SyncRelationTypes.copy
        // returns, so ResultData does not hold the working lists built inside syncRelations.
        return Stream.of(relations).map(SyncRelationTypes::copy).collect(Collectors.toList());
    }

    public SyncRelation(
        SyncInfo.TableInfo tableInfo,
        SyncInfo.ObjectInfo objectInfo,
        SyncInfo.ParentInfo parentInfo,
        SyncInfo.Options options,
        SchemaFields schemaField
    ) {
        // Counted when the instance is built, which happens in Builder.sync, not when the returned
        // Observable is subscribed.
        SyncStatistics.syncRelationCalls++;

        this.mTableInfo = tableInfo;
        this.mObjectInfo = objectInfo;
        this.mParentInfo = parentInfo;
        this.mOptions = options;
        this.mSchemaField = schemaField;

        // mLog is usable here because field initializers run before the constructor body.
        mLog.id = mParentInfo.parentId;
        mLog.remoteId = mObjectInfo.remoteId;
        mLog.prefix = mTableInfo.prefix;
        mLog.logType = SyncLog.Type.RELATION;
        mLog.relationTarget = mTableInfo.type;
        // valueOf throws IllegalArgumentException unless targets uppercases exactly to DOUBLE,
        // SINGLE or MULTIPLE, so an unexpected schema value fails construction before any query
        // runs.
        mCurrentSyncType = Type.valueOf(schemaField.targets.toUpperCase(Locale.US));

        // The log entry reaches the bus at build time, before any sync work or further log lines
        // are added to it.
        SyncService.getBus().post(mLog);

        // Example: prefix "p", type "note", parent id 7 and remote id "r1" give "[p > note] =>
        // {id: 7, remoteId: r1}", reused in every log and error message of this instance.
        mParams = "[" + mTableInfo.prefix + " > " + mTableInfo.type + "] => {id: " + mParentInfo.parentId + ", remoteId: " +
            mObjectInfo.remoteId + "}";

        mLog.log("RELATION_ANALYSIS: " + mParams);

        mLog.prefix = mTableInfo.prefix;
        mLog.logType = SyncLog.Type.RELATION;
        mLog.relationTarget = mTableInfo.type;
    }

    /**
     * Find objects which belong to given parentId from local db, plus the objects matching the remote ids
     * of the graph relations, because graphRelations may contain data that's new in server
     */
    private HashSet<LocalObject> getLocalChildren() throws RemoteException {
        // Requires mGraphRelations to be set first, since the remote id lookup iterates it.
        HashSet<LocalObject> localObjects = new HashSet<>();

        // First source: every row of the child table whose parentid equals the current parent,
        // reading only _id and _remoteId.
        Observable<Cursor> parentChildren = ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(Uri.parse(mContentUrl + mTableInfo.type), new String[]{"_id", "_remoteId"}, "parentid =?", new String[]{String.valueOf(mParentInfo.parentId)}, null));

        // look up the remote ids in chunks of 100
        Observable.fromIterable(mGraphRelations).buffer(100).flatMap(graphRelations -> {
            // Each value is quoted by sqlEscapeString before being joined into one OR clause. With
            // 250 server relations, buffer(100) yields batches of 100, 100 and 50, so three such
            // queries run. An empty mGraphRelations leaves only the parent query.
            String selection = TextUtils.join(" OR ", Stream.of(graphRelations).map(graphRelation -> "_remoteId=" + DatabaseUtils.sqlEscapeString(graphRelation.mRemoteId)).collect(Collectors.toList()));

            return ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(Uri.parse(mContentUrl + mTableInfo.type), new String[]{"_id", "_remoteId"}, selection, null, null));
        }).mergeWith(parentChildren).forEach(cursor -> {
            // The id is read with getInt and widened to long, so ids beyond the int range would
            // not round-trip.
            long localId = cursor.getInt(cursor.getColumnIndex("_id"));

            // A zero id is only logged; the lookup below still runs and a null result is skipped.
            if (localId == 0L) {
                SLog.e("Get Local Object of type (getLocalChildren) " + mTableInfo.type + " localId " + localId);
            }

            LocalObject localObject = SyncConverter.getInstance().getLocalObject(mTableInfo.type, localId).value();

            if (localObject != null) {
                localObjects.add(localObject);
            }
        });

        return localObjects;
    }

    //</editor-fold>

    /**
     * Creates one sync observable for every relation field of the given table; relation types which
     * are not synced produce no observable.
     */
    public static List<Observable<Either<Unit>>> sync(
        SyncInfo.TableInfo tableInfo,
        SyncInfo.ObjectInfo objectInfo,
        SyncInfo.ParentInfo parentInfo,
        SyncInfo.Options options
    ) {
        // For each relation field of the table, the child TableInfo keeps the caller's prefix and
        // takes the field's targetType, so the isSync test below is made on that shared prefix.
        List<Observable<Either<Unit>>> observables = Stream.of(Metadata.getSchemaTable(tableInfo.type).getRelationFields()).flatMap(fields -> {
            SyncInfo.TableInfo tableInfo1 = new SyncInfo.TableInfo(tableInfo.prefix, fields.targetType);

            // Each field pushes one SyncState, false here and true below, even when it yields no
            // Observable.
            if (!Metadata.isSync(tableInfo1.prefix)) {
                SyncStatistics.getInstance().pushSyncState(new SyncState(tableInfo1.prefix, false));

                // An empty list flattens to nothing, so this field contributes no Observable to
                // the result.
                return Stream.of(new ArrayList<>());
            }

            SyncStatistics.getInstance().pushSyncState(new SyncState(tableInfo1.prefix, true));

            // A singleton flattens to exactly one Observable. The second parentInfo call passes
            // the current object's local id and table type after the caller's parentInfo has been
            // set.
            return Stream.of(Collections.singleton(Builder().tableInfo(tableInfo1).objectInfo(objectInfo).parentInfo(parentInfo).options(options).parentInfo(objectInfo.localId, tableInfo.type).schemaField(fields).sync()));
        }).collect(Collectors.toList());

        return observables;
    }

    public final SyncInfo.TableInfo mTableInfo;
    public final SyncInfo.ObjectInfo mObjectInfo;
    public final SyncInfo.ParentInfo mParentInfo;
    public final SyncInfo.Options mOptions;
    public final SchemaFields mSchemaField;
    /**
     * Set only in the constructor from the schema field; read by syncRelations and the completion
     * log.
     */
    public Type mCurrentSyncType;
    /**
     * Assigned on each subscription in sync(), then shrunk by syncRelations as server relations
     * are matched, so afterwards it holds only the unmatched ones.
     */
    public List<GraphRelation> mGraphRelations;
    public final String mParams;

    //<editor-fold desc="Sync 1:m / m:n Relations">
    private SyncInfo.ResultData syncRelations() {
        // These three lists become the ResultData: local objects to create, remote objects to
        // create, and pairs to sync both ways.
        List<CreateLocalRelation> localObjects = new ArrayList<>();
        List<CreateRemoteRelation> remoteObjects = new ArrayList<>();
        List<SyncLocalRemoteRelation> localRemoteObjects = new ArrayList<>();

        try {
            // for every local object, check if there's already new data from
            // the server for the same object, otherwise check if the object already exists on remote
            for (LocalObject localObject : getLocalChildren()) {
                // Remains false when no server relation claimed this local child, which sends it
                // to the create-remote or delete branch below.
                boolean objectMatched = false;

                for (GraphRelation graphRelation : mGraphRelations) {
                    // Matching is by exact remote id string; graphRelation.mRemoteId must be
                    // non-null or equals throws.
                    if (graphRelation.mRemoteId.equals(localObject.remoteId)) {
                        // make sure the stored parentid matches the current parent
                        if (!Metadata.getSchemaTable(mTableInfo.type).isDoubleRelation) {
                            // Skipped for double-relation tables, where the stored parentid is
                            // left as it is.
                            fixWrongParentId(localObject.remoteId);
                        }

                        // A change exists when the row is flagged for upload or the server version
                        // differs. For example, version "3" on the server against "2" locally
                        // gives true even with remoteNeedsUpdate 0.
                        boolean hasChanges = localObject.remoteNeedsUpdate == 1 ||
                            !graphRelation.mVersion.equals(localObject.version);

                        mLog.log(
                            "Local Object + " + localObject.getIdentifier() + " was found with " +
                                (hasChanges ? "local changes" : "no local changes") + " => Sync Remote and Local Object"
                        );

                        // A geotrace already known to the server has any upload_url cleared, so
                        // the keep-while-uploading rule below no longer protects it in later runs.
                        if(mTableInfo.type.equals("geotrace") && !TextUtils.isEmpty(DatabaseService.getInstance().field().byLocalId(localObject.localId).table("geotrace").field(BeltavioContent.geotrace.Columns.UPLOAD_URL).getString())) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(BeltavioContent.geotrace.Columns.UPLOAD_URL.getName(), "");
                            int count = SqlBriteDatabase.getInstance().update(BeltavioContent.geotrace.CONTENT_URI, contentValues, "_id=" + localObject.localId, null);

                            SLog.i("found uploaded geotrace with remoteId=" + graphRelation.mRemoteId + ", overwriting upload_url column: " + (count == 1 ? "success" : "failure"));
                        }

                        localRemoteObjects.add(new SyncLocalRemoteRelation(localObject.localId, mTableInfo.type, graphRelation.mRemoteId, mParentInfo.parentId, mParentInfo.parentType, hasChanges, graphRelation.mVersion));

                        // Removing the match keeps it out of the create-local loop further down.
                        // The break right after stops the enhanced for loop from advancing over
                        // the list it just changed.
                        mGraphRelations.remove(graphRelation);
                        objectMatched = true;
                        break;
                    }
                    else if (mCurrentSyncType == Type.SINGLE &&
                        Metadata.getSchemaTable(mTableInfo.type).isSingleton &&
                        mGraphRelations.size() == 1) {

                        // Any row in the server relation's table counts; no selection is applied.
                        Cursor cursor = SqlBriteDatabase.getInstance().query(Uri.parse(mContentUrl + graphRelation.mType), new String[]{"_id"}, null, null, null);
                        mLog.log("Local Object with rid <" + graphRelation.mRemoteId + "> not found, but syncType is 1:1 and table is singleton => check if any object exists locally and sync");

                        if (cursor != null && cursor.moveToFirst()) {
                            cursor.close();

                            // Pairs this local child with the lone server relation and forces
                            // hasChanges to true, because the remote ids are not known to agree.
                            localRemoteObjects.add(new SyncLocalRemoteRelation(localObject.localId, mTableInfo.type, graphRelation.mRemoteId, mParentInfo.parentId, mParentInfo.parentType, true, graphRelation.mVersion));
                            mGraphRelations.remove(graphRelation);
                            objectMatched = true;
                            break;
                        }
                        else {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }
                }

                if (!objectMatched) {
                    // if no match was found but if the local object has no remoteId => create remote object
                    if (TextUtils.isEmpty(localObject.remoteId)) {
                        mLog.log("Local Object + " + localObject.getIdentifier() + " has no remote id => Create Object remote ");

                        // The new remote object carries the schema field key and the parent's
                        // remote id so it can be linked to the parent on the server; the last
                        // argument is passed as null.
                        remoteObjects.add(new CreateRemoteRelation(localObject.localId, mParentInfo.parentId, mTableInfo.type, mSchemaField.key, mObjectInfo.remoteId, mParentInfo.parentType, null));
                    }
                    else {
                        // a geotrace whose upload is still running or was done less than a day ago is kept
                        boolean isTimeOlderThanOneDay = false;
                        if(mTableInfo.type.equals("geotrace")) {
                            String uploadUrl = DatabaseService.getInstance().field()
                                .byLocalId(localObject.localId)
                                .table("geotrace")
                                .field(BeltavioContent.geotrace.Columns.UPLOAD_URL)
                                .getString();

                            if (!TextUtils.isEmpty(uploadUrl)) {
                                // An upload_url without "upload_done" is taken as an upload still
                                // running, so the geotrace is kept.
                                if (!uploadUrl.contains("upload_done")) {
                                    isTimeOlderThanOneDay = true;
                                }
                                else {
                                    try {
                                        // Every digit in the whole URL is joined into one number.
                                        // No digits, or too many to fit a long, make valueOf
                                        // throw, and the catch leaves the flag false, so the
                                        // object is deleted.
                                        Long timeUploadDone = Long.valueOf(uploadUrl.replaceAll("\\D+",""));

                                        // 86400000 ms is one day. With a completion stamp T, a run
                                        // at T plus 3 hours keeps the object, while a run at T
                                        // plus 25 hours falls through to deletion.
                                        if(timeUploadDone + 86400000L >
                                            System.currentTimeMillis()){
                                            isTimeOlderThanOneDay = true;
                                        }

                                    } catch (Exception e) {
                                        SLog.e("error extracting a timestamp");
                                    }
                                }
                            }
                        }
                        if (!isTimeOlderThanOneDay) {
                            // local object has a remote id but remote object does not exist => delete local object
                            mLog.log("Local Object + " + localObject.getIdentifier() + " has remote id but is not on the server => Delete Local Object");

                            // Removes the row and, as the method name says, its dependants;
                            // value() waits for the result.
                            SyncDbAccess.getInstance().recursiveDeleteLocalObject(mTableInfo.type, localObject.localId).value();
                        }
                    }
                }
            }

            // for all remaining objects on remote server, check if there is a deleted object for the same remote id,
            // otherwise create new local object
            for (GraphRelation graphRelation : mGraphRelations) {
                // Returns -1 when the remote id is not among locally deleted objects, otherwise
                // the deleted row's local id.
                long deletedLocalId = SyncDbAccess.getInstance().hasBeenDeletedLocally(graphRelation.mRemoteId, mTableInfo.type);

                if (deletedLocalId != -1) {
                    mLog.log("Local Object with rid <" + graphRelation.mRemoteId + "> found in deleted objects => don't sync");

                    String contentTypeRemote = Metadata.getServerTypeFromAllowedMismatches(graphRelation.mType);

                    // remove the locally deleted object from the server as well
                    SyncServerRequests.getInstance().deleteLocallyRemovedObjectFromServer(deletedLocalId, graphRelation.mRemoteId, contentTypeRemote).single().subscribe(result -> {}, throwable -> {});
                }
                else {
                    mLog.log(SyncLog.Level.VERBOSE, "Local Object with rid <" + graphRelation.mRemoteId + "> not found => create Object");

                    CreateLocalRelation relation = new CreateLocalRelation(mTableInfo.type, graphRelation.mRemoteId, mParentInfo.parentId, mParentInfo.parentType, graphRelation.mVersion);
                    // The double-relationship flag is copied from the server relation onto the
                    // creation request.
                    relation.doubleRelationship = graphRelation.isDoubleRelationship;
                    localObjects.add(relation);
                }
            }
        }
        catch (RemoteException e) {
            SLog.e("Error during Sync Relation: " + e);
            // A null result is turned by sync() into an Either error carrying mParams, followed by
            // completion.
            return null;
        }

        return new SyncInfo.ResultData(
            copyRelations(localObjects),
            copyRelations(remoteObjects),
            copyRelations(localRemoteObjects)
        );
    }

    /**
     * Some relations in the DB could contain the wrong parentId, not matching the current parentId
     * Overwrite the parentId in the DB with the current one
     */
    private void fixWrongParentId(String remoteId) throws RemoteException {
        // Reads the stored parentid of the row holding this remote id.
        long parentId = DatabaseService.getInstance().field().byRemoteId(remoteId).table(mTableInfo.type).field("parentid").getLong();

        if (parentId != mParentInfo.parentId) {
            ContentValues cv = new ContentValues();
            cv.put("parentid", mParentInfo.parentId);

            // The update targets every row in the table with this _remoteId, not only the one read
            // above.
            SqlBriteDatabase.getInstance().update(Uri.parse(mContentUrl + mTableInfo.type), cv, "_remoteId=?", new String[]{remoteId});
        }
    }

    private Observable<Either<Unit>> sync() {
        // Deferred: no server request or database work happens until a subscriber arrives, and
        // each subscription repeats the whole sync and reassigns mGraphRelations.
        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(final ObservableEmitter<Either<Unit>> emitter) {
                // Asks the server for the relations of this object's remote id under the schema
                // field key. single() expects exactly one list to be emitted.
                SyncServerRequests.getInstance().getRelationsOfObjectType(
                    mParentInfo.parentType,
                    mObjectInfo.remoteId,
                    mSchemaField.key,
                    mTableInfo.type
                ).single().subscribe(
                    graphRelations -> {
                        SchemaTable schemaTable = Metadata.getSchemaTable(mTableInfo.type);

                        // On a first sync only the first loginLimit relations are used. For
                        // example, a limit of 50 with 120 server relations keeps 50, and the other
                        // 70 are not treated as server data in this run.
                        if (schemaTable.loginLimit != -1 && SyncSettings.getInstance().general.isFirstSync) {
                            mGraphRelations = Stream.of(graphRelations).limit(schemaTable.loginLimit).toList();
                        }
                        else {
                            mGraphRelations = graphRelations;
                        }

                        SyncInfo.ResultData resultData = syncRelations();

                        if (resultData == null) {
                            emitter.onNext(Either.error(new Exception("syncRelations failed: " + mParams)));
                            emitter.onComplete();
                            return;
                        }

                        // Non-fatal evaluator errors reach the subscriber as Either error items
                        // while the stream stays open; only fatal errors terminate it through
                        // onError.
                        EitherCompat.subscribe(
                            SyncObjectEvaluator.Builder()
                                .tableInfo(mTableInfo)
                                .objectInfo(mObjectInfo)
                                .parentInfo(mParentInfo)
                                .data(resultData)
                                .options(mOptions)
                                .sync(),
                            new EitherObserver<Unit>() {
                                @Override
                                public void onComplete() {
                                    switch (mCurrentSyncType) {
                                        case DOUBLE:
                                            // The count printed is the size after matching, so it
                                            // covers only server relations that had no local
                                            // match, not all relations fetched.
                                            mLog.log("Relation sync finished: [type: <double>] for " + mGraphRelations.size() + " relations " + mParams);
                                            break;
                                        case SINGLE:
                                            mLog.log("Relation sync finished: [type: <1:1>] for " + mGraphRelations.size() + " relations " + mParams);
                                            break;
                                        case MULTIPLE:
                                            mLog.log("Relation sync finished: [type: <1:m>] for " + mGraphRelations.size() + " relations " + mParams);
                                            break;
                                    }

                                    // Completion is forwarded only here, after the evaluator
                                    // finishes, so downstream waits for the whole evaluation.
                                    emitter.onComplete();
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {
                                    emitter.onNext(Either.error(throwable));
                                }

                                @Override
                                public void onNext(Unit unit) {}

                                @Override
                                public void onFatalError(@NonNull Throwable throwable) {
                                    emitter.onError(throwable);
                                }
                            }
                        );
                    }, throwable -> {
                        // The server's own throwable is replaced by a generic message carrying
                        // mParams, and the stream completes normally instead of failing.
                        emitter.onNext(Either.error(new Exception("getRelationsOfObjectType failed: " + mParams)));
                        emitter.onComplete();
                    }
                );
            }
        });
    }
    //</editor-fold>

    public static class Builder extends SyncInfo.SyncInfoBuilder<Builder> {
        /**
         * Kept apart from the inherited builder settings because only relation syncs need the
         * schema field.
         */
        public SchemaFields mSchemaFields;

        public Builder schemaField(SchemaFields schemaField) {
            mSchemaFields = schemaField;

            return this;
        }

        @Override
        public Builder getBuilder() {
            return this;
        }

        @Override
        public Observable<Either<Unit>> sync() {
            // Runs the base builder's validity check before any instance is constructed. The
            // schema field itself is not part of it, and a missing one fails in the constructor.
            checkValidity();

            return new SyncRelation(mTableInfo, mObjectInfo, mParentInfo, mOptions, mSchemaFields).sync();
        }
    }

    /**
     * Each instance has its own log object; the constructor fills it and posts it, and every later
     * log call in this sync writes to it.
     */
    public SyncLog mLog = new SyncLog();
    /**
     * Base content URI to which a table type is appended, as in mContentUrl + "geotrace", for all
     * provider queries and updates here.
     */
    public String mContentUrl = Constants.getInstance().getContentUrl();

}
