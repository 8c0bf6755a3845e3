/*
 * Synchronizes one locally stored object with its server copy and, when the options ask for it,
 * the object's relations too. The builder validates the sync information and creates an instance,
 * whose constructor loads the local object, sets up the log and derives the server type; the
 * instance fields are then read by every later step. sync() wraps the work in an Observable:
 * syncLocalWithRemote picks a path by comparing versions and the dirty flag, and the path ends in
 * a merge, a local overwrite, a server update or no change. Outcomes are emitted as Either items
 * rather than stream errors, except for fatal relation errors.
 */
package com.beltavio.android.commons.network.graph.sync.objects;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.data.SyncInfo;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.helper.SyncConverter;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.commons.network.graph.helper.SyncMerge;
import com.beltavio.android.commons.network.graph.helper.SyncServerRequests;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.objects.SyncLog;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.metadata.Metadata;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.Locale;

import kotlin.Unit;

/**
 * Synchronizes a single object with its remote counterpart. If set it syncs recursively every relation of the object.
 */
public class SyncObject {

    /** Emitter which signals if the whole process is finished or has any error. */
    public ObservableEmitter<? super Either<Unit>> mSubscriber;
    /** Object which helps to log and track the sync of this object. */
    public SyncLog mLog = new SyncLog();
    /** Table information (type, prefix) of the object to sync. */
    public final SyncInfo.TableInfo mTableInfo;
    /** The information which are needed to access the local object. */
    public final SyncInfo.ObjectInfo mObjectInfo;
    /** Parent information which could be empty. The parent is needed as relation to access relations. */
    public final SyncInfo.ParentInfo mParentInfo;
    /** Object access options. */
    public final SyncInfo.Options mOptions;
    /** Local object which should be synced with remote counterpart described by the object info.  */
    public final LocalObject mLocalObject;
    /** Description of the object for logging. */
    public String mParams;
    /**
     * Server type derived from the local object's type in the constructor and passed to every
     * server request; stays null when no local object was found.
     */
    public String mServerType;

    /**
     * Fluent builder: getBuilder returns this so the setters inherited from SyncInfoBuilder can be
     * chained before sync().
     */
    public static class Builder extends SyncInfo.SyncInfoBuilder<SyncObject.Builder> {

        @Override
        public SyncObject.Builder getBuilder() {
            return this;
        }

        /**
         * Starts synchronization of the object. Builder checks for right instantiation of the sync object before syncing.
         *
         * @return Observable information about finished object sync or any error.
         * @throws IllegalStateException if the sync information is invalid or the local id of the object is not positive.
         */
        @Override
        public Observable<Either<Unit>> sync()
                throws IllegalStateException {
            // Validation runs before any instance exists, so an invalid request throws without
            // bumping the statistics counter or posting a log on the bus.
            checkValidity();

            // A local id of 0 or -1 is rejected here; only positive ids reach the constructor.
            if (mObjectInfo.localId <= 0)
                throw new IllegalStateException("Local id of the object to sync is invalid:" + mObjectInfo.localId);

            // The constructor looks up the local object during this call, before anyone subscribes
            // to the returned Observable.
            return new SyncObject(mTableInfo, mObjectInfo, mParentInfo, mOptions).sync();
        }
    }

