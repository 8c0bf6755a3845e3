package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * Holds the root content URI and one nested class per table, each with its schema, upgrade steps,
 * bulk-insert SQL and column metadata.
 */
public abstract class BeltavioContent {
    /**
     * Table URIs below are built from this one, so a table's URI is this value, a slash and the
     * table name.
     */
    public static final Uri CONTENT_URI = HelperFunctionsKt.buildUri(HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

    /**
     * Schema and upgrade steps for the tracker_command_state_led table.
     */
    public static final class tracker_command_state_led extends BeltavioContent {
        public static final String LOG_TAG = "tracker_command_state_led";
        public static final String TABLE_NAME = "tracker_command_state_led";
        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * Creates the table in its current schema. The column order here is the order that
         * positional INSERT ... SELECT statements in upgradeTable rely on, so new columns must be
         * added at the end.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            // _id is the only key and is assigned by SQLite, which is why the bulk insert leaves
            // it out.
            HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); HelperFunctionsKt.appendColumnType(Columns.END_TIME,sb, ", ");
            // The last column ends with ");" instead of ", ", so it is appended by hand rather
            // than through appendColumnType.
            HelperFunctionsKt.appendColumnName(Columns.STARTED_AT,sb, " "); sb.append(Columns.STARTED_AT.getType()).append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Upgrade steps run in sequence, each lifting oldVersion to the version it produces. A
         * database at version 3 or 4 therefore passes through both rebuild steps.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int neededVersion = newVersion;
            // Below version 3 no data is kept: the table is dropped and rebuilt in the current
            // schema. The early return also skips the version check at the end, so any newVersion
            // is accepted here.
            if(oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Rebuild for version 5, which adds end_time after parentid.
            if(oldVersion < 5) {
                // update pattern: create new tmp table with new Schema from old.
                // copy data to tmp table.
                // remove old table.
                // rename tmp table.

                final String tmp_table_name = TABLE_NAME + "_tmp";
                // This must be the version 5 schema, not the current one, because the next step
                // adds started_at on top of it.
                StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + tmp_table_name + " (");
                    HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
                    HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
                    // end_time is the last column in this schema, so the statement closes here.
                    HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); sb.append(Columns.END_TIME.getType()).append(");");
                db.execSQL(sb.toString());

                StringBuilder insertSb = new StringBuilder();
                // The SELECT has no column list on the target, so values go in by position. The
                // selected columns must stay in the same order as the tmp table.
                insertSb.append("INSERT INTO  " + tmp_table_name + " SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,insertSb, " "); insertSb.append(Columns.PARENTID.getType())
                    .append(", -1 FROM ").append(TABLE_NAME).append(";");

                // Order matters: rows are copied before the old table is dropped, and the drop
                // must come before the rename or the name would still be taken.
                HelperFunctionsKt.executeStatements(db, insertSb.toString(), "DROP TABLE " + TABLE_NAME + ";",
                        "ALTER TABLE " + tmp_table_name + " RENAME TO " + TABLE_NAME + ";");
                // Lets the next step start from version 5.
                oldVersion = 5;
            }

            // Rebuild for version 37, which adds started_at after end_time.
            if(oldVersion < 37) {
                // update pattern: create new tmp table with new Schema from old.
                // copy data to tmp table.
                // remove old table.
                // rename tmp table.

                final String tmp_table_name = TABLE_NAME + "_tmp";
                StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + tmp_table_name + " (");
                HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); HelperFunctionsKt.appendColumnType(Columns.END_TIME,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STARTED_AT,sb, " "); sb.append(Columns.STARTED_AT.getType()).append(");");
                db.execSQL(sb.toString());

                StringBuilder insertSb = new StringBuilder();
                insertSb.append("INSERT INTO  " + tmp_table_name + " SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,insertSb, ", ");
                // The constant -1 fills started_at for every copied row.
                HelperFunctionsKt.appendColumnName(Columns.END_TIME,insertSb, " "); insertSb.append(Columns.END_TIME.getType())
                        .append(", -1 FROM ").append(TABLE_NAME).append(";");

                HelperFunctionsKt.executeStatements(db, insertSb.toString(), "DROP TABLE " + TABLE_NAME + ";",
                        "ALTER TABLE " + tmp_table_name + " RENAME TO " + TABLE_NAME + ";");
                // Lets the final check compare against version 37.
                oldVersion = 37;
            }

