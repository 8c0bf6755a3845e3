/*
 * Turns a bundled JSON schema into SchemaTable and SchemaFields objects, and holds the app-wide
 * selective sync list and remote config list as static state. At class initialisation the raw JSON
 * text is read from a raw resource into sJson. getSchemaTable parses it lazily through
 * getsJsonObject, builds one table description per tag and caches it by tag, including tables
 * whose parse stopped early. A fixed map lets several local table types share one server type, for
 * mismatch checks. The selective sync list must be set through one of the setSelectiveSync
 * overloads before isSync is used.
 */
package com.beltavio.android.commons.network.metadata;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.beltavio.android.commons.R;
import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.context.BeltavioUtils;
import com.beltavio.android.utils.gson.TypeTokens;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Metadata {
    /**
     * Keys and values of the metadata JSON. ARRAY, BLOB, RELATION, REFERENCE and STRING are values
     * compared against a field's type entry, while VERSION and ID are field keys added to every
     * table.
     */
    public static final String TYPE = "type";
    public static final String ID = "_id";
    public static final String VERSION = "_version";
    public static final String SKIP_CREATION = "skip_creation";
    public static final String RELATION = "_relation";
    public static final String REFERENCE = "_reference";
    public static final String FIELDS = "fields";
    public static final String FIELD_NAME = "field_name";
    public static final String IS_REQUIRED = "required";
    public static final String ELEMENT_TYPE = "element_type";
    public static final String ARRAY = "_array";
    public static final String STRING = "_string";
    public static final String INTEGER = "_integer";
    public static final String BOOLEAN = "_bool";
    public static final String FLOAT = "_float";
    public static final String INTARRAY = "_intarray";
    public static final String FLOATARRAY = "_floatarray";
    public static final String TARGET_TYPE = "target_type";
    public static final String TARGETS = "targets";
    public static final String SINGLETON = "singleton";
    public static final String IDENTIFIER = "identifier";
    public static final String SORT = "sort";
    public static final String SORT_ATTRIBUTE = "attribute";
    public static final String SORT_ORDER = "order";
    public static final String NO_REMOTE_CREATION = "no_remote_creation";
    public static final String BLOB = "_blob";
    public static final String ENUM = "enum";
    public static final String TABLE = "table";
    public static final String MERGE_STRATEGY = "merge_strategy";
    public static final String MERGE_STRATEGY_COMBINE = "combine";
    public static final String NOVAL = "noval";
    public static final String CONDITION = "table_field";
    public static final String CONDITION_FIELD = "reference_table_field";
    public static final String EXPLICIT_ALLOW_REMOTE_DELETION = "explicit_allow_remote_deletion";
    public static final String DOUBLE_RELATION = "double";
    public static final String CREATED_ON_SERVER = "created_on_server";
    public static final String BINARY_DOWNLOAD = "binary_download";
    public static final String BINARY_DOWNLOAD_URL_KEY = "url_key";
    /**
     * Same text as TARGET_TYPE, but read only inside a table's binary_download object.
     */
    public static final String BINARY_DOWNLOAD_TARGET_TYPE = "target_type";
    public static final String BINARY_DOWNLOAD_TARGET_LOCATION = "target_location";
    public static final String BINARY_DOWNLOAD_FILEPATH_FIELD = "filepath_field";
    public static final String BINARY_DOWNLOAD_EXTENSION = "extension";
    public static final String LOGIN_LIMIT = "login_limit";
    public static final String URL_SEGMENT = "url_segment";
    public static final String ADD_RESOURCE_CREATION_FIELDS_ARRAY = "additional_resource_creation_fields";
    public static final String ATTACHED_IMAGES = "attached_images";
    public static final String GRAPH_RELATION_NAME = "graph_relation_name";
    public static final String TAGGING_INFO = "tagging_info";
    public static final String REMOTE_FOREIGN_KEY = "remote_foreign_key";
    public static final String FOREIGN_KEY = "foreign_key";
    public static final String GRAPH_RELATION_PARENT = "graph_relation_parent";
    public static final String REFERENCE_TYPE = "element_reference_type";
    public static final String REMOTE_REFERENCE_FIELD = "remote_reference_field";

    /**
     * Filled only by getSchemaTable; once a tag is stored, later calls return the same object.
     */
    public static HashMap<String, SchemaTable> sCachedSchemaTables = new HashMap<>();
    /**
     * Maps a local table type to the server type it stands for, read by
     * getServerTypeFromAllowedMismatches and isMismatchAllowed.
     */
    public static HashMap<String, String> sAllowedMismatchTable = new HashMap<>();
    /**
     * Parsed form of sJson, built on first use by getsJsonObject.
     */
    public static JSONObject sJsonObject;

    static {
        // For example, local "tracker_command_state_led" is sent to the server as
        // "tracker_command_state".
        sAllowedMismatchTable.put("tracker_command_state_led", "tracker_command_state");
        sAllowedMismatchTable.put("tracker_command_state_live", "tracker_command_state");
        sAllowedMismatchTable.put("tracker_command_state_buzzer", "tracker_command_state");
        sAllowedMismatchTable.put("tracker_command_state_positionrequest", "tracker_command_state");
        // Reads the raw schema text as soon as the class is first used.
        Metadata.loadMetadata(BeltavioUtils.getAppContext());
    }

    /**
     * No initializer, so Java keeps the value the static block above has already stored here.
     */
    public static String sJson;
    /**
     * Null until one of the setSelectiveSync overloads succeeds; isSync iterates it directly.
     */
    public static JSONArray selectiveSync;
    /**
     * Replaced as a whole by setConfigs, not merged.
     */
    public static List<RemoteConfigPreferences.Config<?>> configs = new ArrayList<>();

    public static List<RemoteConfigPreferences.Config<?>> getConfigs() {
        return configs;
    }

    /**
     * Returns the cached table for a tag, or parses the tag's object from the schema JSON into
     * flags, optional attached-image, binary-download and sort settings, and a field list, then
     * caches it.
     */
    public static SchemaTable getSchemaTable(String tag) {

        // A cached table is returned as stored, so a parse that stopped early is never retried for
        // that tag.
        if (sCachedSchemaTables.containsKey(tag)) {
            return sCachedSchemaTables.get(tag);
        }

            ArrayList<SchemaFields> list = new ArrayList<>();

            SchemaTable table = new SchemaTable();
            table.tableName = tag;

            try {
                SLog.i("grab <" + tag + "> tag from json file");
                JSONObject jsonObject = getsJsonObject();
                JSONObject obj = jsonObject.optJSONObject(tag);
                // The thrown exception is caught below, so an unknown tag still yields a cached
                // table with an empty field list.
                if (obj == null) {
                    throw new IllegalStateException(tag + " does not exist");
                }

                if (obj.optBoolean(DOUBLE_RELATION, false)) {
                    table.isDoubleRelation = true;
                }
                if (obj.optBoolean(SINGLETON, false)) {
                    table.isSingleton = true;
                }
                // -1 when login_limit is absent.
                table.loginLimit = obj.optInt(LOGIN_LIMIT, -1);
                table.noRemoteCreation = obj.optBoolean(NO_REMOTE_CREATION, false);
                table.explicitAllowDeletion = obj.optBoolean(EXPLICIT_ALLOW_REMOTE_DELETION, false);
                table.createdOnServer = obj.optBoolean(CREATED_ON_SERVER, false);

                JSONObject attachedImages = obj.optJSONObject(ATTACHED_IMAGES);
                if (attachedImages != null) {

                    // optString with a null fallback returns null for absent keys, so the
                    // TextUtils.isEmpty checks below reject both absent and empty values.
                    String tableName = attachedImages.optString(TABLE, null);
                    String foreignKey = attachedImages.optString(FOREIGN_KEY, null);
                    String urlSegment = attachedImages.optString(URL_SEGMENT, null);
                    String targets = attachedImages.optString(TARGETS, null);
                    String graphRelationName = attachedImages.optString(GRAPH_RELATION_NAME, null);
                    String remoteForeignKey = attachedImages.optString(REMOTE_FOREIGN_KEY, null);

                    JSONObject attachedTaggingInfo = attachedImages.optJSONObject(TAGGING_INFO);
                    String field = attachedTaggingInfo == null ? null : attachedTaggingInfo.optString(FIELD_NAME, null);
                    String tagTable = attachedTaggingInfo == null ? null : attachedTaggingInfo.optString(TABLE, null);
                    String remoteReferenceField = attachedTaggingInfo == null ? null : attachedTaggingInfo.optString(REMOTE_REFERENCE_FIELD, null);

                    SchemaTable.AttachedImages.TaggingInfo taggingInfo = null;
                    // The remote reference field only has to be present; unlike field and table it
                    // may be an empty string.
                    if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(tagTable) && remoteReferenceField != null) {
                        taggingInfo = new SchemaTable.AttachedImages.TaggingInfo(field, tagTable, remoteReferenceField);
                    }

                    JSONArray jsonArray = attachedImages.optJSONArray(ADD_RESOURCE_CREATION_FIELDS_ARRAY);

                    HashMap<String, String> params = new HashMap<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry must be an object with "key" and "value", e.g.
                            // [{"key":"kind","value":"photo"}] gives {kind=photo}. A missing
                            // member throws, which ends the whole parse in the catch below before
                            // any fields are read.
                            String key = jsonArray.getJSONObject(i).getString("key");
                            String value = jsonArray.getJSONObject(i).getString("value");
                            params.put(key, value);
                        }
                    }
                    
                    // All six strings and the tagging info are required; if any is missing,
                    // attachedImages stays null and nothing is logged.
                    if (!TextUtils.isEmpty(foreignKey) &&
                            !TextUtils.isEmpty(tableName) &&
                            !TextUtils.isEmpty(urlSegment) &&
                            !TextUtils.isEmpty(graphRelationName) &&
                            !TextUtils.isEmpty(targets) &&
                            !TextUtils.isEmpty(remoteForeignKey) && taggingInfo != null) {
                        table.attachedImages = new SchemaTable.AttachedImages(tableName, foreignKey, urlSegment, graphRelationName,
                                targets, remoteForeignKey, params, taggingInfo);
                    }
                }

                JSONObject binaryDownload = obj.optJSONObject(BINARY_DOWNLOAD);
                if (binaryDownload != null) {
                    String urlKey = binaryDownload.optString(BINARY_DOWNLOAD_URL_KEY, null);
                    String targetType = binaryDownload.optString(BINARY_DOWNLOAD_TARGET_TYPE, null);
                    String targetLocation = binaryDownload.optString(BINARY_DOWNLOAD_TARGET_LOCATION, null);
                    String filePathField = binaryDownload.optString(BINARY_DOWNLOAD_FILEPATH_FIELD, null);
                    String extension = binaryDownload.optString(BINARY_DOWNLOAD_EXTENSION, null);

                    // Same all-or-nothing rule: binaryDownload is set only when all five strings
                    // are non-empty.
                    if (!TextUtils.isEmpty(urlKey) &&
                            !TextUtils.isEmpty(targetType) &&
                            !TextUtils.isEmpty(targetLocation) &&
                            !TextUtils.isEmpty(filePathField) &&
                            !TextUtils.isEmpty(extension)) {
                        table.binaryDownload = new SchemaTable.BinaryDownload(urlKey, targetType, targetLocation, filePathField, extension);
                    }
                }

                JSONObject sort = obj.optJSONObject(SORT);

                if (sort != null) {
                    String sortAttribute = sort.optString(SORT_ATTRIBUTE);
                    String sortOrder = sort.optString(SORT_ORDER);

                    // Sort is read before the fields, so this exception leaves the cached table
                    // with no fields at all.
                    if (TextUtils.isEmpty(sortAttribute) || TextUtils.isEmpty(sortOrder)) {
                        throw new IllegalArgumentException("sort has empty or missing attribute and/or order");
                    }

                    table.sort = new SchemaTable.Sort(sortAttribute, sortOrder);
                }

                // A table without a fields object makes keys() fail here, and the catch below
                // caches the table with an empty field list.
                obj = obj.optJSONObject(FIELDS);
                Iterator<String> iterator = obj.keys();

                List<String> keys = new ArrayList<>();
                while (iterator.hasNext()) {
                    keys.add(iterator.next());
                }
                // The implicit keys always come last, e.g. fields {name, age} give name, age,
                // _version, _id.
                keys.add(VERSION);
                keys.add(ID);

                for (String key : keys) {
                    SchemaFields field = new SchemaFields();
                    field.key = key;

                    // The literals equal VERSION and ID, the two keys appended above.
                    if (!"_version".equals(key) && !"_id".equals(key)) {
                        JSONObject fieldJasonObject = obj.optJSONObject(key);
                        field.type = fieldJasonObject.optString(TYPE);
                        // noval defaults to 0 when absent.
                        field.noval = fieldJasonObject.optInt(NOVAL, 0);
                        field.isRequired = fieldJasonObject.optBoolean(IS_REQUIRED);
                        field.isEnum = fieldJasonObject.has(ENUM);

                        if (field.isEnum) {
                            Gson gson = new Gson();
                            // optString returns the enum array as JSON text, which Gson turns into
                            // a string list, e.g. ["a","b"] becomes [a, b].
                            field.enumVals = gson.fromJson(fieldJasonObject.optString(ENUM), TypeTokens.STRING_LIST_TOKEN);
                        }

                        String mergeStrategy = fieldJasonObject.optString(MERGE_STRATEGY, null);
                        // Only the exact value "combine" selects COMBINE; a missing or any other
                        // value gives REPLACE.
                        if (mergeStrategy != null && mergeStrategy.equals(MERGE_STRATEGY_COMBINE)) {
                            field.mergeStrategy = SchemaFields.MergeStrategy.COMBINE;
                        } else {
                            field.mergeStrategy = SchemaFields.MergeStrategy.REPLACE;
                        }

                        field.tableField = fieldJasonObject.optString(CONDITION, null);
                        field.referenceTableField = fieldJasonObject.optString(CONDITION_FIELD, null);
                        field.identifier = fieldJasonObject.optBoolean(IDENTIFIER, false);

                        // Array and blob fields also record their element type; otherwise they are
                        // added like plain fields.
                        if (ARRAY.equals(field.type) || BLOB.equals(field.type)) {
                            field.elementType = fieldJasonObject.optString(ELEMENT_TYPE);
                            list.add(field);
                        } else if (RELATION.equals(field.type)) {
                            String targetType = fieldJasonObject.optString(TARGET_TYPE);
                            // The list gets a new object holding only key, type, trimmed target
                            // type, targets, skipCreation and isRelation, so the values read above
                            // into field are not part of the relation entry.
                            SchemaFields fieldRelation = new SchemaFields();
                            fieldRelation.targetType = targetType.trim();
                            fieldRelation.type = fieldJasonObject.optString(TYPE);
                            fieldRelation.targets = fieldJasonObject.optString(TARGETS);
                            fieldRelation.key = key;
                            fieldRelation.skipCreation = fieldJasonObject.optBoolean(SKIP_CREATION);
                            fieldRelation.isRelation = true;
                            list.add(fieldRelation);
                        } else if (REFERENCE.equals(field.type)) {
                            field.targetType = fieldJasonObject.optString(TARGET_TYPE);
                            field.targets = fieldJasonObject.optString(TARGETS);
                            field.isReference = true;
                            list.add(field);
                        } else {
                            list.add(field);
                        }

                        // element_reference_type is copied only when present; getString cannot
                        // fail here because has() was checked.
                        if (fieldJasonObject.has(REFERENCE_TYPE)) {
                            field.referenceType = fieldJasonObject.getString(REFERENCE_TYPE);
                        }

                    } else {

                        // _version and _id are required string fields
                        field.type = STRING;
                        field.isRequired = true;
                        list.add(field);
                    }
                }
            } catch (Exception e) {
                // Any parse failure is only logged; the fields collected so far are still stored
                // and cached below.
                SLog.e("Error parsing schema table: " + e);
            }

            // Assigned on every path, so a table returned from here always has a non-null field
            // list that SchemaTable's helpers can iterate.
            table.fields = list;
            sCachedSchemaTables.put(tag, table);

        return table;
    }

    public static JSONArray getSelectiveSync() {
        return selectiveSync;
    }

    /**
     * Returns the shared server type for a mapped local type, otherwise the type unchanged, e.g.
     * "tracker_command_state_live" gives "tracker_command_state" and "pet" gives "pet".
     */
    public static String getServerTypeFromAllowedMismatches(String type) {
        String value = sAllowedMismatchTable.get(type);

        if (value != null) {
            return value;
        }
        return type;
    }

    /**
     * Parses sJson once. If parsing fails, the field stays null and the next call tries again,
     * while getSchemaTable ends up caching an empty table.
     */
    public static JSONObject getsJsonObject() {
        if (sJsonObject == null) {
            try {
                sJsonObject = new JSONObject(sJson);
            } catch (Exception e) {
                SLog.e("Error during getting json object: " + e);
            }
        }

        return sJsonObject;
    }

    /**
     * True only when local is a key of the mismatch map and maps to exactly this server type; an
     * unmapped local gives false even when both names are equal.
     */
    public static boolean isMismatchAllowed(String local, String server) {
        return server.equals(sAllowedMismatchTable.get(local));
    }

    /**
     * Matches by substring, so an entry "pets_photos" makes isSync("pets") return true. Entries
     * that cannot be read as strings are logged and skipped.
     */
    public static boolean isSync(String graphFieldName) {

        boolean isSync = false;

        for (int i = 0; i < selectiveSync.length(); i++) {
            try {
                String value = selectiveSync.getString(i);

                if (value.contains(graphFieldName)) {
                    isSync = true;
                    break;
                }
            } catch (JSONException ex) {
                SLog.e("Error during isSync: " + ex);
            }
        }

        return isSync;
    }

    /**
     * Load a json file.
     *
     * @param context    android context
     * @param sourcePath file path
     * @return the file in string format
     * @throws IOException
     */
    public static String loadJsonFromFile(Context context, String sourcePath) throws IOException {
        String json;

        // Opens a file in the app's private file storage by name.
        FileInputStream is = context.openFileInput(sourcePath);

        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8.
        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);
        is.close();

        json = new String(buffer, "UTF-8");

        return json;
    }

    /**
     * Load a json file.
     *
     * @param context    android context
     * @param sourcePath resource id of json file in the raw folder
     * @return the file in string format
     * @throws IOException
     */
    public static String loadJsonFromFile(Context context, int sourcePath) throws IOException {
        String json;

        // Opens the raw resource with the given id instead of a private file.
        InputStream is = context.getResources().openRawResource(sourcePath);

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);
        is.close();

        json = new String(buffer, "UTF-8");

        return json;
    }

    public static void loadMetadata(Context context) {
        // Only a successful load stores sJson; after an IOException it stays null, so a later call
        // tries again.
        if (sJson == null) { // do it only once
            try {
                sJson = loadJsonFromFile(context, R.raw.metadata);
            } catch (IOException ex) {
                SLog.e("Could not load meta data json from raw resources: " + ex);
            }
        }
    }

    public static void setConfigs(List<RemoteConfigPreferences.Config<?>> configs) {
        Metadata.configs = configs;
    }

    /**
     * Loads only while no list is set, so later calls are ignored. A read or parse failure is
     * logged to Crashlytics, wrapped in SetSelectiveSyncException, and selectiveSync stays null.
     */
    public static void setSelectiveSync(final int resource) {
        if (selectiveSync == null) {
            try {
                selectiveSync = new JSONArray(loadJsonFromFile(BeltavioUtils.getAppContext(), resource));
            } catch (Exception e) {

                Crashlytics.log("Failed to create selective sync " + e.getMessage());
                Crashlytics.logException(new SetSelectiveSyncException(e));
            }
        }
    }

    /**
     * Always replaces the current list, including one loaded from a resource, and afterwards the
     * int overload has no effect.
     */
    public static void setSelectiveSync(final List<String> resource) {
        selectiveSync = new JSONArray();
        for (String value : resource) {
            selectiveSync.put(value);
        }
    }

    /**
     * Carries the original read or parse failure as its cause when it is reported to Crashlytics.
     */
    public static class SetSelectiveSyncException extends Exception {

        public SetSelectiveSyncException(Exception e) {
            super("Error setting the selective sync", e);
        }
    }
}
