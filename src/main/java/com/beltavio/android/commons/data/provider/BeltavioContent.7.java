package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {
    public static final class subscription extends BeltavioContent {

        /**
         * Builds the CREATE TABLE statement from the Columns entries. Each entry supplies its own
         * name and type, so the schema follows those definitions.
         */
        public static void createTable(SQLiteDatabase database) {
            StringBuilder builder = HelperFunctionsKt.newBuilder("CREATE TABLE subscription (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // _ID is the primary key and SQLite assigns it through AUTOINCREMENT. That is why the
            // insert string and the binder leave it out.
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.TRACKER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATUS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATUS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_FROM, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.VALID_FROM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_TO, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.VALID_TO, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SUSPENDED_AT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SUSPENDED_AT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HOME_COUNTRY, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HOME_COUNTRY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_ENABLED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BUZZER_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PLAN_TYPE_USED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PLAN_TYPE_USED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_TRACKER_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.RECURRING_PAUSED_UNTIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.RECURRING_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BILLING_INTERVAL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BILLING_INTERVAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.INSURANCE_ACTIVE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.INSURANCE_ACTIVE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SERVICE_PAUSED_UNTIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SERVICE_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DUNNING_SINCE, builder, " ");
            // The last column gets no ", " separator and closes the column list directly. A
            // trailing comma before ")" would make execSQL fail with a syntax error.
            builder.append(Columns.DUNNING_SINCE.getType())
                    .append(");");
            database.execSQL(builder.toString());
        }

        /**
         * Builds the column list for a prepared insert. The order here fixes the 1-based bind
         * indices used in bindValuesInBulkInsert. Adding, removing or reordering a column means
         * changing both methods and the placeholder count together.
         */
        public static String getBulkInsertString() {
            StringBuilder builder = HelperFunctionsKt.newBuilderOf("INSERT INTO ", "subscription", " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATUS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_FROM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_TO, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SUSPENDED_AT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HOME_COUNTRY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PLAN_TYPE_USED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.RECURRING_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BILLING_INTERVAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.INSURANCE_ACTIVE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SERVICE_PAUSED_UNTIL, builder, ", ");
            // The 19 columns above plus DUNNING_SINCE make 20 columns. That matches the 20 "?"
            // placeholders and the bind indices 1 to 20.
            builder.append(Columns.DUNNING_SINCE.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Binds one row into a statement compiled from getBulkInsertString. Index n binds the nth
         * column of that list, so 4 is REMOTE_NEEDS_UPDATE and 20 is DUNNING_SINCE.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement,
                                                  ContentValues values) {
            String _remote_id = Columns._REMOTE_ID.getName();
            String str = values.getAsString(_remote_id);
            // A missing or null string is stored as "" rather than NULL, because bindString does
            // not accept null.
            statement.bindString(1, str != null ? str : "");
            str = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, str != null ? str : "");
            str = values.getAsString(Columns.TRACKER.getName());
            statement.bindString(3, str != null ? str : "");
            // getAsLong returns null when the key is absent or the value cannot be converted.
            // Unboxing that null into a long throws NullPointerException. So every long and double
            // column must be present and convertible in values. Unlike the strings, they get no
            // default.
            long remote_needs_update = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
            statement.bindLong(4, remote_needs_update);
            str = values.getAsString(Columns.STATUS.getName());
            statement.bindString(5, str != null ? str : "");
            // getAsDouble has the same null rule as getAsLong above. A missing VALID_FROM,
            // VALID_TO, SUSPENDED_AT, RECURRING_PAUSED_UNTIL, SERVICE_PAUSED_UNTIL or
            // DUNNING_SINCE throws instead of binding NULL.
            double valid_from = values.getAsDouble(Columns.VALID_FROM.getName());
            statement.bindDouble(6, valid_from);
            double valid_to = values.getAsDouble(Columns.VALID_TO.getName());
            statement.bindDouble(7, valid_to);
            double suspended_at = values.getAsDouble(Columns.SUSPENDED_AT.getName());
            statement.bindDouble(8, suspended_at);
            str = values.getAsString(Columns.HOME_COUNTRY.getName());
            statement.bindString(9, str != null ? str : "");
            str = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(10, str != null ? str : "");
            long parentid = values.getAsLong(Columns.PARENTID.getName());
            statement.bindLong(11, parentid);
            long buzzer_enabled = values.getAsLong(Columns.BUZZER_ENABLED.getName());
            statement.bindLong(12, buzzer_enabled);
            str = values.getAsString(Columns.PLAN_TYPE_USED.getName());
            statement.bindString(13, str != null ? str : "");
            str = values.getAsString(Columns.LOCAL_TRACKER_ID.getName());
            statement.bindString(14, str != null ? str : "");
            str = values.getAsString(Columns.TRACKER_ID.getName());
            statement.bindString(15, str != null ? str : "");
            double recurring_paused_until =
                    values.getAsDouble(Columns.RECURRING_PAUSED_UNTIL.getName());
            statement.bindDouble(16, recurring_paused_until);
            str = values.getAsString(Columns.BILLING_INTERVAL.getName());
            statement.bindString(17, str != null ? str : "");
            long insurance_active = values.getAsLong(Columns.INSURANCE_ACTIVE.getName());
            statement.bindLong(18, insurance_active);
            double service_paused_until = values.getAsDouble(Columns.SERVICE_PAUSED_UNTIL.getName());
            statement.bindDouble(19, service_paused_until);
            double dunning_since = values.getAsDouble(Columns.DUNNING_SINCE.getName());
            statement.bindDouble(20, dunning_since);
        }
    }
}