    /**
     * Static entry point named like the nested type, used as SyncObject.Builder() followed by
     * setters and sync().
     */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Fetches the remote values and chooses the next step: an empty result ends with success and
     * leaves the local object untouched, a dirty local object (remoteNeedsUpdate == 1) is merged,
     * and any other flag value overwrites the local object. A failed request is reported as a
     * NETWORK_ERROR SyncException, and the original error is not passed on.
     */
    private void differentVersion(SingleEmitter<? super Unit> subscriber) {
        SyncServerRequests instance = SyncServerRequests.getInstance();
        instance
                .getObjectOfType(mServerType, mTableInfo.type, mObjectInfo.remoteId)
                .log(mLog::log)
                .single()
                .subscribe(
                        cv -> {
                            if (cv.size() == 0) {
                                subscriber.onSuccess(Unit.INSTANCE);
                                return;
                            }
                            if (mLocalObject.remoteNeedsUpdate == 1) {
                                merge(cv, subscriber);
                            } else {
                                updateLocal(cv, subscriber);
                            }
                        },
                        error -> subscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR, "finished (getObjectOfType call failed)"))
                );

    }

    // Pre Condition: localObject and remoteObject were modified / changed
    private void merge(ContentValues cv, SingleEmitter<? super Unit> subscriber) {
        mLog.log("Local Object: change && Remote Object: change => Merge Remote and Local object");
        // Parent data is added to the remote values only when both the id (-1 meaning none) and
        // the type are set, so the merged object keeps its parent relation.
        if (mParentInfo.parentId != -1L && mParentInfo.parentType != null) {
            cv.put("parenttype", mParentInfo.parentType);
            cv.put("parentid", mParentInfo.parentId);
        }
        final SyncMerge instance = SyncMerge.getInstance();
        if (instance
                .mergeLocalObjectWithRemoteObject(mLocalObject, cv)
                .log(mLog::log)
                .value()) {
            // The update below uses the server's remote id from the fetched values, not the local
            // one; a mismatch is only logged as a warning and does not stop the merge.
            String serverRemoteId = cv.getAsString("_remoteId");
            if (!mLocalObject.remoteId.equals(serverRemoteId))
                mLog.log(SyncLog.Level.WARNING, "remoteIds do not match between local and remote object:"
                        + mLocalObject.remoteId + " server:" + serverRemoteId);

            // Pushes the merged object with the version just fetched from the server ("_version"),
            // not the local object's version.
            final SyncServerRequests syncServerRequests = SyncServerRequests.getInstance();
            syncServerRequests
                    .updateRemoteObjectFromLocalObject(
                            mServerType,
                            mLocalObject.localId,
                            mLocalObject.type,
                            serverRemoteId,
                            cv.getAsString("_version"))
                    .log(mLog::log)
                    .single()
                    .subscribe(
                            objects -> {
                                // Success and failure log the same text and differ only in the %b
                                // value, true here and false in the error branch.
                                mLog.log(String.format("Merge of remote and local object finished successfully => %b - " + mParams, true));
                                subscriber.onSuccess(Unit.INSTANCE);
                            },
                            error -> {
                                mLog.log(String.format("Merge of remote and local object finished successfully => %b - " + mParams, false));
                                subscriber.onError(error);
                            }
                    );
        } else {
            // A merge that returns false fails with a plain Exception, not a SyncException, so it
            // is not marked as a network error.
            subscriber.onError(new Exception("finished (merge of remote and local object failed) - " + mParams));
        }
    }

    // Pre Condition: localObject && remoteObject version == mObjectInfo.version
    private void sameVersion(SingleEmitter<? super Unit> subscriber) {
        // Only a flag value of exactly 1 counts as dirty; with equal versions and a clean object
        // nothing is sent.
        if (mLocalObject.remoteNeedsUpdate == 1) { // Check for dirty bit
            updateServer(subscriber);
        } else {
            subscriber.onSuccess(Unit.INSTANCE);
        }
    }

    /**
     * Invalid input and a failed object sync are emitted as Either.error items followed by
     * onComplete, so the stream ends normally. Only a fatal relation error ends it with onError.
     */
    private Observable<Either<Unit>> sync() {
        return Observable.create(subscriber -> {
            mSubscriber = subscriber;

            // mLocalObject is null when the constructor's lookup found nothing; that case is
            // reported here as invalid parameters.
            if (mLocalObject == null || mTableInfo.type == null) {
                mSubscriber.onNext(Either.error(new Exception("Params are invalid")));
                mSubscriber.onComplete();
                return;
            }

            syncLocalWithRemote()
                    .subscribe(
                            destObject -> {
                                // Without the recursive option the stream emits a single empty
                                // Either and completes, and relations are not touched.
                                if (!mOptions.recursive) {
                                    mSubscriber.onNext(Either.empty());
                                    mSubscriber.onComplete();
                                    return;
                                }

                                // sync all relations
                                EitherCompat.subscribe(
                                        Observable.merge(
                                                SyncRelation.sync(mTableInfo, mObjectInfo, mParentInfo, mOptions)
                                        ),
                                        new EitherObserver<Unit>() {
                                            // Relation results are split by severity: fatal errors
                                            // end the stream, ordinary errors become Either.error
                                            // items while the remaining relations keep syncing,
                                            // and completion emits one empty Either before
                                            // completing.
                                            @Override
                                            public void onFatalError(@NonNull Throwable e) {
                                                subscriber.onError(e);
                                            }

                                            @Override
                                            public void onNext(Unit result) {
                                            }

                                            @Override
                                            public void onError(@NonNull Throwable e) {
                                                subscriber.onNext(Either.error(e));
                                                // We continue processing
                                            }

                                            @Override
                                            public void onComplete() {
                                                subscriber.onNext(Either.empty());
                                                subscriber.onComplete();
                                            }
                                        }
                                );
                            },
                            error -> {
                                // The actual cause from syncLocalWithRemote is dropped and
                                // replaced by a generic exception, and relations are not synced
                                // after this failure.
                                mSubscriber.onNext(Either.error(new Exception("SyncObjectIssue")));
                                mSubscriber.onComplete();
                            }
                    );
        });
    }

    private Single<Unit> syncLocalWithRemote() {
        // Remote values are fetched when the versions differ or version differences are ignored,
        // otherwise only local changes are pushed to the server.
        return Single.create(subscriber -> {
            // A null local version always counts as different. For example, local version "3" and
            // object info "4" fetch remote data, and equal versions also fetch when
            // ignoreVersionDifferences is set.
            if (mLocalObject.version == null || !mLocalObject.version.equals(mObjectInfo.version))
                differentVersion(subscriber);
            else if (mOptions.ignoreVersionDifferences)
                differentVersion(subscriber);
            else
                sameVersion(subscriber);
        });
    }

    // Pre Condition: local object unchanged, remote object changed
    private void updateLocal(ContentValues cv, SingleEmitter<? super Unit> subscriber) {
        // Overwrites the local row with the fetched values; a false result is treated as failure
        // and reported with a message naming more than one matching local object.
        final SyncDbAccess instance = SyncDbAccess.getInstance();
        if (instance
                .updateLocalObjectWithRemoteData(mLocalObject, cv)
                .log(mLog::log)
                .value()) {
            mLog.log("Local Object: !change && Remote Object: change => Update Local Object with remote values");
            subscriber.onSuccess(Unit.INSTANCE);
        } else {
            mLog.log(SyncLog.Level.WARNING, ("finished (update local object because of version change failed because there is more than one local object) - " + mParams));
            subscriber.onError(new Exception("finished (update local object because of version change failed because there is more than one local object) - " + mParams));
        }
    }

    // Pre Condition: local object needs update, remote object does not need update.
    private void updateServer(SingleEmitter<? super Unit> subscriber) {
        // Unlike merge, this update sends the local object's own remote id and version, since no
        // remote values were fetched on this path.
        mLog.log("Local Object: change && Remote Object: !change => Update Remote Object with Local Values");
        SyncServerRequests instance = SyncServerRequests.getInstance();
        instance
                .updateRemoteObjectFromLocalObject(mServerType,
                        mLocalObject.localId,
                        mLocalObject.type,
                        mLocalObject.remoteId,
                        mLocalObject.version)
                .log(mLog::log)
            .single()
            .subscribe(
                    resultValues -> {
                        mLog.log(String.format("Remote object update finished successfully => %b - " + mParams, true));
                        subscriber.onSuccess(Unit.INSTANCE);
                    },
                    error -> {
                        mLog.log(String.format("Remote object update finished successfully => %b - " + mParams, false));
                        subscriber.onError(error);
                    }
            );
    }

    /**
     * Bumps the global object-sync counter and fills the log's type, prefix and ids before posting
     * it on the bus, so listeners receive an identified log even if the local object turns out to
     * be missing. The local object lookup happens after the post and writes its messages into the
     * same log.
     */
    private SyncObject(final SyncInfo.TableInfo tableInfo,
                       final SyncInfo.ObjectInfo objectInfo,
                       final SyncInfo.ParentInfo parentInfo,
                       final SyncInfo.Options options)
    {
        SyncStatistics.syncObjectCalls++;

        mLog.logType = SyncLog.Type.OBJECT;
        mLog.prefix = tableInfo.prefix;
        mLog.id = objectInfo.localId;
        mLog.remoteId = objectInfo.remoteId;

        mTableInfo = tableInfo;
        mObjectInfo = objectInfo;
        mParentInfo = parentInfo;
        mOptions = options;

        SyncService.getBus().post(mLog);

        SyncConverter instance = SyncConverter.getInstance();
        mLocalObject = instance
                .getLocalObject(mTableInfo.type, mObjectInfo.localId)
                .log(mLog::log)
                .value();

        // When the lookup fails, mParams and mServerType stay null, and sync() later reports the
        // invalid parameters.
        if (mLocalObject != null) {
            // Locale.US keeps %d in ASCII digits; a local object of type "task" with local id 12
            // gives "obj(task <remoteId>) localId(12) - remoteId(<id from object info>)", so the
            // local and requested remote ids can be compared in the log.
            mParams = String.format(Locale.US, "obj(%s %s) localId(%d) - remoteId(%s)",
                    mLocalObject.type, mLocalObject.remoteId, mLocalObject.localId, mObjectInfo.remoteId);

            mServerType = Metadata.getServerTypeFromAllowedMismatches(mLocalObject.type);
        }
    }
}
