/*
 * Carries out the result of a relation analysis for one object and one related table. It creates
 * records locally from server data, creates local records on the server, and re-syncs records that
 * exist on both sides, each step being an Observable of Either<Unit>. The public sync() gathers
 * one observable for local creation, one per remote creation and one per pair to sync, then merges
 * them and forwards their outcome. Each step ends by subscribing a child SyncObject sync for the
 * affected record, so evaluation recurses down the object graph. All steps share mLog, mOptions,
 * mPrefix and the ResultData lists, which they read but never change.
 */
package com.beltavio.android.commons.network.graph.sync.objects;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.data.SyncInfo;
import com.beltavio.android.commons.network.graph.data.relation.CreateLocalRelation;
import com.beltavio.android.commons.network.graph.data.relation.CreateRemoteRelation;
import com.beltavio.android.commons.network.graph.data.relation.SyncLocalRemoteRelation;
import com.beltavio.android.commons.network.graph.helper.SyncConverter;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.commons.network.graph.helper.SyncServerRequests;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.objects.SyncLog;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.network.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import obfuscated.CompleteOnErrorConsumer;
import obfuscated.HelperFunctionsKt;
import obfuscated.RemoteIdGetter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SyncObjectEvaluator {

    /**
     * Output of the relation analysis; its three lists, relationsToCreateLocally,
     * relationsToCreateRemote and remoteIdToSyncWithLocal, each drive one kind of step below.
     */
    public SyncInfo.ResultData mResultSet;

    /**
     * Passed unchanged to every child SyncObject, so the same options reach nested syncs.
     */
    public final SyncInfo.Options mOptions;

    public SyncInfo.TableInfo mTableInfo;

    public SyncInfo.ParentInfo mParentInfo;

    public SyncInfo.ObjectInfo mObjectInfo;

    /**
     * Taken from tableInfo.prefix and used both in log lines and as the tableInfo of every child
     * SyncObject.
     */
    public String mPrefix;

    /**
     * One log for the whole evaluation, typed EVALUATION; sync() posts it to the SyncService bus
     * and every step appends lines to it.
     */
    public SyncLog mLog = new SyncLog();

    public SyncObjectEvaluator(SyncInfo.TableInfo _tableInfo, SyncInfo.ObjectInfo _objectInfo, SyncInfo.ParentInfo _parentInfo, SyncInfo.ResultData _resultSet, SyncInfo.Options _options) {
        // Counts evaluators as they are constructed, whether or not sync() is later subscribed.
        SyncStatistics.syncEvaluatorCalls++;
        mParentInfo = _parentInfo;
        mObjectInfo = _objectInfo;
        mTableInfo = _tableInfo;
        mOptions = _options;
        mResultSet = _resultSet;
        mPrefix = _tableInfo.prefix;
        mLog.logType = SyncLog.Type.EVALUATION;
        mLog.prefix = mPrefix;
        // The log's id is the parent id, while its remoteId is this object's own remote id.
        mLog.id = mParentInfo.parentId;
        mLog.remoteId = mObjectInfo.remoteId;
        mLog.relationTarget = mTableInfo.type;
    }

    /**
     * Static factory with the type's name; each call returns a fresh Builder.
     */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Returns an empty observable when there is nothing to create, so this branch of the merge in
     * sync() completes at once; otherwise all records are fetched in one bulk request.
     */
    private Observable<Either<Unit>> createLocalObjects() {
        if (mResultSet.relationsToCreateLocally.size() == 0) {
            return Observable.empty();
        }

        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(ObservableEmitter<Either<Unit>> emitter) {
                mLog.log(String.format(Locale.US, "Creating %d Local Objects for %s...",
                        mResultSet.relationsToCreateLocally.size(), mPrefix));
                // Type and server type come from the first relation only, so every remote id in
                // the list is requested under that one type.
                String type = mResultSet.relationsToCreateLocally.get(0).type;
                String serverType = Metadata.getServerTypeFromAllowedMismatches(type);

                List<String> remoteIds = Stream.of(mResultSet.relationsToCreateLocally)
                        .map(RemoteIdGetter.INSTANCE)
                        .collect(Collectors.toList());

                // single() expects exactly one response, a list of ContentValues with one entry
                // per fetched record; each entry becomes a createLocalObservable and these are
                // merged.
                SyncServerRequests.getInstance().getBulkObjectsOfType(serverType, type, remoteIds)
                        .single()
                        .subscribe(list -> {
                                    EitherCompat.subscribe(
                                            Observable.merge(
                                                    Stream.of(list)
                                                            .map(data -> createLocalObservable(data))
                                                            .collect(Collectors.toList())
                                            ),
                                            new EitherObserver<Unit>() {
                                                @Override
                                                public void onComplete() {
                                                    emitter.onComplete();
                                                }

                                                @Override
                                                public void onError(@NotNull Throwable t) {

                                                }

                                                // A fatal error in the inserts completes this step
                                                // instead of failing it, just as onComplete does.
                                                @Override
                                                public void onFatalError(@NotNull Throwable t) {
                                                    emitter.onComplete();
                                                }

                                                @Override
                                                public void onNext(Unit unit) {

                                                }
                                            }
                                    );
                                },
                                new CompleteOnErrorConsumer(emitter)
                        );
            }
        });
    }

    /**
     * Inserts one fetched record locally and then syncs it as a child object.
     */
    private Observable<Either<Unit>> createLocalObservable(ContentValues _remoteValues) {
        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(ObservableEmitter<Either<Unit>> _emitter) {
                // Pairs the fetched record with its relation by comparing the record's "_remoteId"
                // to relation.remoteId; the first match wins, and with no match the observable
                // completes without inserting.
                CreateLocalRelation relation = Stream.of(mResultSet.relationsToCreateLocally)
                        .filter(x -> x.remoteId.equals(_remoteValues.getAsString("_remoteId")))
                        .findFirst()
                        .orElse(null);

                if (relation == null) {
                    _emitter.onComplete();
                    return;
                }

                // For a single relationship the parent link is written into the record's own
                // parentid and parenttype columns; double relationships are inserted without them.
                if (!relation.doubleRelationship) {
                    _remoteValues.put("parentid", relation.parentId);
                    _remoteValues.put("parenttype", relation.parentType);
                }

                // value() of the insert result is the new local row id, which becomes the child
                // object's local id.
                Long localId = SyncDbAccess.getInstance().insert(relation.type,_remoteValues).value();

                // When the parent's schema table skips this type, the record stays inserted but no
                // child sync is started for it.
                if (Metadata.getSchemaTable(relation.parentType).shouldSkip(relation.type)) {
                    _emitter.onComplete();
                    return;
                }

                // The child sync pairs the new local id with the remote id and version held by the
                // relation.
                EitherCompat.subscribe(
                        SyncObject.<Unit>Builder()
                                .tableInfo(mPrefix)
                                .objectInfo(localId, relation.remoteId, relation.version)
                                .parentInfo(relation.parentId, relation.parentType)
                                .options(mOptions)
                                .sync(),
                        new EitherObserver<Unit>() {
                            @Override
                            public void onComplete() {
                                _emitter.onComplete();
                            }

                            @Override
                            public void onError(@NotNull Throwable t) {

                            }

                            @Override
                            public void onFatalError(@NotNull Throwable t) {
                                _emitter.onComplete();
                            }

                            @Override
                            public void onNext(Unit unit) {

                            }
                        });
            }
        });
    }

    /**
     * Builds one observable per relation to create remotely, dropping types whose schema table
     * sets noRemoteCreation; nothing runs until sync() merges and subscribes them.
     */
    private List<Observable<Either<Unit>>> createRemoteObjects() {
        if (mResultSet.relationsToCreateRemote.size() == 0) {
            return new ArrayList<>();
        }

        return Stream.of(mResultSet.relationsToCreateRemote)
                .filter(x -> !Metadata.getSchemaTable(x.type).noRemoteCreation)
                .map(x -> createRemoteObservable(x))
                .collect(Collectors.toList());
    }

    /**
     * Reads the local row, converts it to JSON, posts it to the server and then syncs the object
     * using the remote id and version the server returns.
     */
    private Observable<Either<Unit>> createRemoteObservable(CreateRemoteRelation relation) {
        return Observable.create(emitter -> {
            // The URI is the content URL plus relation.type, and the selection matches _ID, so
            // localId 42 queries with arguments ["42"].
            Cursor cursor = SqlBriteDatabase.getInstance().query(
                    HelperFunctionsKt.buildUriFromBuilder(
                            new StringBuilder().append(Constants.getInstance().getContentUrl())
                            , relation.type),
                    null,
                    BaseColumns._ID + " =?",
                    new String[]{String.valueOf(relation.localId)},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                mLog.log(String.format("Create the local object %d of %s remotely...", relation.localId, mPrefix));

                // Only the fields listed in the schema table for relation.type are converted;
                // messages from the conversion go to mLog.
                JSONObject objecttoCreate = SyncConverter.getInstance().convertCursorToJson(Metadata.getSchemaTable(relation.type).fields, cursor)
                        .log(x -> mLog.log(x))
                        .value();
                cursor.close();

                // The request path joins type, parentType, reference name and remoteId with
                // slashes, e.g. "task/project/tasks/abc" for type task, parent type project,
                // reference tasks and remote id abc.
                SyncServerRequests.getInstance().createRemoteObject(relation.type + "/" + relation.parentType + "/" + relation.mReferenceName + "/" + relation.remoteId, objecttoCreate)
                        .single()
                        .subscribe(
                                objectMetaData -> {
                                    // The server's reply supplies the remote id and version that
                                    // are paired with the existing local id in the child sync.
                                    EitherCompat.subscribe(
                                            SyncObject.<Unit>Builder()
                                                    .tableInfo(mPrefix)
                                                    .objectInfo(relation.localId, objectMetaData.remoteId, objectMetaData.version)
                                                    .parentInfo(relation.parentId, relation.parentType)
                                                    .options(mOptions)
                                                    .sync(),
                                            new EitherObserver<Unit>() {
                                                @Override
                                                public void onComplete() {
                                                    emitter.onComplete();
                                                }

                                                @Override
                                                public void onError(@NotNull Throwable t) {

                                                }

                                                @Override
                                                public void onFatalError(@NotNull Throwable t) {
                                                    emitter.onComplete();
                                                }

                                                @Override
                                                public void onNext(Unit unit) {

                                                }
                                            });
                                },
                                error -> {
                                    // A failed request is emitted as an Either error value rather
                                    // than a stream error, and the step then completes.
                                    emitter.onNext(Either.error(new Exception("create remote object failed")));
                                    emitter.onComplete();
                                });
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // If the cursor is null or has no row for the local id, the step also emits an
                // error value and completes.
                emitter.onNext(Either.error(new Exception("object cursor error")));
                emitter.onComplete();
            }
        });
    }

    /**
     * Runs a child SyncObject sync for one pair that exists locally and remotely; the child's
     * completion or fatal error completes this observable.
     */
    private Observable<Either<Unit>> createSyncObservable(SyncLocalRemoteRelation _syncRelation) {

        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(ObservableEmitter<Either<Unit>> _emitter) {
                mLog.log(String.format("Sync the object (id => %d, remoteId => %s) of %s...", _syncRelation.localId, _syncRelation.remoteId, mPrefix));
                EitherCompat.subscribe(
                        SyncObject.<Unit>Builder()
                                .tableInfo(mPrefix)
                                .objectInfo(_syncRelation.localId, _syncRelation.remoteId, _syncRelation.version)
                                .parentInfo(_syncRelation.parentId, _syncRelation.parentType)
                                .options(mOptions)
                                .sync(),
                        new EitherObserver<Unit>() {
                            @Override
                            public void onComplete() {
                                _emitter.onComplete();
                            }

                            @Override
                            public void onError(@NotNull Throwable t) {

                            }

                            @Override
                            public void onFatalError(@NotNull Throwable t) {
                                _emitter.onComplete();
                            }

                            @Override
                            public void onNext(Unit unit) {

                            }
                        }
                );
            }
        });
    }

    /**
     * One observable per pair in remoteIdToSyncWithLocal; an empty list contributes none.
     */
    private List<Observable<Either<Unit>>> syncObjects() {
        if (mResultSet.remoteIdToSyncWithLocal.size() == 0) {
            return new ArrayList<>();
        }

        return Stream.of(mResultSet.remoteIdToSyncWithLocal)
                .map(x -> createSyncObservable(x))
                .collect(Collectors.toList());
    }

    /**
     * Entry point for the evaluation; no work is done until the returned observable is subscribed.
     */
    public Observable<Either<Unit>> sync() {
        return Observable.create(emitter -> {
            // The log is posted before any lines are added to it, so bus subscribers receive the
            // same object that is filled as the steps run.
            SyncService.getBus().post(mLog);
            mLog.log(HelperFunctionsKt.startBuilder("OBJECT_EVALUATION: [")
                    .append(mPrefix)
                    .append(" > ").append(mTableInfo.type)
                    .append("] => {id: ")
                    .append(mParentInfo.parentId)
                    .append(", remoteId: ")
                    .append(mObjectInfo.remoteId)
                    .append("}")
                    .toString()
            );

            // With all three lists empty the observable completes without building any step.
            if (mResultSet.remoteIdToSyncWithLocal.size() == 0 && mResultSet.relationsToCreateRemote.size() == 0 && mResultSet.relationsToCreateLocally.size() == 0) {
                mLog.log("No changes");
                emitter.onComplete();
                return;
            }

            mLog.log(HelperFunctionsKt.startBuilder("Starting Evaluation of ResultSet from RelationAnalysis for:").append(mTableInfo.type).toString());
            mLog.log(String.format("Create Local: %d, Create Remote: %d, Sync: %d of type: %s",
                    mResultSet.relationsToCreateLocally.size(),
                    mResultSet.relationsToCreateRemote.size(),
                    mResultSet.remoteIdToSyncWithLocal.size(),
                    mTableInfo.type));

            // merge subscribes to every observable in the list, so list order does not make one
            // step wait for another and their results may interleave.
            List<Observable<Either<Unit>>> obsList = new ArrayList<>();
            obsList.add(createLocalObjects());
            obsList.addAll(createRemoteObjects());
            obsList.addAll(syncObjects());

            EitherCompat.subscribe(
                    Observable.merge(obsList),
                    new EitherObserver<Unit>() {
                        @Override
                        public void onComplete() {
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Error values are forwarded as items, so the merged stream goes on;
                            // only a fatal error ends this observable with onError.
                            emitter.onNext(Either.error(t));
                        }

                        @Override
                        public void onFatalError(Throwable t) {
                            emitter.onError(t);
                        }

                        @Override
                        public void onNext(Unit unit) {
                            emitter.onNext(Either.next(unit));
                        }
                    }
            );
        });
    }

    /**
     * Extends the base sync builder with the ResultData that the evaluator acts on.
     */
    public static class Builder extends SyncInfo.SyncInfoBuilder<Builder> {
        public SyncInfo.ResultData mResultData;

        @Override
        public void checkValidity() {
            super.checkValidity();

            if (mResultData == null) {
                throw new IllegalStateException("TableInfo is missing");
            }
        }

        public Builder data(SyncInfo.ResultData data) {
            mResultData = data;
            return this;
        }

        @Override
        public Observable<Either<Unit>> sync() {
            checkValidity();
            return new SyncObjectEvaluator(mTableInfo, mObjectInfo, mParentInfo, mResultData, mOptions).sync();
        }

        @Override
        public Builder getBuilder() {
            return this;
        }
    }
}
