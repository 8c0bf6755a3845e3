/*
 * Merges a remote object's values into its local row and writes the result through SyncDbAccess.
 * Plain fields are taken from the remote side. The three byte-array columns (accelerometer,
 * temperature, ambient) are merged slot by slot, with a sentinel marking an empty slot.
 * mergeLocalObjectWithRemoteObject is the entry point: it builds an empty map, calls the public
 * merge to fill it, and then updates the row. A merged result also sets remote_needs_update to 1
 * in that map.
 */
package com.beltavio.android.commons.network.graph.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.rx.LogSingle;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public class SyncMerge
{
    public static SyncMerge sInstance = new SyncMerge();

    public static final String TEMPERATURE = "temperature";
    public static final String ACCELEROMETER = "accelerometer";
    public static final String AMBIENT = "ambient";

    /**
     * These values mark an empty slot in the matching byte array, so 127 in a temperature array
     * and -1 in the other two mean "no reading" during the merge.
     */
    public static final int TEMPERATURE_NOVAL = 127;
    public static final int ACCELEROMETER_NOVAL = -1;
    public static final int AMBIENT_NOVAL = -1;

    /**
     * Keys handled by the slot-wise array merge instead of being copied straight from the remote
     * values.
     */
    public ArrayList<String> mMergeableElements;

    public String mContentUrl;

    public SyncMerge()
    {
        mContentUrl = Constants.getInstance().getContentUrl();
        mMergeableElements = new ArrayList<>();
        mMergeableElements.add(ACCELEROMETER);
        mMergeableElements.add(TEMPERATURE);
        mMergeableElements.add(AMBIENT);
    }

    public static SyncMerge getInstance()
    {
        return sInstance;
    }


    /**
     * Puts a value into the map given by the supplier, using the typed ContentValues overload that
     * matches the runtime class.
     */
    private void insertContentValue(String key, Object value, Function0<ContentValues> contentValues)
    {
        ContentValues cv = contentValues.invoke();
        if (value instanceof String) {
            cv.put(key, (String) value);
        } else if (value instanceof Boolean) {
            cv.put(key, (Boolean) value);
        } else if (value instanceof Long) {
            cv.put(key, (Long) value);
        } else if (value instanceof Integer) {
            cv.put(key, (Integer) value);
        } else if (value instanceof Float) {
            cv.put(key, (Float) value);
        } else if (value instanceof Byte) {
            cv.put(key, (Byte) value);
        } else if (value instanceof Double) {
            cv.put(key, (Double) value);
        } else if (value instanceof Short) {
            cv.put(key, (Short) value);
        } else if (value instanceof byte[]) {
            cv.put(key, (byte[]) value);
        } else {
            // The caller filters out nulls, so this fallback only receives non-null objects of
            // other classes, which are stored as their toString().
            cv.put(key, value.toString());
        }
    }


    /**
     * Fills _mergedValues from _remoteValues. The result is a success only when the remote side
     * carried at least one mergeable array.
     */
    public LogSingle<Boolean> merge(ContentValues _mergedValues, ContentValues _remoteValues, LocalObject _localObject) {
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Boolean> subscriber) {
                methodLog.setMethodName("merge");

                for (Map.Entry<String, Object> valueSet : _remoteValues.valueSet()) {
                    // Keys already in the merged map and the array keys are left out here; from
                    // mergeLocalObjectWithRemoteObject the map starts empty, so every other remote
                    // key is a candidate.
                    if (!_mergedValues.containsKey(valueSet.getKey()) && !mMergeableElements.contains(valueSet.getKey())) {
                        // Null remote values are not copied. If they are schema fields,
                        // addMissingRemoteValues later fills them as NULL for "_string" or ""
                        // otherwise.
                        if (_remoteValues.get((valueSet.getKey())) != null) {
                            insertContentValue(valueSet.getKey(), _remoteValues.get(valueSet.getKey()), () -> _mergedValues);
                        }
                    }
                }

                // Becomes true as soon as one array key is present in the remote values; the
                // Boolean returned by the per-array merge is not looked at.
                boolean hasNoBeenMerged = false;

                for (String mergeableElement : mMergeableElements) {
                    if (_remoteValues.containsKey(mergeableElement)) {
                        switch (mergeableElement) {
                            case TEMPERATURE:
                                merge(_mergedValues, _remoteValues, _localObject, TEMPERATURE_NOVAL, TEMPERATURE).value();
                                break;
                            case ACCELEROMETER:
                                merge(_mergedValues, _remoteValues, _localObject, ACCELEROMETER_NOVAL, ACCELEROMETER).value();
                                break;
                            case AMBIENT:
                                merge(_mergedValues, _remoteValues, _localObject, AMBIENT_NOVAL, AMBIENT).value();
                                break;
                            default:
                                continue;
                        }
                        // Reached only for the three known keys, since the default branch
                        // continues past this line.
                        hasNoBeenMerged = true;
                    }
                }

                // Flags the row so its merged state is sent back to the server; remote data with
                // no array keys yields an error instead.
                if (hasNoBeenMerged) {
                    _mergedValues.put("remote_needs_update", 1);
                    subscriber.onSuccess(true);
                } else {
                    subscriber.onError(new Exception("Merge failed"));
                }
            }
        });
    }

    /**
     * Merges one array column: the local blob is read from the row with the object's local id and
     * compared slot by slot with the remote blob of the same key.
     */
    private LogSingle<Boolean> merge(final ContentValues _mergedValues, final ContentValues _remoteValues, final LocalObject _localObject, final int _noval, final String _type)
    {
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Boolean> subscriber) {
                methodLog.setMethodName("merge");

                SqlBriteDatabase db = SqlBriteDatabase.getInstance();
                Uri uri = Uri.parse(mContentUrl + _localObject.type);
                // Assumes the row exists and the column holds a blob; the cursor is read without
                // checking moveToFirst.
                Cursor latest = db.query(uri, new String[] { _type }, "_id" + " = ?", new String[] { String.valueOf(_localObject.localId) }, null);
                latest.moveToFirst();
                byte[] localArray = latest.getBlob(latest.getColumnIndex(_type));
                latest.close();
                byte[] remoteArray = _remoteValues.getAsByteArray(_type);

                // Arrays of different length cannot be paired slot by slot, so the longer array
                // wins wholesale.
                if (localArray.length != remoteArray.length)
                {
                    if (localArray.length>remoteArray.length) {
                        _mergedValues.put(_type, localArray);
                        methodLog.addMessage("Merge : Client has more values than the server, override server values.");
                    }
                    else {
                        _mergedValues.put(_type, remoteArray);
                        methodLog.addMessage("Merge : Server has more values than the client, override client values.");
                    }

                    // The longer array is already stored in _mergedValues before the error is
                    // emitted, so the caller's map carries it even though this merge reports
                    // failure.
                    subscriber.onError(new SyncException(SyncException.Type.SYNC_ERROR, "Arrayvalues (" + _type + ") to merge have different lengths " + localArray.length + " vs. " + remoteArray.length + ". No merge possible"));
                }
                else
                {
                    boolean hasChanges = false;
                    // A local gap takes the remote value, and a remote gap leaves the local value.
                    // Of two different readings the larger signed value is kept, as
                    // SyncDuplicatesRx combines duplicate rows.
                    for (int i = 0; i < localArray.length; i++)
                    {
                        // With temperature (empty marker 127), local [127, 20, 30] and remote [22,
                        // 127, 31] become [22, 20, 31]: the gap is filled, the remote gap leaves
                        // 20, and 31 beats 30.
                        if (localArray[i] == _noval)
                        {
                            if (remoteArray[i] != _noval)
                            {
                                localArray[i] = remoteArray[i];
                                hasChanges = true;
                            }
                        }
                        else
                        {
                            if (remoteArray[i] != _noval)
                            {
                                if (localArray[i] != remoteArray[i])
                                {
                                    String message = "merging remote (" + remoteArray[i] + ") and local (" + localArray[i] + " values for index " + i;
                                    Crashlytics.log(message);
                                    SLog.w(message);
                                    // both sides hold a differing value: keep the larger one
                                    localArray[i] = (byte) Math.max(localArray[i], remoteArray[i]);
                                    hasChanges = true;
                                }
                            }
                        }
                    }
                    // Filled gaps and differing values set hasChanges, so either is written back.
                    if (hasChanges)
                    {
                        // localArray was changed in place, so the merged bytes are written. With
                        // no changes the key stays absent, and the update leaves that column
                        // untouched.
                        _mergedValues.put(_type, localArray);
                    }
                    subscriber.onSuccess(true);
                }
            }
        });
    }

    /**
     * Replaces the local version and remote id with the remote ones, merges the values, and writes
     * them to the local row, emitting whether that write succeeded.
     */
    public LogSingle<Boolean> mergeLocalObjectWithRemoteObject(LocalObject _localObject, ContentValues _remoteValues) {
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Boolean> subscriber) {
                methodLog.setMethodName("mergeLocalObjectWithRemoteObject");
                String currentVersion = _remoteValues.getAsString("_version");

                String remoteIdValue = _remoteValues.getAsString("_remoteId");

                methodLog.addMessage(String.format("The current merge strategy is to just replace the local version %s with the remote version %s", _localObject.version, currentVersion));

                // These fields change only the in-memory object; the row receives the same
                // "_version" and "_remoteId" keys through the copy loop in merge.
                _localObject.version = currentVersion;
                _localObject.remoteId = remoteIdValue;

                ContentValues mergedValues = new ContentValues();

                // The Boolean result of the merge is not checked here, so the update below runs
                // with whatever the map holds.
                SyncMerge.this.merge(mergedValues, _remoteValues, _localObject).log(methodLog::addMessages).value();

                methodLog.addMessage(String.format("Update localobject %s, %s (version %s) with contentvalues %s", _localObject.localId, _localObject.type, _localObject.version, mergedValues));
                // updateLocalObjectWithRemoteData already turns its errors into false, so a failed
                // write arrives here as a plain false.
                boolean updateWithRemoteData = SyncDbAccess.getInstance().updateLocalObjectWithRemoteData(_localObject, mergedValues).log(methodLog::addMessages).value();

                // Only a single updated row counts as success; anything else becomes an error that
                // the onErrorReturn below maps to false.
                if (updateWithRemoteData) {
                    subscriber.onSuccess(true);
                } else {
                    subscriber.onError(new Exception("Update of Local object with remote data failed"));
                }
            }
        }).onErrorReturn(errorLog -> {
                    // Callers always get a value: any error raised above ends up as false.
                    return false;
                });
    }
}
