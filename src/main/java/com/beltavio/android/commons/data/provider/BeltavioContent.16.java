package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import static obfuscated.HelperFunctionsKt.appendColumnName;
import static obfuscated.HelperFunctionsKt.appendColumnType;
import static obfuscated.HelperFunctionsKt.buildUriFromBuilder;
import static obfuscated.HelperFunctionsKt.buildUriWithParts;
import static obfuscated.HelperFunctionsKt.concatParts;
import static obfuscated.HelperFunctionsKt.concatToBuilder;
import static obfuscated.HelperFunctionsKt.concatWithNumber;
import static obfuscated.HelperFunctionsKt.executeStatements;
import static obfuscated.HelperFunctionsKt.startBuilder;

/**
 * Each nested class describes one table of the provider: its content URI, MIME types, table name
 * and columns. For geofence it also covers how to create the table, bulk insert into it and
 * upgrade it.
 */
public abstract class BeltavioContent {

    /**
     * The Universal Resource Identifier of the root of the Beltavio Content
     * Provider
     */
    public static final Uri CONTENT_URI = buildUriFromBuilder(startBuilder("content://"), BeltavioProvider.AUTHORITY);

    /**
     * The table 'geofence'
     */
    public static final class geofence extends BeltavioContent {

        public static final String LOG_TAG = "geofence";

        /**
         * The columns of the geofence table.
         */
        public static enum Columns implements ColumnMetadata {
            /**
             * Each constant pairs a column name with its SQLite type. The type text is written as
             * given into the CREATE TABLE statements.
             */
            _ID ("_id", "integer"),
            _REMOTE_ID ("_remoteId", "text"),
            _VERSION ("_version", "text"),
            REMOTE_NEEDS_UPDATE ("remote_needs_update", "integer"),
            SHAPE ("shape", "text"),
            COORDS ("coords", "text"),
            RADIUS ("radius", "real"),
            TRIGGER ("trigger", "text"),
            ACTIVE ("active", "integer"),
            PARENTTYPE ("parenttype", "text"),
            PARENTID ("parentid", "integer"),
            NAME ("name", "text"),
            ICON ("icon", "text"),
            SOURCE_GEOFENCE_ID ("source_geofence_id", "text"),
            SSIDS ("ssids", "text");

            private Columns(final String name, final String type)
            {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex()
            {
                // The declaration order of these constants is the column index, so reordering or
                // inserting a constant shifts every index after it. PROJECTION, createTable and
                // the upgrade steps all list the columns in this same order.
                return this.ordinal();
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }


            public final String mName;
            public final String mType;
        }

        /**
         * Content uri of this table
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", "geofence");

        /**
         * MIME type of a directory of rows
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-geofence";

        /**
         * MIME type of a single row
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-geofence";

        /**
         * The table name
         */
        public static final String TABLE_NAME = "geofence";

        /**
         * The projection holding all columns of this table
         */
        public static final String[] PROJECTION =
            {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.SHAPE.getName(),
                Columns.COORDS.getName(),
                Columns.RADIUS.getName(),
                Columns.TRIGGER.getName(),
                Columns.ACTIVE.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.NAME.getName(),
                Columns.ICON.getName(),
                Columns.SOURCE_GEOFENCE_ID.getName(),
                Columns.SSIDS.getName()
            };

        /**
         * Creates the geofence table
         *
         * @param db
         *            the database
         */
        public static void createTable(final SQLiteDatabase db) {
            final StringBuilder query = startBuilder("CREATE TABLE ");
            query.append(TABLE_NAME).append(" (");
            appendColumnName(Columns._ID, query, " ");
            // AUTOINCREMENT makes SQLite never reuse an _id, even after the row holding the
            // highest id has been deleted.
            appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

            appendColumnName(Columns._REMOTE_ID, query, " ");
            appendColumnType(Columns._REMOTE_ID, query, ", ");

            appendColumnName(Columns._VERSION, query, " ");
            appendColumnType(Columns._VERSION, query, ", ");

            appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
            appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

            appendColumnName(Columns.SHAPE, query, " ");
            appendColumnType(Columns.SHAPE, query, ", ");

            appendColumnName(Columns.COORDS, query, " ");
            appendColumnType(Columns.COORDS, query, ", ");

            appendColumnName(Columns.RADIUS, query, " ");
            appendColumnType(Columns.RADIUS, query, ", ");

            appendColumnName(Columns.TRIGGER, query, " ");
            appendColumnType(Columns.TRIGGER, query, ", ");

            appendColumnName(Columns.ACTIVE, query, " ");
            appendColumnType(Columns.ACTIVE, query, ", ");

            appendColumnName(Columns.PARENTTYPE, query, " ");
            appendColumnType(Columns.PARENTTYPE, query, ", ");

            appendColumnName(Columns.PARENTID, query, " ");
            appendColumnType(Columns.PARENTID, query, ", ");

            appendColumnName(Columns.NAME, query, " ");
            appendColumnType(Columns.NAME, query, ", ");

            appendColumnName(Columns.ICON, query, " ");
            appendColumnType(Columns.ICON, query, ", ");

            appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
            appendColumnType(Columns.SOURCE_GEOFENCE_ID, query, ", ");

            appendColumnName(Columns.SSIDS, query, " ");
            // The last column is appended without the trailing separator so that the list closes
            // with ");". A new column has to go before this one, or take over the closing part.
            query.append(Columns.SSIDS.getType());
            query.append(");");

            db.execSQL(query.toString());
        }

