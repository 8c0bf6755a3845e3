package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * layer between database and raw contentprovider. use this class to write and read data to/from contentprovider
 */
public abstract class BeltavioContent {

    /**
     * baseUri to the content provider
     */
    public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriFromBuilder(HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

    /**
     * Subscription
     */
    public static final class subscription extends BeltavioContent {

        /**
         * Each constant pairs a column name with the SQLite type written into its column
         * definition. Values such as "integer", "text" and "real" decide the column's type
         * affinity.
         */
        public enum Columns implements ColumnMetadata {

            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            TRACKER("tracker", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            STATUS("status", "text"),
            VALID_FROM("valid_from", "real"),
            VALID_TO("valid_to", "real"),
            SUSPENDED_AT("suspended_at", "real"),
            HOME_COUNTRY("home_country", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            BUZZER_ENABLED("buzzer_enabled", "integer"),
            PLAN_TYPE_USED("plan_type_used", "text"),
            LOCAL_TRACKER_ID("local_tracker_id", "text"),
            TRACKER_ID("tracker_id", "text"),
            RECURRING_PAUSED_UNTIL("recurring_paused_until", "real"),
            BILLING_INTERVAL("billing_interval", "text"),
            INSURANCE_ACTIVE("insurance_active", "integer"),
            SERVICE_PAUSED_UNTIL("service_paused_until", "real"),
            DUNNING_SINCE("dunning_since", "real");

            @NonNull
            public final String mName;

            @NonNull
            public final String mType;

            Columns(@NonNull String name, @NonNull String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The index is the enum ordinal, so it follows declaration order. Inserting,
                // removing or reordering a constant changes the index every later column reports.
                return ordinal();
            }

            @Override
            @NonNull
            public String getName() {
                return mName;
            }

            @Override
            @NonNull
            public String getType() {
                return mType;
            }
        } // end of Columns

    } // end of subscription

    /**
     * Activity Day
     */
    public static final class activity_day extends BeltavioContent {

        public static final String LOG_TAG = activity_day.class.getSimpleName();

        /**
         * name of this table
         */
        @NonNull
        public static final String TABLE_NAME = "activity_day";

        /**
         * TABLE_NAME is the parameter selected/used to access this content according to the given URI
         */
        @NonNull
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * MIME type for a query that returns any number of rows, following the Android
         * "vnd.android.cursor.dir" convention.
         */
        @NonNull
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * MIME type for a URI that addresses a single row, following the Android
         * "vnd.android.cursor.item" convention.
         */
        @NonNull
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * PROJECTION is array of strings for the columns to return.
         */
        @NonNull
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.GOAL.getName(),
                Columns.LOCAL_DAY.getName(),
                Columns.AVERAGE_TEMPERATURE.getName(),
                Columns.MAXIMUM_TEMPERATURE.getName(),
                Columns.MINIMUM_TEMPERATURE.getName(),
                Columns.LOCAL_MONTH.getName(),
                Columns.LOCAL_YEAR.getName(),
                Columns.MINUTES_UNRECORDED.getName(),
                Columns.MINUTES_ACTIVE.getName(),
                Columns.MINUTES_DYNAMIC.getName(),
                Columns.MINUTES_LAZY.getName(),
                Columns.MINUTES_OF_DAYLIGHT.getName(),
                Columns.MINUTES_RESTING.getName(),
                Columns.PET_POINTS.getName(),
                Columns.GMT_OFFSET.getName(),
                Columns.REPRESENTATION.getName(),
                Columns.MOTION_HARDWARE_ID.getName(),
                Columns.ACCELEROMETER.getName(),
                Columns.TEMPERATURE.getName(),
                Columns.AMBIENT.getName(),
                Columns.PARENTID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PET_HEIGHT.getName(),
                Columns.DISTANCE.getName(),
                Columns.POINTS.getName(),
                Columns.ACTIVE_MINUTES.getName(),
                Columns.ACTIVE_MINUTES_GOAL.getName(),
                Columns.DISTANCE_GOAL.getName(),
                Columns.TRACKER_ID.getName(),
        };

        /**
         * Builds and runs the CREATE TABLE statement in PROJECTION order, with _ID first. execSQL
         * throws an SQLException if the table already exists, so this belongs only where the table
         * is known to be absent.
         */
        public static void createTable(@NonNull final SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
            // _ID is the only column with a constraint. AUTOINCREMENT keeps SQLite from reusing
            // the id of a deleted row.
            HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AMBIENT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.AMBIENT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PET_HEIGHT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.POINTS, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.POINTS, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES_GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE_GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, sb, " ");
            // The last column is appended directly so that no ", " separator is left before the
            // closing parenthesis, which SQLite would reject as a syntax error.
            sb.append(Columns.TRACKER_ID.getType());
            sb.append(");");
            // The statement is built only from constant names and types, never from caller input,
            // so it is executed as is without bound arguments.
            db.execSQL(sb.toString());
        } // end of createTable

        /**
         * Returns the SQL for one parameterised row insert. It is meant to be compiled once and
         * executed per row with bindValuesInBulkInsert.
         */
        @NonNull
        public static String getBulkInsertString() {
            // _ID is left out of the column list so that SQLite assigns it through the PRIMARY KEY
            // AUTOINCREMENT declared in createTable. Every other table column from PROJECTION
            // follows in the same order.
            StringBuilder bulkInsertString = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GOAL, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AMBIENT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.POINTS, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, bulkInsertString, ", ");
            bulkInsertString.append(Columns.TRACKER_ID.getName());
            // The number of placeholders must equal the 32 column names listed above. A mismatch
            // makes SQLite reject the statement when it is compiled.
            bulkInsertString.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return bulkInsertString.toString();
        } // end of getBulkInsertString

        /**
         * Binds one row of cv into a statement compiled from getBulkInsertString. The statement is
         * reused across rows, and every position is rebound each call, so no value carries over
         * from the previous row. Positions are filled strictly in the order of the calls below, so
         * moving a column here or in getBulkInsertString shifts every value after it.
         */
        public static void bindValuesInBulkInsert(@NonNull final SQLiteStatement stmnt, ContentValues cv) {
            // index counts bound values from 0. SQLiteStatement positions start at 1, hence every
            // bind uses index + 1.
            int index = 0;
            /* text columns */
            String str = cv.getAsString(Columns._REMOTE_ID.getName());
            // SQLiteStatement.bindString rejects null with an IllegalArgumentException, so a
            // missing text value is stored as an empty string rather than SQL NULL. Readers cannot
            // tell the two apart afterwards.
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            str = cv.getAsString(Columns._VERSION.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            /* End of text columns */
            /* numeric columns */
            HelperFunctionsKt.bindLongColumn(Columns.REMOTE_NEEDS_UPDATE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.GOAL, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_DAY, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.AVERAGE_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MAXIMUM_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINIMUM_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_MONTH, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_YEAR, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_UNRECORDED, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_ACTIVE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_DYNAMIC, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_LAZY, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_OF_DAYLIGHT, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_RESTING, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.PET_POINTS, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.GMT_OFFSET, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.REPRESENTATION, cv, stmnt, index + 1);
            index++;
            /* End of numeric columns */
            /* text columns */
            str = cv.getAsString(Columns.MOTION_HARDWARE_ID.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            str = cv.getAsString(Columns.PARENTID.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            str = cv.getAsString(Columns.PARENTTYPE.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            /* End of text columns */
            /* Real number columns */
            stmnt.bindDouble(index + 1, cv.getAsDouble(Columns.PET_HEIGHT.getName()));
            index++;
            /* End of real number columns */
            /* numeric columns */
            HelperFunctionsKt.bindLongColumn(Columns.DISTANCE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.POINTS, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.ACTIVE_MINUTES, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.ACTIVE_MINUTES_GOAL, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.DISTANCE_GOAL, cv, stmnt, index + 1);
            index++;
            /* End of numeric columns */
            /* text columns */
            str = cv.getAsString(Columns.TRACKER_ID.getName());
            if (str == null) {
                str = "";
            }
            // This is the final position, so index is not advanced again.
            stmnt.bindString(index + 1, str);
            // End of String data type
            /* End of text columns */
        } // end of bindValuesInBulkInsert

    } // end of activity_day
}
