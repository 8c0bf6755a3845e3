package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

public abstract class BeltavioContent {

    /**
     * The content:// style URL for this provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);

    /**
     * Activity setting class
     */
    public static final class activity_setting extends BeltavioContent {
        public activity_setting(){}

        /**
         * This is the simple class name, "activity_setting", the same text as TABLE_NAME.
         */
        public static final String LOG_TAG = activity_setting.class.getSimpleName();

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "activity_setting";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * activity setting.
         */
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * The available columns.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * This is a primary key and needed by the Android framework.
             */
            _ID("_id",                      "integer"),

            /**
             * Remote id
             */
            _REMOTE_ID("_remoteId",         "text"),

            /**
             * Version
             */
            _VERSION("_version",            "text"),

            /**
             * A flag if there are unsent changes
             *
             */
            REMOTE_NEEDS_UPDATE("remote_needs_update",         "integer"),

            /**
             * Daily goal
             */
            DAILY_GOAL("daily_goal",       "integer"),

            /**
             * Parent ID
             */
            PARENTID("parentid",       "text"),
            /**
             * Parent Type
             */
            PARENTTYPE("parenttype",       "text"),

            /**
             * Daily distance goal
             */
            DAILY_DISTANCE_GOAL("daily_distance_goal",       "integer"),

            /**
             * Daily activity minutes goal
             */
            DAILY_ACTIVE_MINUTES_GOAL("daily_active_minutes_goal",       "integer"),

            /**
             * The lone semicolon ends the constant list. New columns go just above it, at the end,
             * so existing ordinals stay unchanged.
             */
            ;

            public final String mName;

            public final String mType;

            /**
             * Class constructor
             *
             * @param name the name for this column
             * @param type the type of this column
             */
            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex() {
                // The index equals declaration order, which also matches PROJECTION order. So a
                // cursor queried with PROJECTION has this column at getIndex(). Reordering or
                // inserting constants shifts every later index and bind position.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * All the columns in a table definition for database creation.
         */
        public static final String[] PROJECTION = new String[] {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.DAILY_GOAL.getName(),
                Columns.PARENTID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.DAILY_DISTANCE_GOAL.getName(),
                Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()
        };

        /**
         * Binds the values to the bulk insert statement
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {

            // Bind positions start at 1 and skip _id, so position n is the column with ordinal n.
            // They must follow the column order of getBulkInsertString, because both are used on
            // the same statement. A missing or null text value is stored as an empty string, never
            // as SQL NULL.
            String tempString_REMOTE_ID = values.getAsString(Columns._REMOTE_ID.getName());
            if (tempString_REMOTE_ID == null) {
                tempString_REMOTE_ID = "";
            }
            statement.bindString(1, tempString_REMOTE_ID);

            String tempString__VERSION = values.getAsString(Columns._VERSION.getName());
            if (tempString__VERSION == null) {
                tempString__VERSION = "";
            }
            statement.bindString(2, tempString__VERSION);

            // Integer values have no fallback. getAsLong returns null for a missing or
            // unconvertible key, and unboxing that null throws NullPointerException. So every row
            // must carry remote_needs_update, daily_goal, daily_distance_goal and
            // daily_active_minutes_goal.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            statement.bindLong(4, values.getAsLong(Columns.DAILY_GOAL.getName()));

            String tempString_PARENTID = values.getAsString(Columns.PARENTID.getName());
            if (tempString_PARENTID == null) {
                tempString_PARENTID = "";
            }
            statement.bindString(5, tempString_PARENTID);

            String tempString_PARENTTYPE = values.getAsString(Columns.PARENTTYPE.getName());
            if (tempString_PARENTTYPE == null) {
                tempString_PARENTTYPE = "";
            }
            statement.bindString(6, tempString_PARENTTYPE);

            statement.bindLong(7, values.getAsLong(Columns.DAILY_DISTANCE_GOAL.getName()));

            statement.bindLong(8, values.getAsLong(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()));
        }

        /**
         * @return the base bulk insert string
         */
        public static String getBulkInsertString() {
            // _id is left out so SQLite assigns it. The eight placeholders match the eight columns
            // listed and the eight positions bound in bindValuesInBulkInsert. The result reads
            // INSERT INTO activity_setting ( _remoteId, _version, ..., daily_active_minutes_goal )
            // VALUES (?, ?, ?, ?, ?, ?, ?, ?).
            final StringBuilder insertString = new StringBuilder("INSERT INTO ")
                    .append(TABLE_NAME).append(" ( ");
            insertString.append(Columns._REMOTE_ID.getName()).append(", ");
            insertString.append(Columns._VERSION.getName()).append(", ");
            insertString.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            insertString.append(Columns.DAILY_GOAL.getName()).append(", ");
            insertString.append(Columns.PARENTID.getName()).append(", ");
            insertString.append(Columns.PARENTTYPE.getName()).append(", ");
            insertString.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(", ");
            insertString.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName())
                        .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return insertString.toString();
        }