            // neededVersion is the larger of the reached and requested versions, so it differs
            // from newVersion only when oldVersion is now above newVersion. For example, old 40
            // and new 38 give 40 and throw; old 10 and new 38 reach 37 and pass; old 10 and new 20
            // also reach 37 and throw, after the table has already been rebuilt.
            neededVersion  = oldVersion < newVersion ? newVersion : oldVersion;
            if (neededVersion != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatNumber("Error upgrading the database to version ", newVersion));
            }
        }

        /**
         * Builds an INSERT for every column except _id. The eleven placeholders match the eleven
         * listed columns in order, and bindValuesInBulkInsert binds them by the same 1-based
         * positions.
         */
        public static String getBulkInsertString() {
            StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PENDING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TIMEOUT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMAINING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.END_TIME, sb, ", ");
            // Adding a column means adding both a name here and a "?" here, and a bind call at the
            // matching index.
            sb.append(Columns.STARTED_AT.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row of values to a statement built from getBulkInsertString. Missing or null
         * text values are stored as empty strings, not NULL.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String _remoteId = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, _remoteId != null ? _remoteId : "");
            String _version = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, _version != null ? _version : "");
            // Numeric values are read as boxed Long or Double and unboxed on binding, so each
            // numeric column must be present and non-null in values or the call throws.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.ACTIVE.getName()));
            statement.bindLong(5, values.getAsLong(Columns.PENDING.getName()));
            statement.bindDouble(6, values.getAsDouble(Columns.TIMEOUT.getName()));
            statement.bindDouble(7, values.getAsDouble(Columns.REMAINING.getName()));
            String parenttype = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(8, parenttype != null ? parenttype : "");
            statement.bindLong(9, values.getAsLong(Columns.PARENTID.getName()));
            statement.bindDouble(10, values.getAsDouble(Columns.END_TIME.getName()));
            statement.bindDouble(11, values.getAsDouble(Columns.STARTED_AT.getName()));
        }

        /**
         * The mime type of a directory of items.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The mime type of a single item in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        // Various useful projections on this table.
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.ACTIVE.getName(),
                Columns.PENDING.getName(),
                Columns.TIMEOUT.getName(),
                Columns.REMAINING.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.END_TIME.getName(),
                Columns.STARTED_AT.getName(),
        };

        /**
         * Column names and SQL types for this table. getIndex returns the ordinal, so the
         * declaration order must match PROJECTION and the table's column order; reordering
         * constants changes every index.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            // id set on the server.
            _REMOTE_ID("_remoteId", "text"),
            // version of the object from the server
            _VERSION("_version", "text"),

            // indicates if this entry needs an update on the remote server
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

            ACTIVE("active", "integer"),
            PENDING("pending", "integer"),
            TIMEOUT("timeout", "real"),
            REMAINING("remaining", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            END_TIME("end_time", "real"),
            STARTED_AT("started_at", "real");

            public final String mName;

            public final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            /**
             * Valid as a cursor column index only for cursors queried with PROJECTION, which lists
             * columns in declaration order.
             */
            @Override
            public int getIndex() { return ordinal(); }

            @Override
            public String getType() {
                return mType;
            }
        }
    }

    /**
     * Schema and upgrade steps for the weight_activity_history table.
     */
    public static final class weight_activity_history extends BeltavioContent {
        public static final String LOG_TAG = "weight_activity_history";
        public static final String TABLE_NAME = "weight_activity_history";
        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * Creates the table in its current schema, with _id assigned by SQLite and the remaining
         * columns in enum order.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
            sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            sb.append(Columns.VALUE.getName()).append(" ").append(Columns.VALUE.getType()).append(", ");
            sb.append(Columns.INTERVAL_START.getName()).append(" ").append(Columns.INTERVAL_START.getType()).append(", ");
            sb.append(Columns.INTERVAL_END.getName()).append(" ").append(Columns.INTERVAL_END.getType()).append(", ");
            sb.append(Columns.DATA.getName()).append(" ").append(Columns.DATA.getType()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
            // parentid is the last column, so it closes the statement.
            sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Only one upgrade step exists for this table.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int neededVersion = newVersion;
            // Below version 4 the table is dropped and rebuilt, so all rows are lost, and the
            // early return skips the version check.
            if(oldVersion < 4) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Throws only when oldVersion is above newVersion; for versions 4 and up nothing else
            // changes in the table.
            neededVersion  = oldVersion < newVersion ? newVersion : oldVersion;
            if (neededVersion != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatNumber("Error upgrading the database to version ", newVersion));
            }
        }

        /**
         * INSERT for every column except _id, with nine placeholders matching the nine listed
         * columns in order.
         */
        public static String getBulkInsertString() {
            StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            sb.append(Columns._REMOTE_ID.getName()).append(", ");
            sb.append(Columns._VERSION.getName()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            sb.append(Columns.VALUE.getName()).append(", ");
            sb.append(Columns.INTERVAL_START.getName()).append(", ");
            sb.append(Columns.INTERVAL_END.getName()).append(", ");
            sb.append(Columns.DATA.getName()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row by the 1-based positions of getBulkInsertString. Missing or null text
         * values become empty strings.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String _remoteId = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, _remoteId != null ? _remoteId : "");
            String _version = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, _version != null ? _version : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            // value, interval_start, interval_end and parentid are unboxed on binding, so they
            // must be present and non-null in values.
            statement.bindLong(4, values.getAsLong(Columns.VALUE.getName()));
            statement.bindDouble(5, values.getAsDouble(Columns.INTERVAL_START.getName()));
            statement.bindDouble(6, values.getAsDouble(Columns.INTERVAL_END.getName()));
            String data = values.getAsString(Columns.DATA.getName());
            statement.bindString(7, data != null ? data : "");
            String parenttype = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(8, parenttype != null ? parenttype : "");
            statement.bindLong(9, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * The mime type of a directory of items.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The mime type of a single item in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        // Various useful projections on this table.
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.VALUE.getName(),
                Columns.INTERVAL_START.getName(),
                Columns.INTERVAL_END.getName(),
                Columns.DATA.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
        };


        /**
         * Column metadata for this table. Ordinals double as indexes, so declaration order must
         * match PROJECTION and the table.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            // id set on the server.
            _REMOTE_ID("_remoteId", "text"),
            // version of the object from the server
            _VERSION("_version", "text"),

            // indicates if this entry needs an update on the remote server
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

            VALUE("value", "integer"),
            INTERVAL_START("interval_start", "real"),
            INTERVAL_END("interval_end", "real"),
            DATA("data", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;

            public final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public int getIndex() { return ordinal(); }

            @Override
            public String getType() {
                return mType;
            }
        }
    }

}