        /**
         * Creates the insert query
         *
         * @return the insert query
         */
        public static String getBulkInsertString() {
            // _ID is left out so that SQLite assigns it. The list names 14 columns, and the VALUES
            // clause must carry exactly 14 placeholders (4 on the first line, 10 on the second),
            // matching indexes 1 to 14 bound in bindValuesInBulkInsert.
            final StringBuilder query = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");

            appendColumnName(Columns._REMOTE_ID, query, ", ");
            appendColumnName(Columns._VERSION, query, ", ");
            appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, ", ");
            appendColumnName(Columns.SHAPE, query, ", ");
            appendColumnName(Columns.COORDS, query, ", ");
            appendColumnName(Columns.RADIUS, query, ", ");
            appendColumnName(Columns.TRIGGER, query, ", ");
            appendColumnName(Columns.ACTIVE, query, ", ");
            appendColumnName(Columns.PARENTTYPE, query, ", ");
            appendColumnName(Columns.PARENTID, query, ", ");
            appendColumnName(Columns.NAME, query, ", ");
            appendColumnName(Columns.ICON, query, ", ");
            appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, ", ");
            query.append(Columns.SSIDS.getName()).append(" ) VALUES (?, ?, ?, ?");
            query.append(", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return query.toString();
        }

        /**
         * Binds the values in the statement
         *
         * @param statement
         *            the statement
         * @param values
         *            the content values
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {
            // Parameter indexes are 1-based and follow the column order of getBulkInsertString,
            // which starts at _REMOTE_ID. A null or absent text value is stored as an empty
            // string, never as NULL.
            String temp;

            temp = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, temp == null ? "" : temp);

            temp = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, temp == null ? "" : temp);

            // getAsLong returns a boxed Long, so an absent value unboxes null and throws
            // NullPointerException. Unlike the text columns, REMOTE_NEEDS_UPDATE, RADIUS, ACTIVE
            // and PARENTID must therefore always be present in values.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            temp = values.getAsString(Columns.SHAPE.getName());
            statement.bindString(4, temp == null ? "" : temp);

            temp = values.getAsString(Columns.COORDS.getName());
            statement.bindString(5, temp == null ? "" : temp);

            statement.bindDouble(6, values.getAsDouble(Columns.RADIUS.getName()));

            temp = values.getAsString(Columns.TRIGGER.getName());
            statement.bindString(7, temp == null ? "" : temp);

            statement.bindLong(8, values.getAsLong(Columns.ACTIVE.getName()));

            temp = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(9, temp == null ? "" : temp);

            statement.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));

            temp = values.getAsString(Columns.NAME.getName());
            statement.bindString(11, temp == null ? "" : temp);

            temp = values.getAsString(Columns.ICON.getName());
            statement.bindString(12, temp == null ? "" : temp);

            temp = values.getAsString(Columns.SOURCE_GEOFENCE_ID.getName());
            statement.bindString(13, temp == null ? "" : temp);

            temp = values.getAsString(Columns.SSIDS.getName());
            statement.bindString(14, temp == null ? "" : temp);
        }

        /**
         * Upgrades the table
         *
         * @param db
         *            the database
         * @param oldVersion
         *            the version of the old db
         * @param newVersion
         *            the version for the new db
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Each step below raises version to the schema it produced, so an old table passes
            // through every later step in order. For example, a table at version 10 is rebuilt at
            // 14, then 40, then 42.
            int version = oldVersion;

            // Below version 3 no rows are copied: the table is dropped and created fresh with the
            // current schema. The method then returns before the version check at the end.
            if (version < 3) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", version, " to ", newVersion, ", data will be lost!"));
                // IF EXISTS keeps this from failing when the table was never created. Every
                // existing geofence row is lost here, which the log line above reports under
                // LOG_TAG.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Columns are added by rebuilding the table: create geofence_tmp with the new schema,
            // copy the rows, drop the old table and rename the copy. Every step reuses the same
            // temporary name and creates it without IF NOT EXISTS, so each step must rename it
            // away before the next one starts.
            if (version < 14) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");

                appendColumnName(Columns.ICON, query, " ");
                query.append(Columns.ICON.getType());
                query.append(");");
                // This schema stops at ICON: 13 columns, without SOURCE_GEOFENCE_ID and SSIDS,
                // which the later steps add.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                // INSERT ... SELECT fills the target columns by position, so this select list must
                // follow the temp table's column order. Here 11 copied columns plus two ''
                // literals for NAME and ICON make up its 13 columns.
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                stmt.append(Columns.PARENTID.getType());
                stmt.append(", '', ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                // The statements are passed as copy, drop, rename. Dropping first would lose the
                // rows before they could be read, and renaming first would clash with the existing
                // table name.
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 14;
            }

            if (version < 40) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");


                appendColumnName(Columns.ICON, query, " ");
                appendColumnType(Columns.ICON, query, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
                query.append(Columns.SOURCE_GEOFENCE_ID.getType());
                query.append(");");
                // This schema has 14 columns, adding SOURCE_GEOFENCE_ID after ICON.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                appendColumnType(Columns.PARENTID, stmt, ", ");

                appendColumnName(Columns.NAME, stmt, " ");
                appendColumnType(Columns.NAME, stmt, ", ");

                appendColumnName(Columns.ICON, stmt, " ");
                stmt.append(Columns.ICON.getType());
                // The 13 copied columns plus one '' for SOURCE_GEOFENCE_ID fill the 14 columns of
                // the temp table.
                stmt.append(", ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                // By this point the table has 14 columns. Any table that went through the previous
                // step arrives here with the same layout.
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 40;
            }

            if (version < 42) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");


                appendColumnName(Columns.ICON, query, " ");
                appendColumnType(Columns.ICON, query, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
                appendColumnType(Columns.SOURCE_GEOFENCE_ID, query, ", ");


                appendColumnName(Columns.SSIDS, query, " ");
                query.append(Columns.SSIDS.getType());
                query.append(");");
                // This schema has 15 columns, adding SSIDS last, which matches the table built by
                // createTable.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                appendColumnType(Columns.PARENTID, stmt, ", ");

                appendColumnName(Columns.NAME, stmt, " ");
                appendColumnType(Columns.NAME, stmt, ", ");

                appendColumnName(Columns.ICON, stmt, " ");
                appendColumnType(Columns.ICON, stmt, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, stmt, " ");
                stmt.append(Columns.SOURCE_GEOFENCE_ID.getType());

                // The 14 copied columns plus one '' for SSIDS fill the 15 columns of the temp
                // table.
                stmt.append(", ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 42;
            }
            // only a table already newer than the requested version is an error
            if (Math.max(version, newVersion) != newVersion) {
                // Every step sets version to its own result whatever newVersion is, so a target
                // below a step's result also ends here. For example, upgrading from 30 to 41
                // rebuilds the table at 42 and then throws. Upgrading from 50 to 45 throws without
                // touching the table.
                throw new IllegalStateException(concatWithNumber("Error upgrading the database to version ", newVersion));
            }

        }

        public geofence() {
        }
    }

    /**
     * The table 'tracker'
     */
    public static final class tracker extends BeltavioContent {

