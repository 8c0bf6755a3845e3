/*
 * Converts table rows to JSON and server JSON back to ContentValues, and looks up local rows by
 * local or remote id for syncing. Each public method returns a LogSingle whose OnSubscribe
 * callback does the work, logs through methodLog and reports through onSuccess or onError. Queries
 * go through the SqlBriteDatabase singleton with a URI built from mContentUrl and the type, except
 * in getRemoteIdsOfLocalIds, which starts from BeltavioContent.CONTENT_URI. The SchemaFields key,
 * type and elementType values decide which columns are read or written, and how.
 * getCursorToLocalObject hands an open cursor to its subscriber, and getLocalObject reads that
 * cursor and closes it.
 */
package com.beltavio.android.commons.network.graph.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.rx.LogSingle;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.network.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obfuscated.HelperFunctionsKt;
import obfuscated.IsReferencePredicate;
import obfuscated.SchemaKeyGetter;
import obfuscated.SchemaTableFieldGetter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncConverter {

    /**
     * Shared instance created when the class loads; mContentUrl is read from Constants as each
     * instance is built, so this instance keeps the value present at that moment.
     */
    public static SyncConverter sInstance = new SyncConverter();
    public String mContentUrl = Constants.getInstance().getContentUrl();
	
	public static SyncConverter getInstance() {
		return sInstance;
	}

    /**
	 * Build a JSONObject from a cursor cursor.
	 *
	 * @param elementsToUpdate - all keys for the JSONObject
	 * @param _cursor - The cursor that already is pointed to the desired row
	 * @return Single with JSONObject
	 */
	public LogSingle<JSONObject> convertCursorToJson(final ArrayList<SchemaFields> elementsToUpdate, final Cursor _cursor) {

		return LogSingle.create(new LogSingle.OnSubscribe<JSONObject>() {

            @Override
            public void call(LogSingle.LogSingleSubscriber<JSONObject> subscriber) {

                methodLog.setMethodName("convertCursorToJson");

                final JSONObject jsonObject = new JSONObject();

                try {
                    // JSON keys equal the column names, so every schema key must name a column of
                    // the cursor.
                    for (SchemaFields field : elementsToUpdate) {

                        // A NULL column is left out entirely, so the JSON lacks that key rather
                        // than holding JSON null.
                        if (_cursor.isNull(_cursor.getColumnIndex(field.key))) {
                            methodLog.addMessage("Column has a null value - will be omitted, schema field => " + field.key);
                            continue;
                        }

                        // A type that matches no case adds nothing for that field, but the
                        // _version and _remoteId lines below still run.
                        switch (field.type) {
                            case "_string":
                                jsonObject.put(field.key, _cursor.getString(_cursor.getColumnIndex(field.key)));
                                break;
                            // _bool is read as an int, so the JSON carries 0 or 1 rather than true
                            // or false.
                            case "_integer":
                            case "_bool":
                                jsonObject.put(field.key, _cursor.getInt(_cursor.getColumnIndex(field.key)));
                                break;
                            case "_float":
                                jsonObject.put(field.key, _cursor.getFloat(_cursor.getColumnIndex(field.key)));
                                break;
                            case "_blob":
                                byte[] blobArray = _cursor.getBlob(_cursor.getColumnIndex(field.key));
                                if (blobArray != null) {

                                    JSONArray blobJsonArray = new JSONArray();

                                    // Each signed byte becomes a JSON number; for example, a
                                    // stored 0xFF byte is written as -1.
                                    for (Byte b : blobArray) {
                                        blobJsonArray.put((int) b);
                                    }
                                    jsonObject.put(field.key, blobJsonArray);
                                }
                                break;
                            case "_array":
                                // The column holds JSON array text; text that does not parse
                                // throws JSONException and the Single errors.
                                jsonObject.put(field.key, new JSONArray(_cursor.getString(_cursor.getColumnIndex(field.key))));
                                break;
                        }

                        // Written inside the loop, once for each non-null field, with the same
                        // values each time; when every field is NULL, neither key is added.
                        jsonObject.put("_version", _cursor.getString(_cursor.getColumnIndex("_version")));
                        jsonObject.put("_remoteId", _cursor.getString(_cursor.getColumnIndex("_remoteId")));

                    }

                    methodLog.addMessage("converted JSON:" + jsonObject);
                } catch (JSONException e) {
                    subscriber.onError(new Exception("error while parsing json"));
                    return;
                }

                subscriber.onSuccess(jsonObject);

            }
        });

	}

	/**
	 * Build ContentValues from a JSONObject.
	 *
	 * @param response - The JSONObject that we got as an response from remote
	 * @return Single with ContentValues.
	 */
	public LogSingle<ContentValues> convertResponseToContentValues(final JSONObject response,
                                                                   final String _type) {

		return LogSingle.create(new LogSingle.OnSubscribe<ContentValues>() {

            // Used below to set a second column to NULL when a reference value comes back null.
            @NonNull
            private Map<String, String> getReferences(ArrayList<SchemaFields> fields) {
                // Only reference fields are kept; their key comes from SchemaKeyGetter and
                // their value from SchemaTableFieldGetter.
                return Stream.of(fields).filter(IsReferencePredicate.INSTANCE)
                        .collect(Collectors.toMap(SchemaKeyGetter.INSTANCE, SchemaTableFieldGetter.INSTANCE));
            }

            @Override
            public void call(LogSingle.LogSingleSubscriber<ContentValues> subscriber) {

                methodLog.setMethodName("convertResponseToContentValues");
                methodLog.addMessage(HelperFunctionsKt.startBuilder("convert to ").append(_type).toString());

                final ContentValues contentValues = new ContentValues();
                // The schema for _type decides which keys are read from the response and with
                // which type.
                final ArrayList<SchemaFields> elements = Metadata.getSchemaTable(_type).fields;
                final List<String> keysWithNullValue = new ArrayList<>();
                // Both lists exist only for the log messages at the end.
                final List<String> keysNotInResponse = new ArrayList<>();
                final Map<String, String> referenceFieldKeys = getReferences(elements);
                String key;

                try {

                    for (SchemaFields field : elements) {
                        // add to list if the element is missing
                        if (!response.has(field.key)) {
                            // Missing keys are not put at all, unlike null values, which are
                            // written as NULL.
                            keysNotInResponse.add(field.key);
                            continue;
                        }

                        // key is the local column name and may be renamed below, while field.key
                        // stays the response name used for reading.
                        key = field.key;

                        // if the element in the response with the schema column name is NULL, we have to set it also as NULL in our local DB
                        // add also to list to print it out at the end
                        if (response.isNull(key)) {
                            keysWithNullValue.add(key);
                            contentValues.putNull(key);

                            // A null reference also clears the column mapped to it in
                            // referenceFieldKeys.
                            if (referenceFieldKeys.containsKey(key)) {
                                contentValues.putNull(referenceFieldKeys.get(key));
                            }

                            continue;
                        }

                        // This runs after the null check, so a null _id is written as NULL under
                        // _id, not under _remoteId.
                        if (key.equals("_id")) {
                            key = "_remoteId"; // in local db this is called _remoteId
                        }

                        // The switch below writes the same key again, so true remains only when
                        // the field type matches no case.
                        if (key.equals("double")) {
                            contentValues.put(field.key, true);
                        }

                        // The opt getters coerce the value; one that cannot be converted becomes
                        // 0, NaN or false in the integer, float and bool cases.
                        switch (field.type) {
                            case "_string":
                                contentValues.put(key, response.optString(field.key));
                                break;
                            case "_integer":
                                contentValues.put(key, response.optInt(field.key));
                                break;
                            case "_float":
                                contentValues.put(key, response.optDouble(field.key));
                                break;
                            case "_bool":
                                contentValues.put(key, response.optBoolean(field.key));
                                break;
                            // Arrays with the listed element types are stored as JSON text under
                            // field.key, not under the renamed key; other element types write
                            // nothing, and a value that is not an array leaves jArray null, so
                            // toString throws and the call errors.
                            case "_array":
                                JSONArray jArray = response.optJSONArray(field.key);

                                switch (field.elementType) {
                                    case "_integer":
                                    case "_string":
                                    case "_float":
                                    case "_floatarray":
                                    case "_intarray":
                                        contentValues.put(field.key, jArray.toString());
                                        break;
                                }
                                break;
                            case "_blob":
                                JSONArray arrayOfByte = response.optJSONArray(field.key);

                                byte[] blobArray;

                                switch (field.elementType) {
                                    case "_bool":
                                    case "_integer":
                                        if (arrayOfByte != null) {
                                            // Each number is narrowed to a byte, e.g. 300 is
                                            // stored as 44; a non-numeric entry throws
                                            // JSONException.
                                            blobArray = new byte[arrayOfByte.length()];
                                            for (int i = 0; i < arrayOfByte.length(); i++) {
                                                blobArray[i] = (byte) arrayOfByte.getInt(i);
                                            }
                                            contentValues.put(field.key, blobArray);
                                        }
                                        break;
                                }
                                break;
                        }
                    }

                    if (keysNotInResponse.size() != 0) {
                        methodLog.addMessage("missing from response: " + TextUtils.join(", ", keysNotInResponse));
                    }

                    if (keysWithNullValue.size() != 0) {
                        methodLog.addMessage("null value in response: " + TextUtils.join(", ", keysWithNullValue));
                    }

                    subscriber.onSuccess(contentValues);

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onErrorReturn(throwable -> new ContentValues());

	}

	/**
	 * Get cursor to the local element by id.
	 *
	 * @param _localId local id.
	 * @param _type type eg. events
	 * @return Single with cursor.
	 */
	public LogSingle<Cursor> getCursorToLocalObject(final long _localId, final String _type, final String[] _columns) {

		return LogSingle.create(new LogSingle.OnSubscribe<Cursor>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Cursor> subscriber) {

                methodLog.setMethodName("getCursorToLocalObject");
                // A local id of 0 is treated as unset and fails without a query.
                if (_localId == 0) {
                    subscriber.onError(new SyncException(SyncException.Type.DATABASE_ERROR, "Invalid local Id (0)"));
                    return;
                }

                // The id is bound as a selection argument, and _columns limits which columns the
                // cursor holds.
                Cursor cursor = SqlBriteDatabase.getInstance().query(
                        HelperFunctionsKt.buildUriFromBuilder(new StringBuilder().append(mContentUrl), _type),
                        _columns, "_id = ?", new String[]{String.valueOf(_localId)},
                        null
                );

                // On failure the cursor is closed here; on success it stays open for the
                // subscriber, which must close it.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null)
                        cursor.close();

                    subscriber.onError(new SyncException(SyncException.Type.DATABASE_ERROR, HelperFunctionsKt.startBuilder("Invalid cursor for local object. ").append(_type).append(" id:").append(_localId).toString()));
                    return;
                }

                // The cursor is already positioned on its first row.
                subscriber.onSuccess(cursor);
            }
        });
	}
	
	/**
	 * Get the local id of a remote object. 
	 * 
	 * @param  _type - resource type eg. 'athletes'
	 * @param  _remoteId - remote id eg "AB1"
	 * @return Single with local id or 0 if not found.
	 */
	public LogSingle<Long> getLocalIdOfRemoteObject(final String _type, final String _remoteId) {

		return LogSingle.create(new LogSingle.OnSubscribe<Long>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Long> subscriber) {

                methodLog.setMethodName("getLocalIdOfRemoteObject");
                methodLog.addMessage(HelperFunctionsKt.startBuilder("[type: ").append(_type).append(", remoteId: ").append(_remoteId).append("]").toString());

                // TextUtils.isEmpty is true for null or "", and onErrorReturn turns this error
                // into 0, the same value as not found.
                if (TextUtils.isEmpty(_remoteId) || TextUtils.isEmpty(_type)) {
                    subscriber.onError(new Throwable("Invalid Parameter, remote id or type is empty"));
                    return;
                }

                Cursor cursor = SqlBriteDatabase.getInstance().query(
                        HelperFunctionsKt.buildUriFromBuilder(new StringBuilder().append(mContentUrl), _type),
                        new String[]{BaseColumns._ID},
                        "_remoteId = ?",
                        new String[]{_remoteId},
                        null);

                // 0 stands for a remote object with no local row.
                long localId = 0;

                // If several rows share the remote id, the first row returned wins.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    localId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                } else {
                    // remote element doesn't exist yet!
                    methodLog.addMessage("Local element not found!");
                }

                if (cursor != null) {
                    cursor.close();
                }

                subscriber.onSuccess(localId);
            }
        }).onErrorReturn(throwable -> 0L);
	}

	/**
	 * Get LocalObject by local id and type
	 *
	 * @param _type - resource type eg. 'athletes'
	 * @param _localId - local id
	 * @return Single with LocalObject
	 */
	public LogSingle<LocalObject> getLocalObject(final String _type, final long _localId) {

		return LogSingle.create(new LogSingle.OnSubscribe<LocalObject>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<LocalObject> subscriber) {

                methodLog.setMethodName("getLocalObject");
                methodLog.addMessage(HelperFunctionsKt.startBuilder("[type: ").append(_type).append(", id: ").append(_localId).append("]").toString());

                // Checked here too, so the error names the type before getCursorToLocalObject is
                // called.
                if (_localId == 0) {
                    subscriber.onError(new Exception(HelperFunctionsKt.startBuilder("Invalid local id (0) for type: ").append(_type).toString()));
                    return;
                }

                // Only the columns needed to fill the LocalObject are fetched.
                String selectionColumns[] = new String[]{
                        BaseColumns._ID,
                        "_version",
                        "_remoteId",
                        "remote_needs_update"
                };
                // Runs the cursor lookup inline through value() and merges its log messages into
                // this method's log.
                Cursor localCursor = getCursorToLocalObject(_localId, _type, selectionColumns).log(methodLog::addMessages).value();

                // moveToFirst repeats the positioning done by getCursorToLocalObject; a null
                // cursor ends in a generic error.
                if (localCursor == null || !localCursor.moveToFirst()) {
                    subscriber.onError(new Exception("LocalObject not found"));
                    return;
                }

                LocalObject localObject = new LocalObject();

                localObject.type = _type;
                localObject.remoteId = localCursor.getString(localCursor.getColumnIndex("_remoteId"));
                localObject.localId = localCursor.getLong(localCursor.getColumnIndex(BaseColumns._ID));
                localObject.remoteNeedsUpdate = localCursor.getInt(localCursor.getColumnIndex("remote_needs_update"));
                localObject.version = localCursor.getString(localCursor.getColumnIndex("_version"));

                // Closed here because getCursorToLocalObject leaves its cursor open.
                localCursor.close();

                subscriber.onSuccess(localObject);
            }
        });

	}

	/**
     * Get the remote ids of the local ids in the certain table or type.
	 * 
	 * @param _localIds - local ids
	 * @param  _table - resource type eg. 'athlete'
	 * @return Single with the remote ids.
	 */
	@NonNull
	public LogSingle<List<String>> getRemoteIdsOfLocalIds(@Nullable final List<Long> _localIds, final String _table) {

		return LogSingle.create(new LogSingle.OnSubscribe<List<String>>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<List<String>> subscriber) {

                methodLog.setMethodName("getRemoteIdsOfLocalIds");

                // Null or empty input yields an empty list without touching the database.
                if(_localIds == null || _localIds.size() == 0) {
                    subscriber.onSuccess(new ArrayList<>());
                    return;
                }

                methodLog.addMessage(HelperFunctionsKt.startBuilder("[table: ").append(_table).append(", ids: ").append(TextUtils.join(", ", _localIds)).append("]").toString());

                List<String>    remoteIds = new ArrayList<>(_localIds.size());

                // Ids are inlined into the selection, e.g. [3, 7] gives "_id=3 OR _id=7", so no
                // selection arguments are passed.
                String selection = TextUtils.join(" OR ", Stream.of(_localIds).map(integer -> "_id=" + String.valueOf(integer))
                                                                            .collect(Collectors.toList()));

                // The URI here is built from BeltavioContent.CONTENT_URI plus "/", not from
                // mContentUrl.
                Cursor cursor = SqlBriteDatabase.getInstance().query(
                        HelperFunctionsKt.buildUriFromBuilder(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/"), _table),
                        new String[]{"_remoteId"},
                        selection,
                        null,
                        null
                );

                // No matching rows gives an empty list.
                if (cursor == null || !cursor.moveToFirst()){
                    if(cursor != null) {
                        cursor.close();
                    }
                    subscriber.onSuccess(remoteIds);
                    return;
                }

                // add all remote ids to list
                if(cursor.moveToFirst()) {
                    // Results follow cursor order, not input order; ids without a row are skipped,
                    // so the list can be shorter than the input and does not line up with it.
                    do {
                        String remoteId = cursor.getString(cursor.getColumnIndex("_remoteId"));
                        // A NULL _remoteId is added to the list as null.
                        remoteIds.add(remoteId);

                    } while (cursor.moveToNext());
                }

                cursor.close();

                subscriber.onSuccess(remoteIds);
            }
        });
    }

}
