/*
 * Sends create, update, delete and read requests for synced objects through the object API of
 * BeltavioRetrofit and turns each outcome into a LogSingle that logs to methodLog. An update reads
 * the local row, converts it to JSON, stamps it with a version and remote id, and on success
 * clears remote_needs_update and stores the version the server returns. A version-mismatch error
 * makes the update fetch the server's current version and run again, bounded by a per-remote-id
 * failure count kept in mRetryCount. Reads convert server JSON into ContentValues through
 * SyncConverter, in chunks of 100 ids for bulk reads, and relation reads keep only children of the
 * expected type. Network requests are subscribed on the io scheduler.
 */
package com.beltavio.android.commons.network.graph.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.data.GraphRelation;
import com.beltavio.android.commons.network.graph.data.SyncInfo;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.rx.LogSingle;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.error.BeltavioNetworkError;
import com.beltavio.android.network.error.BeltavioServerErrorCodes;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.responses.obj.ObjectResponse;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main function of this class are
 * - Do CRUD operations on the API ({@link BeltavioRetrofit})
 * - Handle the result depending on the outcome
 * - Return a result to the caller
 */
public class SyncServerRequests {

    /**
     * Shared instance, created when the class loads and returned by getInstance; the constructor
     * is public, and any other instance gets its own content url and its own retry map.
     */
    public static SyncServerRequests sInstance = new SyncServerRequests();
    /**
     * Read once from Constants in the constructor and used only when a failed delete's
     * deletedobjects entry is removed through a content URI.
     */
    public String mContentUrl;
    /**
     * Maps a remote id to the number of failed update attempts for it. The update callbacks that
     * read and write it run on io scheduler threads, and each id's count is removed on success or
     * when it reaches the configured retry limit.
     */
    public ConcurrentHashMap<String, AtomicInteger> mRetryCount;

    public SyncServerRequests() {
        mContentUrl = Constants.getInstance().getContentUrl();
        mRetryCount = new ConcurrentHashMap<>();
    }

    public static SyncServerRequests getInstance() {
        return sInstance;
    }


    /**
     * Returns 0 for an id that has never failed. Counts are kept per remote id and are cleared
     * when an update of that id succeeds or reaches the retry limit.
     */
    private synchronized int getRetryCount(String _remoteId) {
        AtomicInteger retryCount = mRetryCount.get(_remoteId);
        if (retryCount == null) {
            return 0;
        }
        return retryCount.get();
    }

    /**
     * The first failure stores a new counter of 1; putIfAbsent returns null in that case, so the
     * second check skips the increment. If another thread has stored a counter in between,
     * putIfAbsent returns that counter and it is incremented instead. Two failures in a row
     * therefore leave the count at 2.
     */
    private synchronized void incrementRetryCount(String _remoteId) {
        AtomicInteger retryCount = mRetryCount.get(_remoteId);
        if (retryCount == null) {
            retryCount = mRetryCount.putIfAbsent(_remoteId, new AtomicInteger(1));
        }
        if (retryCount != null) {
            retryCount.incrementAndGet();
        }
    }

