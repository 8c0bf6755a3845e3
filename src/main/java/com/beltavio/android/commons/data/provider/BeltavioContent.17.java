package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {

    /**
     * Schema, bulk insert SQL and row binding for the tracker table, kept in three methods that
     * must list the same columns.
     */
    public static final class tracker extends BeltavioContent {

        /**
         * Column order here sets the table layout. The insert statement names its columns, so it
         * does not depend on this order, but both methods must list the same columns.
         */
        public static void createTable(SQLiteDatabase db) {
            // Each column is written as "<name> <type>", separated by ", "
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE tracker (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // _ID is the only column with a constraint. The bulk insert leaves it out and relies
            // on AUTOINCREMENT to fill it.
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_TYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_TYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_POS_REPORT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DEVICE_POS_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_HW_REPORT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DEVICE_HW_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MODEL_NUMBER, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.MODEL_NUMBER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LIVE_TRACKING_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LIVE_TRACKING_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_CONTROL_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LED_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_CONTROL_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BUZZER_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_EDITION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_EDITION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BLUETOOTH_MAC, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BLUETOOTH_MAC, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LAST_SYNC_TIME, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LAST_SYNC_TIME, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_ENABLED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LED_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE_REASON, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATE_REASON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.CAPABILITIES, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.CAPABILITIES, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SELF_TEST_AVAILABLE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SELF_TEST_AVAILABLE, builder, ", ");
            // The last column is written without the ", " separator and closes the statement with
            // ");". Any new column must go before this one, or this line must take the separator.
            HelperFunctionsKt.appendColumnName(Columns.SUPPORTED_GEOFENCE_TYPES, builder, " ");
            db.execSQL(builder.append(Columns.SUPPORTED_GEOFENCE_TYPES.getType()).append(");").toString());
        }

        /**
         * Binds one row for the statement built by getBulkInsertString. Indexes 1 to 23 must
         * follow that statement's column order, starting at _REMOTE_ID because _ID is left out.
         * Adding, removing or reordering a column means changing both methods together, or values
         * land in the wrong columns.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            String tempStr = values.getAsString(Columns._REMOTE_ID.getName());
            // A missing or null string is stored as an empty string rather than SQL NULL. Readers
            // therefore see "" for absent text values.
            stmt.bindString(1, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns._VERSION.getName());
            stmt.bindString(2, tempStr != null ? tempStr : "");
            // getAsLong returns a Long, which is unboxed here. A missing or unconvertible value
            // gives null and throws NullPointerException. So every numeric key (indexes 3, 15, 17,
            // 18, 19 and 22) must be present in values.
            stmt.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            tempStr = values.getAsString(Columns.HW_ID.getName());
            stmt.bindString(4, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.HW_TYPE.getName());
            stmt.bindString(5, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.DEVICE_POS_REPORT.getName());
            stmt.bindString(6, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.DEVICE_HW_REPORT.getName());
            stmt.bindString(7, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.MODEL_NUMBER.getName());
            stmt.bindString(8, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.STATE.getName());
            stmt.bindString(9, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.LIVE_TRACKING_STATE.getName());
            stmt.bindString(10, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.LED_CONTROL_STATE.getName());
            stmt.bindString(11, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.BUZZER_CONTROL_STATE.getName());
            stmt.bindString(12, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.HW_EDITION.getName());
            stmt.bindString(13, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.BLUETOOTH_MAC.getName());
            stmt.bindString(14, tempStr != null ? tempStr : "");
            stmt.bindLong(15, values.getAsLong(Columns.READ_ONLY.getName()));
            tempStr = values.getAsString(Columns.PARENTTYPE.getName());
            stmt.bindString(16, tempStr != null ? tempStr : "");
            stmt.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
            // LAST_SYNC_TIME is bound as a double, unlike the other numeric columns. getAsDouble
            // has the same rule: the key must be present.
            stmt.bindDouble(18, values.getAsDouble(Columns.LAST_SYNC_TIME.getName()));
            stmt.bindLong(19, values.getAsLong(Columns.LED_ENABLED.getName()));
            tempStr = values.getAsString(Columns.STATE_REASON.getName());
            stmt.bindString(20, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.CAPABILITIES.getName());
            stmt.bindString(21, tempStr != null ? tempStr : "");
            stmt.bindLong(22, values.getAsLong(Columns.SELF_TEST_AVAILABLE.getName()));
            tempStr = values.getAsString(Columns.SUPPORTED_GEOFENCE_TYPES.getName());
            stmt.bindString(23, tempStr != null ? tempStr : "");
        }

        /**
         * The built SQL is meant to be compiled once into a SQLiteStatement and bound per row with
         * bindValuesInBulkInsert.
         */
        public static String getBulkInsertString() {
            // _ID is not listed, so the AUTOINCREMENT primary key is assigned by SQLite for each
            // inserted row.
            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", "tracker", " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_TYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_POS_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_HW_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MODEL_NUMBER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LIVE_TRACKING_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_EDITION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BLUETOOTH_MAC, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LAST_SYNC_TIME, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE_REASON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.CAPABILITIES, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SELF_TEST_AVAILABLE, builder, ", ");
            // The last column has no trailing separator, so it is appended by hand. The 23
            // placeholders must equal the 22 names added above plus this one, and match the bind
            // indexes 1 to 23.
            return builder.append(Columns.SUPPORTED_GEOFENCE_TYPES.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }
    }
}