        /**
         * Creates the table
         *
         * @param db The database
         */
        public static void createTable(final SQLiteDatabase db) {
            // The statement reads CREATE TABLE activity_setting (_id integer PRIMARY KEY
            // AUTOINCREMENT, _remoteId text, ..., daily_active_minutes_goal integer);. It has no
            // IF NOT EXISTS, so it fails if the table is already there.
            final StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            builder.append(Columns._ID.getName()).append(" ");
            // _id is the only column with a constraint. With AUTOINCREMENT, SQLite never reuses
            // the id of a deleted row.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            builder.append(Columns._REMOTE_ID.getName()).append(" ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            builder.append(Columns._VERSION.getName()).append(" ");
            builder.append(Columns._VERSION.getType()).append(", ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            builder.append(Columns.DAILY_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_GOAL.getType()).append(", ");
            builder.append(Columns.PARENTID.getName()).append(" ");
            builder.append(Columns.PARENTID.getType()).append(", ");
            builder.append(Columns.PARENTTYPE.getName()).append(" ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            builder.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_DISTANCE_GOAL.getType()).append(", ");
            builder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Called when the database gets upgraded
         *

         * @param db The database
         * @param oldV The old database version
         * @param newV The new database version
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldV, final int newV) {

            //If the database (or table) does not yet exist, create it
            if (oldV < 1) {
                // Versions below 1 get a fresh table with every current column. The early return
                // skips the version check below, so this path never throws.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + ", data will be lost!");

                // Drop the old table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Create a new table
                createTable(db);
                return;
            }

            //If the distance and active minutes goals are not yet part of the schema, add them
            if (oldV < 23) {

                // Create a temp table
                final StringBuilder beginBuilder = new StringBuilder("CREATE TABLE ");
                // This CREATE has no IF NOT EXISTS, so a leftover activity_setting_tmp table makes
                // it fail. The steps must run as create, copy, drop, rename: dropping before the
                // copy would lose the rows, and the rename needs the old name to be free.
                beginBuilder.append(TABLE_NAME + "_tmp");
                beginBuilder.append(" (");
                beginBuilder.append(Columns._ID.getName()).append(" ");
                beginBuilder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                beginBuilder.append(Columns._REMOTE_ID.getName()).append(" ");
                beginBuilder.append(Columns._REMOTE_ID.getType()).append(", ");
                beginBuilder.append(Columns._VERSION.getName()).append(" ");
                beginBuilder.append(Columns._VERSION.getType()).append(", ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_GOAL.getType()).append(", ");
                beginBuilder.append(Columns.PARENTID.getName()).append(" ");
                beginBuilder.append(Columns.PARENTID.getType()).append(", ");
                beginBuilder.append(Columns.PARENTTYPE.getName()).append(" ");
                beginBuilder.append(Columns.PARENTTYPE.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_DISTANCE_GOAL.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getType());
                beginBuilder.append(");");
                db.execSQL(beginBuilder.toString());

                // Copy the data
                final StringBuilder builder4copy = new StringBuilder();
                // _id is copied explicitly, so every existing row keeps its primary key in the
                // rebuilt table.
                builder4copy.append("INSERT INTO  ");
                builder4copy.append(TABLE_NAME + "_tmp");
                builder4copy.append(" ");
                builder4copy.append("SELECT ");
                // SQLite reads each type word after a column name as a column alias, so the copied
                // values are unchanged. The INSERT has no column list and fills the _tmp columns
                // by position, so this SELECT list must follow the temp table's column order
                // exactly, with the literals last.
                builder4copy.append(Columns._ID.getName()).append(" ");
                builder4copy.append(Columns._ID.getType()).append(", ");
                builder4copy.append(Columns._REMOTE_ID.getName()).append(" ");
                builder4copy.append(Columns._REMOTE_ID.getType()).append(", ");
                builder4copy.append(Columns._VERSION.getName()).append(" ");
                builder4copy.append(Columns._VERSION.getType()).append(", ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                builder4copy.append(Columns.DAILY_GOAL.getName()).append(" ");
                builder4copy.append(Columns.DAILY_GOAL.getType()).append(", ");

                builder4copy.append(Columns.PARENTID.getName()).append(" ");
                builder4copy.append(Columns.PARENTID.getType()).append(", ");
                builder4copy.append(Columns.PARENTTYPE.getName()).append(" ");
                builder4copy.append(Columns.PARENTTYPE.getType());
                builder4copy.append(", ");
                // The new goal columns start at -1
                builder4copy.append("-1, -1");
                builder4copy.append(" FROM ");
                builder4copy.append(TABLE_NAME);
                builder4copy.append(";");

                // Execute the statement
                db.execSQL(builder4copy.toString());
                // Drop the old table
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // Rename the new table to be the correct table name
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // The rebuilt table now matches schema version 23, so any step keyed on a higher
                // version must come after this block.
                oldV = 23;
            }

            // Versions above this table's last migration need no table change, so oldV jumps
            // straight to newV.
            if (oldV < newV)
            {
                oldV = newV;
            }

            // Check if the update path completed successfully
            if (oldV != newV)
            {
                // Reached when newV is lower than the version this method arrives at. Example:
                // oldV 30 with newV 25. Another: oldV 5 with newV 10, where the migration has
                // already set oldV to 23. In that second case the table has already been rebuilt
                // when this throws.
                throw new IllegalStateException("Error upgrading the database to version " + newV);
            }

        }

    }

    /**
     * Device HW report class
     */
    public static final class device_hw_report extends BeltavioContent {
        public device_hw_report(){}

        /**
         * This is the simple class name, "device_hw_report", the same text as TABLE_NAME.
         */
        public static final String LOG_TAG = device_hw_report.class.getSimpleName();

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "device_hw_report";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * device hardware report.
         */
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * The available columns.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * This is a primary key and needed by the Android framework.
             */
            _ID("_id",                      "integer"),

            /**
             * Remote id
             */
            _REMOTE_ID("_remoteId",         "text"),

            /**
             * Version
             */
            _VERSION("_version",            "text"),

            /**
             * A flag if there are unsent changes remote_needs_update
             *
             */
            REMOTE_NEEDS_UPDATE("remote_needs_update",         "integer"),

            /**
             * Battery level
             */
            BATTERY_LEVEL("battery_level",       "integer"),

            /**
             * Time (timestamp)
             */
            TIME("time",       "real"),

            /**
             * Hardware status
             */
            HW_STATUS("hw_status",   "text"),

            /**
             * Parent Type
             */
            PARENTTYPE("parenttype",   "text"),

            /**
             * Parent id
             */
            PARENTID("parentid",   "integer"),

            /**
             * temperature state
             */
            TEMPERATURE_STATE("temperature_state","text"),

            /**
             * Clip mounted state
             */
            CLIP_MOUNTED_STATE("clip_mounted_state", "integer");


            public final String mName;

            public final String mType;

            /**
             * Class constructor
             *
             * @param name the name for this column
             * @param type the type of this column
             */
            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex() {
                // The index equals declaration order, which also matches PROJECTION order. So a
                // cursor queried with PROJECTION has this column at getIndex(). Reordering or
                // inserting constants shifts every later index and bind position.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * All the columns in a table definition for database creation.
         */
        public static final String[] PROJECTION = new String[] {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.BATTERY_LEVEL.getName(),
                Columns.TIME.getName(),
                Columns.HW_STATUS.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.TEMPERATURE_STATE.getName(),
                Columns.CLIP_MOUNTED_STATE.getName()
        };

        /**
         * Binds the values to the bulk insert statement
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {

            // Bind positions start at 1 and skip _id, so position n is the column with ordinal n.
            // They must follow the column order of getBulkInsertString. A missing or null text
            // value is stored as an empty string, never as SQL NULL.
            String tempString_REMOTE_ID = values.getAsString(Columns._REMOTE_ID.getName());
            if (tempString_REMOTE_ID == null) {
                tempString_REMOTE_ID = "";
            }
            statement.bindString(1, tempString_REMOTE_ID);

            String tempString__VERSION = values.getAsString(Columns._VERSION.getName());
            if (tempString__VERSION == null) {
                tempString__VERSION = "";
            }
            statement.bindString(2, tempString__VERSION);

            // Integer and real values have no fallback. A missing or unconvertible key gives null,
            // and unboxing it throws NullPointerException. So every row must carry
            // remote_needs_update, battery_level, time, parentid and clip_mounted_state.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            statement.bindLong(4, values.getAsLong(Columns.BATTERY_LEVEL.getName()));

            // time is a real column, so it is bound with bindDouble.
            statement.bindDouble(5, values.getAsDouble(Columns.TIME.getName()));

            String tempString_HW_STATUS = values.getAsString(Columns.HW_STATUS.getName());
            if (tempString_HW_STATUS == null) {
                tempString_HW_STATUS = "";
            }
            statement.bindString(6, tempString_HW_STATUS);

            String tempString_PARENTTYPE = values.getAsString(Columns.PARENTTYPE.getName());
            if (tempString_PARENTTYPE == null) {
                tempString_PARENTTYPE = "";
            }
            statement.bindString(7, tempString_PARENTTYPE);

            // parentid is an integer column here and is bound with bindLong, while
            // activity_setting stores it as text.
            statement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));

            String tempString_TEMPERATURE_STATE = values.getAsString(Columns.TEMPERATURE_STATE.getName());
            if (tempString_TEMPERATURE_STATE == null) {
                tempString_TEMPERATURE_STATE = "";
            }
            statement.bindString(9, tempString_TEMPERATURE_STATE);

            statement.bindLong(10, values.getAsLong(Columns.CLIP_MOUNTED_STATE.getName()));
        }

        /**
         * @return the base bulk insert string
         */
        public static String getBulkInsertString() {
            // _id is left out so SQLite assigns it. The ten placeholders match the ten columns
            // listed and the ten positions bound in bindValuesInBulkInsert.
            final StringBuilder insertString = new StringBuilder("INSERT INTO ")
                    .append(TABLE_NAME).append(" ( ");
            insertString.append(Columns._REMOTE_ID.getName()).append(", ");
            insertString.append(Columns._VERSION.getName()).append(", ");
            insertString.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            insertString.append(Columns.BATTERY_LEVEL.getName()).append(", ");
            insertString.append(Columns.TIME.getName()).append(", ");
            insertString.append(Columns.HW_STATUS.getName()).append(", ");
            insertString.append(Columns.PARENTTYPE.getName()).append(", ");
            insertString.append(Columns.PARENTID.getName()).append(", ");
            insertString.append(Columns.TEMPERATURE_STATE.getName()).append(", ");
            insertString.append(Columns.CLIP_MOUNTED_STATE.getName())
                        .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return insertString.toString();
        }

        /**
         * Creates the table
         *
         * @param db The database
         */
        public static void createTable(final SQLiteDatabase db) {
            // The statement reads CREATE TABLE device_hw_report (_id integer PRIMARY KEY
            // AUTOINCREMENT, ..., clip_mounted_state integer);. It has no IF NOT EXISTS, so it
            // fails if the table is already there.
            final StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            builder.append(Columns._ID.getName()).append(" ");
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            builder.append(Columns._REMOTE_ID.getName()).append(" ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            builder.append(Columns._VERSION.getName()).append(" ");
            builder.append(Columns._VERSION.getType()).append(", ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            builder.append(Columns.BATTERY_LEVEL.getName()).append(" ");
            builder.append(Columns.BATTERY_LEVEL.getType()).append(", ");
            builder.append(Columns.TIME.getName()).append(" ");
            builder.append(Columns.TIME.getType()).append(", ");
            builder.append(Columns.HW_STATUS.getName()).append(" ");
            builder.append(Columns.HW_STATUS.getType()).append(", ");
            builder.append(Columns.PARENTTYPE.getName()).append(" ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            builder.append(Columns.PARENTID.getName()).append(" ");
            builder.append(Columns.PARENTID.getType()).append(", ");
            builder.append(Columns.TEMPERATURE_STATE.getName()).append(" ");
            builder.append(Columns.TEMPERATURE_STATE.getType()).append(", ");
            builder.append(Columns.CLIP_MOUNTED_STATE.getName()).append(" ");
            builder.append(Columns.CLIP_MOUNTED_STATE.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Called when the database gets upgraded
         *
         *
         * @param db The database
         * @param oldV The old database version
         * @param newV The new database version
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldV, final int newV) {

            //If the database (or table) does not yet exist, create it
            if (oldV < 1) {
                // Versions below 1 get a fresh table with every current column. The early return
                // skips the version check below, so this path never throws.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + ", data will be lost!");

                // Drop the old table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Create a new table
                createTable(db);

                return;
            }

            //If temperature and clip state are not yet part of the schema, add them
            if (oldV < 12) {

                // Create a temp table
                final StringBuilder beginBuilder = new StringBuilder("CREATE TABLE ");
                // This CREATE has no IF NOT EXISTS, so a leftover device_hw_report_tmp table makes
                // it fail. The steps must run as create, copy, drop, rename: dropping before the
                // copy would lose the rows, and the rename needs the old name to be free.
                beginBuilder.append(TABLE_NAME + "_tmp");
                beginBuilder.append(" (");
                beginBuilder.append(Columns._ID.getName()).append(" ");
                beginBuilder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                beginBuilder.append(Columns._REMOTE_ID.getName()).append(" ");
                beginBuilder.append(Columns._REMOTE_ID.getType()).append(", ");
                beginBuilder.append(Columns._VERSION.getName()).append(" ");
                beginBuilder.append(Columns._VERSION.getType()).append(", ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                beginBuilder.append(Columns.BATTERY_LEVEL.getName()).append(" ");
                beginBuilder.append(Columns.BATTERY_LEVEL.getType()).append(", ");
                beginBuilder.append(Columns.TIME.getName()).append(" ");
                beginBuilder.append(Columns.TIME.getType()).append(", ");
                beginBuilder.append(Columns.HW_STATUS.getName()).append(" ");
                beginBuilder.append(Columns.HW_STATUS.getType()).append(", ");
                beginBuilder.append(Columns.PARENTTYPE.getName()).append(" ");
                beginBuilder.append(Columns.PARENTTYPE.getType()).append(", ");
                beginBuilder.append(Columns.PARENTID.getName()).append(" ");
                beginBuilder.append(Columns.PARENTID.getType()).append(", ");
                beginBuilder.append(Columns.TEMPERATURE_STATE.getName()).append(" ");
                beginBuilder.append(Columns.TEMPERATURE_STATE.getType()).append(", ");
                beginBuilder.append(Columns.CLIP_MOUNTED_STATE.getName()).append(" ");
                beginBuilder.append(Columns.CLIP_MOUNTED_STATE.getType());
                beginBuilder.append(");");
                db.execSQL(beginBuilder.toString());

                // Copy the data
                final StringBuilder builder4copy = new StringBuilder();
                builder4copy.append("INSERT INTO  ");
                builder4copy.append(TABLE_NAME + "_tmp");
                builder4copy.append(" ");
                builder4copy.append("SELECT ");
                // SQLite reads each type word after a column name as a column alias, so the copied
                // values are unchanged. The INSERT has no column list and fills the _tmp columns
                // by position, so this SELECT list must follow the temp table's column order
                // exactly, with the literals last.
                builder4copy.append(Columns._ID.getName()).append(" ");
                builder4copy.append(Columns._ID.getType()).append(", ");
                builder4copy.append(Columns._REMOTE_ID.getName()).append(" ");
                builder4copy.append(Columns._REMOTE_ID.getType()).append(", ");
                builder4copy.append(Columns._VERSION.getName()).append(" ");
                builder4copy.append(Columns._VERSION.getType()).append(", ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                builder4copy.append(Columns.BATTERY_LEVEL.getName()).append(" ");
                builder4copy.append(Columns.BATTERY_LEVEL.getType()).append(", ");
                builder4copy.append(Columns.TIME.getName()).append(" ");
                builder4copy.append(Columns.TIME.getType()).append(", ");
                builder4copy.append(Columns.HW_STATUS.getName()).append(" ");
                builder4copy.append(Columns.HW_STATUS.getType()).append(", ");

                builder4copy.append(Columns.PARENTTYPE.getName()).append(" ");
                builder4copy.append(Columns.PARENTTYPE.getType()).append(", ");
                builder4copy.append(Columns.PARENTID.getName()).append(" ");
                builder4copy.append(Columns.PARENTID.getType());
                builder4copy.append(", ");
                // Empty temperature state and -1 for the clip mounted state
                builder4copy.append("'', -1");
                builder4copy.append(" FROM ");
                builder4copy.append(TABLE_NAME);
                builder4copy.append(";");

                // Execute the statement
                db.execSQL(builder4copy.toString());
                // Drop the old table
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // Rename the new table to be the correct table name
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // The rebuilt table now matches schema version 12, so any step keyed on a higher
                // version must come after this block.
                oldV = 12;
            }

            // Versions above this table's last migration need no table change, so oldV jumps
            // straight to newV.
            if (oldV < newV)
            {
                oldV = newV;
            }

            // Check if the update path completed successfully
            if (oldV != newV)
            {
                // Reached when newV is lower than the version this method arrives at. Example:
                // oldV 20 with newV 15. Another: oldV 5 with newV 10, where the migration has
                // already set oldV to 12. In that second case the table has already been rebuilt
                // when this throws.
                throw new IllegalStateException("Error upgrading the database to version " + newV);
            }

        }

    }

}