        public static final String LOG_TAG = "tracker";

        /**
         * Content uri of this table
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", "tracker");

        /**
         * MIME type of a directory of rows
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tracker";

        /**
         * MIME type of a single row
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tracker";

        /**
         * The table name
         */
        public static final String TABLE_NAME = "tracker";

        /**
         * The projection holding all columns of this table
         */
        public static final String[] PROJECTION =
            {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.HW_ID.getName(),
                Columns.HW_TYPE.getName(),
                Columns.DEVICE_POS_REPORT.getName(),
                Columns.DEVICE_HW_REPORT.getName(),
                Columns.MODEL_NUMBER.getName(),
                Columns.STATE.getName(),
                Columns.LIVE_TRACKING_STATE.getName(),
                Columns.LED_CONTROL_STATE.getName(),
                Columns.BUZZER_CONTROL_STATE.getName(),
                Columns.HW_EDITION.getName(),
                Columns.BLUETOOTH_MAC.getName(),
                Columns.READ_ONLY.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.LAST_SYNC_TIME.getName(),
                Columns.LED_ENABLED.getName(),
                Columns.STATE_REASON.getName(),
                Columns.CAPABILITIES.getName(),
                Columns.SELF_TEST_AVAILABLE.getName(),
                Columns.SUPPORTED_GEOFENCE_TYPES.getName()
            };


        public tracker() {
        }
    }
}