    /**
     * Updates the remote object from the local object for the given type with the given remote id and version.
     *
     * @param _serverType       server type
     * @param _localId          item id on local db
     * @param _type             local type
     * @param _remoteId         remote id
     * @param _currentVersion   version to send
     * @return true / false  if updating remote item was successful
     */
    public LogSingle<Boolean> updateRemoteObjectFromLocalObject(final String _serverType, final long _localId, final String _type,
                                                                final String _remoteId, final String _currentVersion) {

        // Any error raised here, including the JSON error below, reaches subscribers as false
        // through onErrorReturn, so callers learn only whether the update succeeded.
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<Boolean> _subscriber) {
                methodLog.setMethodName("updateRemoteObjectFromLocalObject");

                // The schema fields of the local type are passed to the converter together with
                // the cursor, and they decide how the row is written as JSON.
                final ArrayList<SchemaFields> schemaItems = Metadata.getSchemaTable(_type).fields;
                // Reads the local row by its local id in the table of the local type.
                final Cursor cursor = SyncConverter.getInstance().getCursorToLocalObject(_localId, _type, null).log(methodLog::addMessages).value();

                final JSONObject body = SyncConverter.getInstance().convertCursorToJson(schemaItems, cursor).log(methodLog::addMessages).value();
                // The cursor is closed as soon as the JSON is built, before the network request
                // starts, so it is not held open while the request runs.
                cursor.close();
                try {
                    // optString falls back to the given remote id, so a body without a _remoteId
                    // key compares equal and logs nothing. A mismatch is only logged, and the put
                    // below replaces the body's value with the argument.
                    if (!body.optString("_remoteId", _remoteId).equals(_remoteId)) {
                        methodLog.addMessage("Called updateRemoteObjectFromLocalObject with a different remoteId" +
                                " than the local objects remoteId");
                    }
                    // The version sent is the caller's: the local version on a first attempt, or
                    // the server version that fetchVersionAndRetry fetched after a mismatch.
                    body.put("_version", _currentVersion);
                    body.put("_remoteId", _remoteId);
                } catch (JSONException e) {
                    // The return stops the request from being sent with a partly built body;
                    // onErrorReturn then turns this error into false.
                    _subscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR, "Error updateRemoteObjectFromLocalObject failed for object " + _remoteId));
                    return;
                }

                // Whatever updateRemoteObject emits, including the false that its own
                // onErrorReturn gives on failure, is passed on as this single's result.
                updateRemoteObject(_serverType, _type, _remoteId, body).log(methodLog::addMessages).single()
                        .subscribe(_subscriber::onSuccess,
                                _error -> _subscriber.onError(_error));
            }
        }).onErrorReturn(_throwable -> false);
    }

    /**
     * Updates the remote object of the given type with the given remote id. On success the local object's
     * remote_needs_update is set to 0 and the entry gets updated with the version information the server sends
     * back.
     *
     * @param _type     server type
     * @param _localType local type of the object, whose table holds it
     * @param _remoteId remote id of the object that requires updating
     * @param _body     body
     * @return true if updating was successful, false if it failed.
     */
    private LogSingle<Boolean> updateRemoteObject(final String _type, final String _localType, final String _remoteId, final JSONObject _body) {

        // Success updates the local row and clears the retry count; failure either retries through
        // fetchVersionAndRetry, gives up at the retry limit, or fails at once. Every error ends as
        // false through onErrorReturn.
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<Boolean> _singleSubscriber) {
                methodLog.setMethodName("updateRemoteObject");
                methodLog.addMessage("started - obj(" + _type + " " + _remoteId + ") body(" + _body + ")");
                // The request is subscribed on the io scheduler, so both callbacks below, the
                // local database update and the retry bookkeeping, run on an io thread.
                BeltavioRetrofit.getInstance()
                        .getObjectApi()
                        .updateRemoteObject(_type, _remoteId, _body)
                        .subscribeOn(Schedulers.io())
                        .subscribe((ObjectResponse _objectResponse) -> {
                            // remote_needs_update is set to 0 and the version the server returns
                            // is stored, so the next update of this row sends the version the
                            // server now holds.
                            final ContentValues cv = new ContentValues();
                            cv.put("remote_needs_update", 0);
                            cv.put("_version", _objectResponse.getVersion());

                            // The local row is matched by _remoteId in the table of the local
                            // type, not by local id.
                            SyncDbAccess.getInstance().update(_localType, cv, "_remoteId = ?", new String[]{_remoteId}).value();

                            methodLog.addMessage("Update of " + _type + " with id " + _remoteId + " successful.");
                            // Clearing the count on success means that a later failure of the same
                            // id starts counting from 1 again.
                            mRetryCount.remove(_remoteId);

                            _singleSubscriber.onSuccess(true);
                        }, _throwable -> {
                            try {
                                // A throwable that is not a BeltavioNetworkError fails this cast.
                                // The catch below reports it with the cast exception's message.
                                BeltavioNetworkError e = (BeltavioNetworkError) _throwable;
                                // A missing host is reported at once, and the retry count is
                                // neither incremented nor checked, so being offline never uses up
                                // retries.
                                if (e.getCause() instanceof UnknownHostException) {
                                    /**
                                     * In case we are offline, we don't need to retry the request better
                                     * just exit now.
                                     */
                                    _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                            "Error during remote update: no internet connection for " + _type
                                                    + " with remote id" + _remoteId));
                                    return;
                                }

                                int retryCount;
                                // The count is incremented before it is read, so the first failure
                                // sees 1. With a configured limit of 3, version mismatches at
                                // counts 1 and 2 retry, and the third failure, of any kind, equals
                                // the limit and gives up.
                                incrementRetryCount(_remoteId);
                                retryCount = getRetryCount(_remoteId);
                                // in case its a version mismatch we fetch the current version of the requested object and retry.
                                if (e.getBeltavioErrorCode() == BeltavioServerErrorCodes.ERROR_BELTAVIO_VERSION_IS_DIFFERENT && retryCount < SyncSettings.getInstance().general.retryCount) {

                                    methodLog.addMessage("Update of " + _type + " with remoteid failed because of wrong version (retry " + retryCount + "/" + SyncSettings.getInstance().general.retryCount + ")");

                                    // fetchVersionAndRetry calls
                                    // updateRemoteObjectFromLocalObject, which calls this method
                                    // again. The chain ends with a success, which clears the
                                    // count, or with a failure that reaches the limit or is not a
                                    // version mismatch. Its boolean result is passed on unchanged.
                                    fetchVersionAndRetry(_remoteId, _localType).log(methodLog::addMessages).single()
                                            .subscribe(_singleSubscriber::onSuccess, _singleSubscriber::onError);

                                } else if (retryCount == SyncSettings.getInstance().general.retryCount) {
                                    // Removing the count lets a later sync of this id start again
                                    // with the full number of retries.
                                    mRetryCount.remove(_remoteId);
                                    _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                            "Update of geotrace with remoteid failed after " + SyncSettings.getInstance().general.retryCount + " attempts"));
                                } else {
                                    // Any other failure below the limit, including a version
                                    // mismatch once the count has passed the limit, fails without
                                    // a retry. The count is kept, so it counts toward the limit on
                                    // later attempts for the same id.
                                    _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                            "unkown error updating remote object"));
                                }
                            } catch (Exception exc) {
                                _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                        "[ERROR] during update of " + _type + " with id " + _remoteId + ": " + exc.getMessage()));
                            }
                        });
            }
        }).onErrorReturn(_throwable -> false);
    }

    /**
     * Fetches the current version of the requested remote object and retries updating the remote object from the
     * local object with that version.
     *
     * @return true if the retry was successful, false if something failed.
     */
    private LogSingle<Boolean> fetchVersionAndRetry(final String _remoteId, final String _type) {
        // Used only after a version mismatch. Any failure, whether in the fetch or in the repeated
        // update, ends as false through onErrorReturn.
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<Boolean> _subscriber) {

                methodLog.setMethodName("fetchVersionAndRetry");
                // The server type comes from the local type through the allowed-mismatch metadata
                // and is used both to fetch the object and to send the repeated update.
                final String serverType = Metadata.getServerTypeFromAllowedMismatches(_type);


                // Only the _version value of the fetched object is used. A fetch error is replaced
                // by a plain exception whose message does not give the cause.
                getObjectOfType(serverType, _type, _remoteId)
                    .log(methodLog::addMessages)
                    .single()
                    .subscribe(contentValues -> {

                    final String version = contentValues.getAsString("_version");
                    methodLog.addMessage("Retry with version: " + version);
                    // The local id is looked up by remote id in the _id column of the local type's
                    // table, because updateRemoteObjectFromLocalObject reads the row by its local
                    // id.
                    final long localId = DatabaseService.getInstance()
                            .field()
                            .byRemoteId(_remoteId)
                            .table(_type)
                            .field("_id").getLong();

                    // The row is read again here, so the current local data is sent with the
                    // server's version, and this update counts toward the same retry count.
                    updateRemoteObjectFromLocalObject(serverType, localId, _type, _remoteId, version).log(methodLog::addMessages).single()
                            .subscribe(_subscriber::onSuccess,
                                    throwable -> _subscriber.onError(throwable));

                }, _error -> _subscriber.onError(new Exception("Retry attempt failed")));
            }
        }).onErrorReturn(_throwable -> false);

    }

    /**
     * Posts _jo to _url and returns an ObjectInfo built from 0 and the id and version in the
     * response. Unlike the update methods there is no onErrorReturn, so a failed request reaches
     * subscribers as a SyncException.
     */
    public LogSingle<SyncInfo.ObjectInfo> createRemoteObject(final String _url, final JSONObject _jo) {
        return LogSingle.create(new LogSingle.OnSubscribe<SyncInfo.ObjectInfo>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<SyncInfo.ObjectInfo> _singleSubscriber) {

                methodLog.setMethodName("createRemoteObject");
                // The url and body are formatted once and reused in the start, success and error
                // messages.
                final String metadata = String.format("url:%s , body:%s", _url, _jo);
                methodLog.addMessage("started - " + metadata);
                BeltavioRetrofit.getInstance()
                        .getObjectApi()
                        .createRemoteObject(_url, _jo)
                        .subscribeOn(Schedulers.io()).subscribe(_id -> {

                    methodLog.addMessage("finished (creating remote object) - response: " + _id
                        + " request params: " + metadata);
                    _singleSubscriber.onSuccess(new SyncInfo.ObjectInfo(0L, _id.getId(), _id.getVersion()));
                }, _e -> _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                            "finished create remote object with error: "
                                    + _e.getMessage() + " params: " + metadata)));
            }
        });
    }


    /**
     * Deletes a locally removed object from the server and removes its entry from the deleted objects table.
     */
    public LogSingle<Unit> deleteLocallyRemovedObjectFromServer(final long _deletedObjectId, final String _remoteId,
                                                                final String _type) {

        // Completes with Unit whenever the object counts as gone from the server, either deleted
        // or answered with 404 or 400; the local deletedobjects entry is removed in both cases.
        return LogSingle.create(new LogSingle.OnSubscribe<Unit>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<Unit> _singleSubscriber) {

                methodLog.setMethodName("deleteLocallyRemovedObjectFromServer");

                // The path and URI are built only for the log; the request itself is built from
                // the type and remote id.
                final String path = "/" + _type + "/" + _remoteId;
                final Uri uri = Uri.parse(Constants.getInstance().getServerUrl() + path);
                methodLog.addMessage(uri.toString());

                BeltavioRetrofit.getInstance()
                        .getObjectApi()
                        .deleteObject(_type, _remoteId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {
                            methodLog.addMessage("Deletion of remote object successful " +
                                    "of type" + _type + "with rid " + _remoteId);

                            /**
                             * Remove entry from deleted objects table of local db.
                             */
                            SqlBriteDatabase.getInstance()
                                    .getDb()
                                    .delete("deletedobjects",
                                            BaseColumns._ID + " = ?", String.valueOf(_deletedObjectId));

                            // Success is reported only after the deletedobjects entry has been
                            // removed by its _ID.
                            _singleSubscriber.onSuccess(Unit.INSTANCE);
                        }, _throwable -> {
                            try {
                                /**
                                 * 404 or 400 means it is not on remote, so it counts as deleted.
                                 * Else something failed that could be network issues.
                                 */
                                BeltavioNetworkError e = (BeltavioNetworkError) _throwable;
                                // Here the entry is removed through a content URI made from
                                // mContentUrl and deletedobjects, while the success path deletes
                                // through the database handle directly; both match the entry by
                                // _ID.
                                if (e.getHttpStatusCode() == 404 || e.getHttpStatusCode() == 400) {
                                    methodLog.addMessage("Object was deleted from local db" +
                                            " besides the error and will not count as deleted anymore.");
                                    SqlBriteDatabase.getInstance()
                                            .delete(Uri.parse(mContentUrl + "deletedobjects"),
                                                    BaseColumns._ID + " = ?",
                                                    new String[]{String.valueOf(_deletedObjectId)});
                                    _singleSubscriber.onSuccess(Unit.INSTANCE);
                                } else {
                                    // Any other status leaves the deletedobjects entry in place.
                                    _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                            "[ERROR] during delete of " + _type + " with id " + _remoteId));
                                }
                            } catch (Exception e) {
                                // A throwable that is not a BeltavioNetworkError is passed on
                                // unchanged, not wrapped in a SyncException.
                                _singleSubscriber.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Gets the objects from the server for the given type and remoteIds in bulk requests of up to 100 ids.
     *
     * @param _serverType
     *            from server
     * @param _localType
     *            from local
     * @param _remoteIds
     *            of the objects that were requested
     *
     * @return list of {@link ContentValues} with the data.
     */
    public LogSingle<List<ContentValues>> getBulkObjectsOfType(String _serverType, final String _localType, final List<String> _remoteIds) {
        // No onErrorReturn is applied, so one failing chunk fails the whole single and the results
        // of the other chunks are not emitted.
        return LogSingle.create(new LogSingle.OnSubscribe<List<ContentValues>>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<List<ContentValues>> _singleSubscriber) {

                methodLog.setMethodName("getBulkObjectsOfType");

                // The URI appears only in log messages; the request sends only the JSON array.
                final String path = "/bulk?schema=flat";
                final Uri uri = Uri.parse(Constants.getInstance().getServerUrl() + path);

                // buffer(100) splits the ids into lists of at most 100, so 250 ids give chunks of
                // 100, 100 and 50, each sent as one request. An empty id list gives no chunk and
                // no request, and the result is an empty list.
                final Observable<List<String>> chunkedList = Observable.fromIterable(_remoteIds).buffer(100);

                chunkedList.subscribeOn(Schedulers.io())
                        .flatMap(strings -> {
                            // Each id becomes an object with _id and the server type in _type. A
                            // JSONException is only logged, and the object, possibly incomplete,
                            // is still added to the array.
                            JSONArray jsonArray = new JSONArray();
                            Stream.of(strings)
                                    .map(_s -> {
                                        methodLog.addMessage(String.format("remoteId: %s for type: %s", _s, _serverType));
                                        JSONObject jo = new JSONObject();
                                        try {
                                            jo.put("_id", _s);
                                            jo.put("_type", _serverType);
                                        } catch (JSONException e) {
                                            SLog.e("Error creating json: " + e);
                                        }
                                        return jo;
                                    })
                                    .forEach(jsonArray::put);

                            // This message is zipped with the response and passed on as the call
                            // result's params for the success log.
                            final String message = String.format("[type: getBulkObjectsOfType, url: %s] => { remoteId: %s, type: %s}", uri, strings, _serverType);

                            methodLog.addMessage(String.format("[type: getBulkObjectsOfType, url: %s] => { remoteId: %s, type: %s}", uri, strings, _serverType));
                            methodLog.addMessage("bulk: " + jsonArray);

                            // zip pairs each response with its log message and its chunk of ids,
                            // so the map step can log which ids a response belongs to.
                            return Observable.zip(
                                    BeltavioRetrofit.getInstance().getObjectApi().getBulkObjectOfType(jsonArray).toObservable(),
                                    Observable.just(message),
                                    Observable.just(strings),
                                    BulkObjectCallResult::new);
                        })
                        .map(bulkObjectCallResult -> {


                            methodLog.addMessage(String.format("[type: getObjectOfType, url: %s] => { remoteId: %s, type: %s}", uri, bulkObjectCallResult.getRemoteIds(), _serverType)
                                + " -> response " +  bulkObjectCallResult.getResponse());

                            methodLog.addMessage("Request successful: " + bulkObjectCallResult.getParams() + ", Response: " + bulkObjectCallResult.getResponse().toString());
                            /**
                             * Parse JSON to ContentValues and pass it to the called which can then update or insert it.
                             */
                            List<ContentValues> cvs = new ArrayList<>();

                            // A response element that fails to convert is logged and an empty
                            // ContentValues is added in its place, so each chunk yields one entry
                            // for each element of its response.
                            for (int i = 0; i < bulkObjectCallResult.getResponse().length(); i++) {
                                ContentValues cv = new ContentValues();
                                try {
                                    cv = SyncConverter.getInstance().convertResponseToContentValues(bulkObjectCallResult.getResponse().getJSONObject(i), _localType)
                                            .log(methodLog::addMessages).value();
                                } catch (JSONException e) {
                                    SLog.e("Error converting response to content values: " + e);
                                }
                                cvs.add(cv);
                            }
                            return cvs;
                        })
                        .toList()
                        .map(lists -> Stream.of(lists)
                                .flatMap(Stream::of)
                                .toList())
                        .subscribe(_singleSubscriber::onSuccess, (_error) -> {
                            // The per-chunk lists, collected by toList, have been flattened into
                            // one list before reaching this subscriber.
                            _singleSubscriber.onError(_error);
                        });

            }
        });
    }

    /**
     * Gets a single object from the server for the given type and remoteId.
     *
     *
     * @param _serverType from server
     * @param _localType from local
     * @param _remoteId of the object that was requested
     *
     * @return {@link ContentValues} with the data.
     */
    public LogSingle<ContentValues> getObjectOfType(String _serverType, final String _localType, final String _remoteId) {

        // Unlike the update methods this single has no onErrorReturn, so failures reach
        // subscribers as a SyncException.
        return LogSingle.create(new LogSingle.OnSubscribe<ContentValues>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<ContentValues> _singleSubscriber) {

                methodLog.setMethodName("getObjectOfType");

                // The path and URI are built only for the log and error text; the request uses the
                // server type and remote id.
                final String path = "/" + _serverType + "/" + _remoteId;
                final Uri uri = Uri.parse(Constants.getInstance().getServerUrl() + path);

                final String params = String.format("[type: getObjectOfType, url: %s] => { remoteId: %s, type: %s}", uri, _remoteId, _serverType);

                BeltavioRetrofit.getInstance()
                        .getObjectApi()
                        .getObjectOfType(_serverType, _remoteId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(_jsonObject -> {

                            /**
                             * Parse JSON to ContentValues and pass it to the called which can then update or insert it.
                             */
                            ContentValues cv = SyncConverter.getInstance()
                                    .convertResponseToContentValues(_jsonObject, _localType)
                                    .log(methodLog::addMessages)
                                    .value();

                            methodLog.addMessage("Request successful: " + params + ", Response: " + _jsonObject.toString());
                            _singleSubscriber.onSuccess(cv);
                        }, _throwable -> {
                            // When the throwable is a BeltavioNetworkError the message adds its
                            // reason and data; otherwise the cast throws, the throwable is logged,
                            // and a shorter message without the reason is sent. Both cases report
                            // NETWORK_ERROR.
                            try {
                                BeltavioNetworkError e = (BeltavioNetworkError) _throwable;
                                _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                        "Error getObjectOfType: localType: " + _localType + " remoteId:" + _remoteId + "\nRequest " +
                                                "failed:"
                                                + params + ", Reason: " + _throwable.getMessage() + " nw tra: " + e.getData()));
                            } catch (Exception exc) {
                                SLog.e("unknown network error getting object type: " + _throwable);
                                _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                        "Error getObjectOfType: localType: " + _localType + " remoteId:" + _remoteId + "\nRequest " +
                                                "failed:"
                                                + params));
                            }
                        });
            }
        });
    }


    /**
     * Gets relations of a certain object type with a certain id for a certain parent id.
     * @param _parentType type of the parent
     * @param _remoteId remote id of the parent object
     * @param _relationName relation of the parent to the child
     * @param _childType type of the child
     * @return list of relations
     */
    public LogSingle<List<GraphRelation>> getRelationsOfObjectType(String _parentType, String _remoteId, final String _relationName, final String _childType) {
        // The request sorts by the child schema's sort settings when present. The result keeps
        // only children whose type is the expected one or an allowed mismatch.
        return LogSingle.create(new LogSingle.OnSubscribe<List<GraphRelation>>() {
            @Override
            @SuppressLint("RxLeakedSubscription")
            public void call(final LogSingle.LogSingleSubscriber<List<GraphRelation>> _singleSubscriber) {

                methodLog.setMethodName("getRelationsOfObjectType");
                final String path = "/" + _parentType + "/" + _remoteId;
                final String url = Constants.getInstance().getServerUrl() + path + "/" + _relationName;
                final String params = String.format("[type: getRelationsOfObjectType, url: %s] => { remoteId: %s, parent: %s, relation: %s}", url, _remoteId, _parentType, _relationName);

                // With no sort in the child schema the unsorted request is used; otherwise its
                // sort attribute and order are passed with the request.
                Single<List<ObjectResponse>> relations;
                SchemaTable schemaTable = Metadata.getSchemaTable(_childType);
                if (schemaTable.sort == null) {
                    relations = BeltavioRetrofit.getInstance()
                            .getObjectApi()
                            .getRelationsOfObject(_parentType, _remoteId, _relationName);
                } else {
                    relations = BeltavioRetrofit.getInstance()
                            .getObjectApi()
                            .getRelationsOfObject(_parentType, _remoteId, _relationName, schemaTable.sort.sortAttribute, schemaTable.sort.sortOrder);
                }

                relations.subscribeOn(Schedulers.io())
                        .subscribe((_childRelations) -> {

                            // filterNot drops a child whose type neither equals _childType nor is
                            // an allowed mismatch of it. Kept children get mType set to _childType
                            // even when the server reported another allowed type.
                            List<GraphRelation> graphRelations = Stream.of(_childRelations)
                                    .filterNot((_childRelation) -> {
                                        if (_childType.equals(_childRelation.getType()) || Metadata.isMismatchAllowed(_childType,
                                                _childRelation.getType())) {
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    })
                                    .map(_childRelation -> {
                                        GraphRelation r = new GraphRelation();
                                        r.mRemoteId = _childRelation.getId();
                                        r.mVersion = _childRelation.getVersion();
                                        r.mType = _childType;
                                        // The double-relation flag is read from the schema of
                                        // _childType, so every kept relation gets the same flag.
                                        if (Metadata.getSchemaTable(r.mType).isDoubleRelation) {
                                            r.isDoubleRelationship = true;
                                        }
                                        return r;
                                    })
                                    .toList();
                            methodLog.addMessage(
                                    "Request successful: " + params + ", Response: " + _childRelations.toString());

                            _singleSubscriber.onSuccess(graphRelations);

                        }, _throwable -> {
                            // The plain exception message is used unless a richer message can be
                            // built from a network error below.
                            String error;
                            error = _throwable.getMessage();
                            try {
                                // This is an exact class match, so a subclass of
                                // BeltavioNetworkError keeps the plain exception message.
                                if (_throwable.getClass()
                                        .equals(BeltavioNetworkError.class)) {
                                    BeltavioNetworkError networkError = (BeltavioNetworkError) _throwable;
                                    error = networkError.getBeltavioErrorCode() + ", Network " +
                                            "Response: " + networkError.getBeltavioErrorMessage() + " beltavio full error " + networkError
                                            .getData();

                                }
                            } catch (Exception ex) {
                                SLog.e("Error parsing error: " + ex);
                            } finally {
                                // finally sends exactly one onError even when building the richer
                                // message throws, so the subscriber is always told of the failure.
                                _singleSubscriber.onError(new SyncException(SyncException.Type.NETWORK_ERROR,
                                        "Beltavio Server Exception: Error getRelationsOfObjectType: relation: " + _relationName + " remoteId:" + _remoteId + "\n Request" +
                                                "failed:"
                                                + params + ", Reason: " + error));
                            }
                        });
            }
        });
    }

}
