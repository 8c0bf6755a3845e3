/*
 * Uploads each image in three chained asynchronous steps: it creates a resource record on the
 * server from the image parameters, uploads the local file to the upload URL the server returns,
 * and then updates the new remote object's metadata and queues local table updates. upload wraps
 * each ImageSyncInfo in its own Observable and passes that Observable's emitter down the callback
 * chain. Each step either calls the next step or emits an error Either and completes, and the last
 * step emits an empty Either on success. The merged results end in one Single that succeeds on
 * completion and fails only on a fatal error.
 */
package com.beltavio.android.commons.network.graph.sync.image;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.google.gson.Gson;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.rx.LogSingle;
import com.beltavio.android.commons.network.graph.sync.image.SyncImagesRx.ImageSyncInfo;
import com.beltavio.android.commons.network.graph.sync.image.SyncImagesRxTableUpdates.ImageSyncTableUpdate;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.responses.obj.ObjectResponse;
import com.beltavio.android.network.responses.resource.ResourceUploadResponse;
import com.beltavio.android.network.service.AmazonService;
import com.beltavio.android.utils.gson.TypeTokens;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncImagesRxUploadImage {

    /**
     * Receives the local image-row update and the parent updates once the remote metadata update
     * succeeds.
     */
    public final SyncImagesRxTableUpdates mTableUpdate;

    /**
     * Read once from the database user at construction and passed to every uploadResource call
     * this instance makes.
     */
    public String mUserRemoteId;

    public SyncImagesRxUploadImage(SyncImagesRxTableUpdates tableUpdate) {
        mUserRemoteId = DatabaseService.getInstance().user.getUserRemoteId();
        mTableUpdate = tableUpdate;
    }

    /**
     * Nothing runs until subscription; each subscription starts a fresh upload chain for _info.
     */
    private Observable<Either<Unit>> createImageUploadObservable(final ImageSyncInfo _info) {
        return Observable.create(new ObservableOnSubscribe<Either<Unit>>() {
            @Override
            public void subscribe(final ObservableEmitter<Either<Unit>> _emitter) {
                uploadImageRx(_info, _emitter);
            }
        });
    }

    /**
     * updates remote inserted object trackable_object_ids value which are the object themselves
     *
     * @param remoteId     id of the newly inserted image
     * @param version      initial version of the newly inserted image, must be the same
     * @param info         contains the objects to update meta data with and local primary keys
     */
    @SuppressLint("RxLeakedSubscription")
    private void updateMetadata(final String remoteId, final String version, final ImageSyncInfo info, final ObservableEmitter<? super Either<Unit>> emitter) {

        // Body for the metadata update; the version must be the one returned when the resource was
        // created.
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("_version", version);
            objectJson.put("id", remoteId);

            objectJson.put("visibility", info.visibility);

            final JSONArray idArray = new JSONArray();
            // A null tagged list is sent as an empty JSON array, not omitted.
            List<String> remoteIds = info.taggedRemoteIds;
            if (remoteIds != null) {
                Stream.of(remoteIds).forEach(idArray::put);
            }

            objectJson.put("trackable_object_ids", idArray);

        } catch (JSONException e) {

            SLog.e("Error creating json: " + e);
            emitter.onNext(Either.<Unit>error(e));
            emitter.onComplete();
        }

        // The subscription is not returned; the emitter is the only way the outcome reaches the
        // caller.
        BeltavioRetrofit.getInstance().getObjectApi().updateRemoteObject(info.getUrlsSegment(), remoteId, objectJson)
                .subscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<ObjectResponse>() {
                    @Override
                    public void accept(final ObjectResponse _objectResponse) {

                        try {
                            final ContentValues cidValues = new ContentValues();
                            // Stores the server id and version on the local image row so the row
                            // is linked to its remote object.
                            cidValues.put("_remoteId", _objectResponse.getId());
                            cidValues.put("_version", _objectResponse.getVersion());

                            // in case the table has a tagging reference field, also set up the
                            // field for the M:N relationship
                            ImageSyncInfo.OwnerInfo ownerInfo = info.ownerInfo.get(0);
                            // Only tables with a tagging reference field get the tagged ids,
                            // serialized as a JSON string list such as ["a","b"].
                            if (!TextUtils.isEmpty(ownerInfo.schemaTable.attachedImages.taggingInfo.referenceField)) {
                                cidValues.put(ownerInfo.schemaTable.attachedImages.taggingInfo.referenceField, new Gson().toJson(info.taggedRemoteIds, TypeTokens.STRING_LIST_TOKEN));
                            }

                            // Targets the single row of the attached-images table whose _ID equals
                            // info.imageId.
                            ImageSyncTableUpdate update = new ImageSyncTableUpdate(ownerInfo.schemaTable.attachedImages.tableName,
                                            cidValues,
                                            BaseColumns._ID + " = ?",
                                            new String[]{String.valueOf(info.imageId)},
                                            ImageSyncTableUpdate.Type.UPDATE_IMAGE,
                                            ownerInfo.ownerLocalId,
                                            ownerInfo.schemaTable);

                            mTableUpdate.insertImageSyncTableUpdate(update);

                            // Every owner, not just the first, gets its parent updated to
                            // reference the new remote image id.
                            Stream.of(info.ownerInfo).forEach(new Consumer<ImageSyncInfo.OwnerInfo>() {
                                @Override
                                public void accept(final ImageSyncInfo.OwnerInfo _owner) {
                                    try {
                                        mTableUpdate.updateParent(_owner.schemaTable.tableName, _owner.ownerRemoteId, _objectResponse.getId(), _owner.ownerLocalId, _owner.schemaTable);
                                    } catch (final RemoteException _error) {
                                        SLog.e("Error updating parent object: " + _error);
                                        emitter.onNext(Either.<Unit>error(_error));
                                        emitter.onComplete();
                                    }

                                }
                            });

                            // Success signal: one empty Either followed by completion.
                            emitter.onNext(Either.<Unit>empty());
                            emitter.onComplete();

                        } catch (Exception e) {

                            SLog.e("Error handling update remote object response: " + e);
                            emitter.onNext(Either.<Unit>error(e));
                            emitter.onComplete();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable _throwable) {
                        // Network or server failure of the metadata update becomes an error Either
                        // rather than an Rx error, so merged sibling uploads keep running.
                        SLog.e("Error updating remote object: " + _throwable);
                        emitter.onNext(Either.<Unit>error(_throwable));
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Uploads an image (create the image resource on the server, then upload it to S3)
     */
    @SuppressLint("RxLeakedSubscription")
    private void uploadImageRx(final ImageSyncInfo info, final ObservableEmitter<? super Either<Unit>> _emitter) {

        SLog.v("###### uploadImage #####");

        JSONObject resourceJson = new JSONObject();
        try {

            // Every parameter is sent as a string value; captured_at is put afterwards, so it
            // overwrites a parameter with the same key.
            for (Map.Entry<String, String> entry : info.getParams().entrySet()) {
                resourceJson.put(entry.getKey(), entry.getValue());
            }

            resourceJson.put("captured_at", info.capturedAt);

            // step 1: create the image resource on the server
            BeltavioRetrofit.getInstance().getResourceApi().uploadResource(info.getUrlsSegment(), info.getServerRelationName(), mUserRemoteId, resourceJson)
                    .subscribeOn(Schedulers.io())
                            .subscribe(new io.reactivex.functions.Consumer<ResourceUploadResponse>() {
                                @Override
                                public void accept(final ResourceUploadResponse _resourceUploadResponse) {

                                    SLog.i("uploadImage response: " + _resourceUploadResponse.getId() + " upload url: " + _resourceUploadResponse.getUploadUrl());
                                    // Forwards the created id and version so the metadata update
                                    // after the file upload can address the same remote object and
                                    // version.
                                    uploadToS3(_resourceUploadResponse.getUploadUrl(), _resourceUploadResponse.getId(), _resourceUploadResponse.getVersion(), info, _emitter);
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(final Throwable _throwable) {
                                    SLog.e("Error uploading Resource: " + _throwable);
                                    // The original throwable is only logged; the emitted error
                                    // carries a fixed message.
                                    _emitter.onNext(Either.<Unit>error(new Exception("upload profile picture call failed")));
                                    _emitter.onComplete();
                                }
                            });

        } catch (JSONException e) {

            SLog.e("Error creating json: " + e);
            // A JSON failure stops the chain before any network call is made.
            _emitter.onNext(Either.<Unit>error(new Exception("json creation for uploaded profile pic failed")));
            _emitter.onComplete();
        }

    }

    /**
     * Step 2: sends the file at info.localPath to the given upload URL, and only then runs the
     * metadata update as step 3.
     */
    @SuppressLint("RxLeakedSubscription")
    private void uploadToS3(final String urlString, final String resourceId, final String version, final ImageSyncInfo info, final ObservableEmitter<? super Either<Unit>> _emitter) {

        SLog.d("Upload to S3 to url: " + urlString);

        AmazonService.getInstance().uploadImageToS3(urlString, info.localPath)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(final Object _o) {

                        SLog.i("Upload to S3 complete");

                        // upload done, now update the metadata of the created image
                        updateMetadata(resourceId, version, info, _emitter);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable _e) {

                        // The error names the resourceId, because the server resource already
                        // exists at this point even though the file did not arrive.
                        _emitter.onNext(Either.<Unit>error(new Exception("Error during image upload to S3 for resourceId " + resourceId + " " + (_e.getMessage() != null ? _e.getMessage() : "no message"))));
                        _emitter.onComplete();

                    }
                });
    }

    /**
     * Starts every upload concurrently and completes once all per-image observables have
     * completed; an empty list completes straight away with success.
     */
    public Single<Unit> upload(final List<ImageSyncInfo> _combinedSyncInfo) {

        return Single.create(new LogSingle.OnSubscribe<Unit>() {
            @SuppressLint("RxLeakedSubscription")
            @Override
            public void call(final LogSingle.LogSingleSubscriber<Unit> _subscriber) {

                // One deferred upload observable per sync info, in list order.
                List<Observable<Either<Unit>>> observables = Stream.of(_combinedSyncInfo)
                        .map(new Function<ImageSyncInfo, Observable<Either<Unit>>>() {
                            @Override
                            public Observable<Either<Unit>> apply(final ImageSyncInfo _imageSyncInfo) {
                                return createImageUploadObservable(_imageSyncInfo);
                            }
                        }).collect(Collectors.<Observable<Either<Unit>>>toList());

                // merge subscribes to every upload at once on the io scheduler, so images upload
                // in parallel and results arrive in any order.
                EitherCompat.subscribe(Observable.merge(observables).subscribeOn(Schedulers.io()),
                        new EitherObserver<Unit>() {
                            // Per-image successes need no action; only overall completion matters.
                            @Override
                            public void onNext(final Unit value) {

                            }

                            // Non-fatal errors are logged here and do not reach _subscriber, so
                            // one failed image does not fail the whole Single.
                            @Override
                            public void onError(final Throwable e) {
                                SLog.e("Image upload failed");
                                e.printStackTrace();
                            }

                            // Only fatal errors fail the returned Single.
                            @Override
                            public void onFatalError(final Throwable e) {
                                _subscriber.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                _subscriber.onSuccess(Unit.INSTANCE);
                            }
                        });
            }
        });

    }

}
