package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {

    public static final Uri CONTENT_URI = HelperFunctionsKt.createStringBundle(HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

    /**
     * Table structure and contract for values of table 'user_setting'
     */
    public static final class user_setting extends BeltavioContent {
        public static final String TABLE_NAME = "user_setting";
        public static final String LOG_TAG = "user_setting";

        /**
         * URI reference for this table
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI,
                "/", TABLE_NAME);
        /**
         * These are the MIME types for a list of rows and for a single row of this table.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_setting";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_setting";
        /**
         * Projection over all columns
         */
        public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.PUSH_SETTINGS.getName(),
            Columns.MAIL_SETTINGS.getName(),
            Columns.EMAIL.getName(),
            Columns.USER_FLAGGED.getName(),
            Columns.METRIC_SYSTEM.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
            Columns.DISTANCE_UNIT.getName(),
            Columns.WEIGHT_UNIT.getName(),
        };

        public static String getBulkInsertString() {
            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, ", ");
            // The VALUES list has twelve placeholders, one per column above, because _id is left
            // out so SQLite assigns it. Adding a column means updating this count, the column list
            // and the bind order together.
            return builder.append(Columns.WEIGHT_UNIT.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Binds values in the exact column order of getBulkInsertString, using SQLite's 1-based
         * parameter indices. A missing or null text value is stored as an empty string, not NULL.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String value;
            value = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, value != null ? value : "");
            value = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, value != null ? value : "");
            // The integer columns (remote_needs_update, user_flagged, metric_system, parentid)
            // must be present in values: getAsLong returns a Long, and unboxing a null one throws
            // before anything is bound.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            value = values.getAsString(Columns.PUSH_SETTINGS.getName());
            statement.bindString(4, value != null ? value : "");
            value = values.getAsString(Columns.MAIL_SETTINGS.getName());
            statement.bindString(5, value != null ? value : "");
            value = values.getAsString(Columns.EMAIL.getName());
            statement.bindString(6, value != null ? value : "");
            statement.bindLong(7, values.getAsLong(Columns.USER_FLAGGED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.METRIC_SYSTEM.getName()));
            value = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(9, value != null ? value : "");
            statement.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));
            value = values.getAsString(Columns.DISTANCE_UNIT.getName());
            statement.bindString(11, value != null ? value : "");
            value = values.getAsString(Columns.WEIGHT_UNIT.getName());
            statement.bindString(12, value != null ?  value : "");
        }

        /**
         * Builds "CREATE TABLE user_setting (_id integer PRIMARY KEY AUTOINCREMENT, _remoteId
         * text, ...)". The last column is written without a trailing separator so the statement
         * closes cleanly with ");".
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.EMAIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE_UNIT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.WEIGHT_UNIT, builder, " ");
            // weight_unit is appended by hand rather than through appendColumnType, so no ", " is
            // left before the closing parenthesis.
            builder.append(Columns.WEIGHT_UNIT.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Upgrades run in version steps. Each branch brings initialVersion up to the version it
         * handles, so later branches and the final check see the new schema version.
         */
        public static void upgradeTable(SQLiteDatabase db, int initialVersion, int finalVersion) {
            // Schemas older than version 3 are not migrated: the table is dropped and rebuilt
            // empty, so all existing rows are lost.
            if (initialVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", initialVersion, " to ", finalVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Versions 3 to 38 lack distance_unit and weight_unit. The table is rebuilt under a
            // _tmp name with the full schema, and the old rows are copied into it.
            if (initialVersion < 39) {
                StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
                builder.append(TABLE_NAME);
                builder.append("_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.DISTANCE_UNIT, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.WEIGHT_UNIT, builder, " ");
                builder.append(Columns.WEIGHT_UNIT.getType());
                builder.append(");");
                db.execSQL(builder.toString());

                // INSERT ... SELECT maps columns by position, not by name. The select list must
                // therefore follow the _tmp column order, and the old table must supply the first
                // eleven columns.
                StringBuilder insertBuilder = new StringBuilder();
                insertBuilder.append("INSERT INTO  ");
                insertBuilder.append(TABLE_NAME);
                insertBuilder.append("_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertBuilder, " ");
                insertBuilder.append(Columns.PARENTID.getType());
                insertBuilder.append(", ");
                // The two unit columns did not exist in the old table, so literal empty strings
                // fill them. This matches what bindValuesInBulkInsert stores for a missing unit.
                insertBuilder.append("'', "); //fill distance unit with an empty value
                insertBuilder.append("''"); //fill weight unit with an empty value
                insertBuilder.append(" FROM ");
                insertBuilder.append(TABLE_NAME);
                insertBuilder.append(";");
                // The order of these statements matters. Rows are copied before the old table is
                // dropped, and the drop frees the name so the rename can take it.
                HelperFunctionsKt.executeStatements(db, insertBuilder.toString(),
                        "DROP TABLE " + TABLE_NAME + ";", "ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // Marks the schema as current for the check below, which would otherwise compare
                // the stale starting version.
                initialVersion = 39;
            }

            // This is max(initialVersion, finalVersion) != finalVersion, so it throws only when
            // the starting version is above the target. For example, 40 to 39 throws, while 39 to
            // 41 passes. The drop-and-recreate path returns before reaching this check.
            if ((initialVersion < finalVersion ? finalVersion : initialVersion) != finalVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", finalVersion));
            }
        }

        /**
         * Columns of the table
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            PUSH_SETTINGS("push_settings", "text"),
            MAIL_SETTINGS("mail_settings", "text"),
            EMAIL("email", "text"),
            USER_FLAGGED("user_flagged", "integer"),
            METRIC_SYSTEM("metric_system", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DISTANCE_UNIT("distance_unit", "text"),
            WEIGHT_UNIT("weight_unit", "text");
            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The index is the enum ordinal. Reordering or inserting constants shifts the
                // indices of every later column, and PROJECTION must be kept in the same order.
                return ordinal();
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public String getName() {
                return mName;
            }

        }

    }

}
