package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import static obfuscated.HelperFunctionsKt.buildUriFromBuilder;
import static obfuscated.HelperFunctionsKt.buildUriWithParts;
import static obfuscated.HelperFunctionsKt.concatParts;
import static obfuscated.HelperFunctionsKt.concatToBuilder;
import static obfuscated.HelperFunctionsKt.concatWithNumber;
import static obfuscated.HelperFunctionsKt.startBuilder;

public abstract class BeltavioContent {
    public static final Uri CONTENT_URI = buildUriFromBuilder(startBuilder("content://"), BeltavioProvider.AUTHORITY);

    public static final class geotrace extends BeltavioContent {
        /**
         * getIndex returns the ordinal, so each column's index is its position in this list.
         * Inserting or reordering entries shifts the index of every column after it.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            CAPTION("caption", "text"),
            CAPTURED_AT("captured_at", "real"),
            FORMAT("format", "text"),
            REQUEST_URL("request_url", "text"),
            STORED("stored", "integer"),
            LIKES_TOTAL("likes_total", "integer"),
            LIKES_MONTH("likes_month", "integer"),
            DURATION("duration", "real"),
            DISTANCE("distance", "integer"),
            LIKES_WEEK("likes_week", "integer"),
            LIKES_DAY("likes_day", "integer"),
            LIKED("liked", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            STARTED_AT("started_at", "real"),
            LOCATIONS("locations", "text"),
            LOCAL_PET_IDS("local_pet_ids", "text"),
            TRACKABLE_OBJECT_IDS("trackable_object_ids", "text"),
            LOCAL_IMAGE_IDS("local_image_ids", "text"),
            STATIC_MAP_PATH("static_map_path", "text"),
            IMAGE_IDS("image_ids", "text"),
            LOCATIONS_PATH("locations_path", "text"),
            MAP_PREVIEW_IMAGE_URL("map_preview_image_url", "text"),
            UPLOAD_URL("upload_url", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the position of the entry in this enum.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                // This is only a valid cursor index when the query's projection lists the columns
                // in this same enum order.
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }

    }

    public static final class pet_badge extends BeltavioContent {

        public static final String TABLE_NAME = "pet_badge";
        /**
         * Following the Android content provider convention, the item type describes a single row
         * and the dir type describes a set of rows.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-pet_badge";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-pet_badge";
        /**
         * Table URI built from the shared base URI plus "/" and TABLE_NAME. Renaming the table
         * changes the URI clients must use.
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * The order here must match the Columns enum order. Cursor reads that use
         * Columns.getIndex() rely on position, not on name.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.NAME.getName(),
                Columns.LEVEL.getName(),
                Columns.AWARDED_AT.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * _id is left out so that AUTOINCREMENT assigns it. The column list order sets the
         * placeholder numbers 1 to 8 that bindValuesInBulkInsert uses. Changing one without the
         * other misaligns the values.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns._REMOTE_ID.getName()).append(", ")
                    .append(Columns._VERSION.getName()).append(", ")
                    .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ")
                    .append(Columns.NAME.getName()).append(", ")
                    .append(Columns.LEVEL.getName()).append(", ")
                    .append(Columns.AWARDED_AT.getName()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }

        /**
         * Binds one row's values into the statement from getBulkInsertString, by placeholder
         * position. Null text values are stored as "" rather than SQL NULL. The integer and real
         * keys must be present: getAsLong and getAsDouble return boxed values, and unboxing a null
         * throws a NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            String _remoteIdValue = values.getAsString(Columns._REMOTE_ID.getName());
            // A missing _remoteId becomes "", so a query for rows without a remote id has to match
            // "" rather than IS NULL.
            insertStatement.bindString(1, _remoteIdValue != null ? _remoteIdValue : "");
            String _versionValue = values.getAsString(Columns._VERSION.getName());
            insertStatement.bindString(2, _versionValue != null ? _versionValue : "");
            // Position 3 is remote_needs_update. Any new column inserted into the INSERT list
            // shifts this index and all that follow it.
            insertStatement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            String nameValue = values.getAsString(Columns.NAME.getName());
            insertStatement.bindString(4, nameValue != null ? nameValue : "");
            insertStatement.bindLong(5, values.getAsLong(Columns.LEVEL.getName()));
            insertStatement.bindDouble(6, values.getAsDouble(Columns.AWARDED_AT.getName()));
            String parenttypeValue = values.getAsString(Columns.PARENTTYPE.getName());
            insertStatement.bindString(7, parenttypeValue != null ? parenttypeValue : "");
            insertStatement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            // Column names and SQL types come from the Columns enum, so the schema and the enum's
            // mType values stay in step.
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
                    .append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
                    .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                    .append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ")
                    .append(Columns.LEVEL.getName()).append(" ").append(Columns.LEVEL.getType()).append(", ")
                    .append(Columns.AWARDED_AT.getName()).append(" ").append(Columns.AWARDED_AT.getType()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                    .append(");").toString());
        }

        /**
         * Any oldVersion below 1 drops and recreates the table, losing all rows. Otherwise
         * currentVersion is the larger of the two versions. If oldVersion is 2 and newVersion is
         * 3, currentVersion is 3 and the table is left as it is. If oldVersion is 4 and newVersion
         * is 3, currentVersion is 4, which differs from 3, and the method throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                // Picks the higher version. A downgrade therefore keeps oldVersion and reaches the
                // throw below.
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        // Only reached when oldVersion is greater than newVersion, that is, on a
                        // downgrade.
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatWithNumber("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            NAME("name", "text"),
            LEVEL("level", "integer"),
            AWARDED_AT("awarded_at", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }

    }

    public static final class petpointrecords extends BeltavioContent {

        public static final String TABLE_NAME = "petpointrecords";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-petpointrecords";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-petpointrecords";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Same order as the Columns enum, so getIndex() matches the cursor position for this
         * projection.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns.BEST_DAY.getName(),
                Columns.BEST_DAY_PETPOINTS.getName(),
                Columns.BEST_WEEK.getName(),
                Columns.BEST_WEEK_PETPOINTS.getName(),
                Columns.BEST_MONTH.getName(),
                Columns.BEST_MONTH_PETPOINTS.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * _id is omitted so SQLite assigns it. The eight placeholders follow this column order,
         * and bindValuesInBulkInsert binds by that position.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns.BEST_DAY.getName()).append(", ")
                    .append(Columns.BEST_DAY_PETPOINTS.getName()).append(", ")
                    .append(Columns.BEST_WEEK.getName()).append(", ")
                    .append(Columns.BEST_WEEK_PETPOINTS.getName()).append(", ")
                    .append(Columns.BEST_MONTH.getName()).append(", ")
                    .append(Columns.BEST_MONTH_PETPOINTS.getName()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }

        /**
         * Every numeric key must be present in values, or unboxing the null result throws a
         * NullPointerException. Only parenttype falls back to "" when it is absent.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            insertStatement.bindLong(1, values.getAsLong(Columns.BEST_DAY.getName()));
            insertStatement.bindLong(2, values.getAsLong(Columns.BEST_DAY_PETPOINTS.getName()));
            insertStatement.bindLong(3, values.getAsLong(Columns.BEST_WEEK.getName()));
            insertStatement.bindLong(4, values.getAsLong(Columns.BEST_WEEK_PETPOINTS.getName()));
            insertStatement.bindLong(5, values.getAsLong(Columns.BEST_MONTH.getName()));
            insertStatement.bindLong(6, values.getAsLong(Columns.BEST_MONTH_PETPOINTS.getName()));
            String parenttypeValue = values.getAsString(Columns.PARENTTYPE.getName());
            // A missing parenttype is stored as "" rather than SQL NULL.
            insertStatement.bindString(7, parenttypeValue != null ? parenttypeValue : "");
            insertStatement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns.BEST_DAY.getName()).append(" ").append(Columns.BEST_DAY.getType()).append(", ")
                    .append(Columns.BEST_DAY_PETPOINTS.getName()).append(" ").append(Columns.BEST_DAY_PETPOINTS.getType()).append(", ")
                    .append(Columns.BEST_WEEK.getName()).append(" ").append(Columns.BEST_WEEK.getType()).append(", ")
                    .append(Columns.BEST_WEEK_PETPOINTS.getName()).append(" ").append(Columns.BEST_WEEK_PETPOINTS.getType()).append(", ")
                    .append(Columns.BEST_MONTH.getName()).append(" ").append(Columns.BEST_MONTH.getType()).append(", ")
                    .append(Columns.BEST_MONTH_PETPOINTS.getName()).append(" ").append(Columns.BEST_MONTH_PETPOINTS.getType()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                    .append(");").toString());
        }

        /**
         * The same rule as in pet_badge: versions below 1 drop and recreate the table and lose its
         * data, and a downgrade throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatWithNumber("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The ordinal is used as the column index. Keep this order in step with PROJECTION,
         * createTable and the INSERT column list.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            BEST_DAY("best_day", "integer"),
            BEST_DAY_PETPOINTS("best_day_petpoints", "integer"),
            BEST_WEEK("best_week", "integer"),
            BEST_WEEK_PETPOINTS("best_week_petpoints", "integer"),
            BEST_MONTH("best_month", "integer"),
            BEST_MONTH_PETPOINTS("best_month_petpoints", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }

    }

    public static final class application_data extends BeltavioContent {

        public static final String TABLE_NAME = "application_data";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-application_data";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-application_data";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Same order as the Columns enum, which getIndex() depends on.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns.LAST_SYNC_TIME.getName(),
                Columns.LAST_SYNC_ERRORCOUNT.getName(),
                Columns.SYNC_STARTTIME.getName(),
                Columns.SYNC_PROGRESS.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * Four placeholders in the listed column order. _id is left to AUTOINCREMENT.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns.LAST_SYNC_TIME.getName()).append(", ")
                    .append(Columns.LAST_SYNC_ERRORCOUNT.getName()).append(", ")
                    .append(Columns.SYNC_STARTTIME.getName()).append(", ")
                    .append(Columns.SYNC_PROGRESS.getName()).append(" ) VALUES (?, ?, ?, ?)")
                    .toString();
        }

        /**
         * All four values are numeric, and each key must be present: a missing one leaves
         * getAsDouble or getAsLong returning null, and unboxing that throws a
         * NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            insertStatement.bindDouble(1, values.getAsDouble(Columns.LAST_SYNC_TIME.getName()));
            insertStatement.bindLong(2, values.getAsLong(Columns.LAST_SYNC_ERRORCOUNT.getName()));
            insertStatement.bindDouble(3, values.getAsDouble(Columns.SYNC_STARTTIME.getName()));
            insertStatement.bindDouble(4, values.getAsDouble(Columns.SYNC_PROGRESS.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns.LAST_SYNC_TIME.getName()).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ")
                    .append(Columns.LAST_SYNC_ERRORCOUNT.getName()).append(" ").append(Columns.LAST_SYNC_ERRORCOUNT.getType()).append(", ")
                    .append(Columns.SYNC_STARTTIME.getName()).append(" ").append(Columns.SYNC_STARTTIME.getType()).append(", ")
                    .append(Columns.SYNC_PROGRESS.getName()).append(" ").append(Columns.SYNC_PROGRESS.getType())
                    .append(");").toString());
        }

        /**
         * The threshold here is 3, not 1. Upgrading from version 0, 1 or 2 drops the table and
         * recreates it empty, while 3 and above keep the rows. For example, oldVersion 2 and
         * newVersion 4 loses the data, but oldVersion 3 and newVersion 4 keeps it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                // The larger of the two versions. A downgrade leaves it unequal to newVersion, and
                // the check below then throws.
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatWithNumber("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The ordinal is used as the column index, so the order must match PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            LAST_SYNC_TIME("last_sync_time", "real"),
            LAST_SYNC_ERRORCOUNT("last_sync_errorcount", "integer"),
            SYNC_STARTTIME("sync_starttime", "real"),
            SYNC_PROGRESS("sync_progress", "real");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }

    }

    public static final class Raw extends BeltavioContent {

        public static final String TABLE_NAME = "raw";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-raw";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-raw";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * The only column is _id, so the cursor index of _id is 0.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName()
        };
        public static final String LOG_TAG = "Raw";

        public static String getBulkInsertString() {
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME).append(" ( ")
                    .append(" ) VALUES ()")
                    .toString();
        }

        /**
         * Nothing is bound because the INSERT built by getBulkInsertString has no placeholders.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
        }

        /**
         * The table holds only the autoincrementing _id.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT")
                    .append(");").toString());
        }

        /**
         * Versions below 1 drop and recreate the table. A downgrade throws IllegalStateException.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatWithNumber("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The single entry has ordinal 0, which matches its position in PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }

    }

    public static final class subscription extends BeltavioContent {

        public static final String TABLE_NAME = "subscription";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-subscription";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-subscription";
        /**
         * Built from the shared base URI plus "/" and TABLE_NAME.
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Cursor reads through Columns.getIndex() use the ordinal, so this order must match the
         * declaration order of subscription's Columns enum.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.TRACKER.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.STATUS.getName(),
                Columns.VALID_FROM.getName(),
                Columns.VALID_TO.getName(),
                Columns.SUSPENDED_AT.getName(),
                Columns.HOME_COUNTRY.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.BUZZER_ENABLED.getName(),
                Columns.PLAN_TYPE_USED.getName(),
                Columns.LOCAL_TRACKER_ID.getName(),
                Columns.TRACKER_ID.getName(),
                Columns.RECURRING_PAUSED_UNTIL.getName(),
                Columns.BILLING_INTERVAL.getName(),
                Columns.INSURANCE_ACTIVE.getName(),
                Columns.SERVICE_PAUSED_UNTIL.getName(),
                Columns.DUNNING_SINCE.getName()
        };
        public static final String LOG_TAG = "subscription";

    }

}
