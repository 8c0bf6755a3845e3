package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

// Content URIs, column layouts and table helpers for the provider's tables.
public abstract class BeltavioContent {


	/**
	 * Root URI for the provider authority. Each table's CONTENT_URI is built from it plus "/" and
	 * the table name.
	 */
	public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriFromBuilder(HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

	//|  PET |\
    public static final class pet extends BeltavioContent {

        /**
         * getIndex returns the ordinal, so the declaration order here is the column index.
         * Inserting or reordering entries shifts the index of every entry after it.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            DETAILS("details", "text"),
            MOTION("motion", "text"),
            ACTIVITY_DAYS("activity_days", "text"),
            BADGES("badges", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DEVICE_ID("device_id", "text"),
            WEIGHT_HISTORY("weight_history", "text"),
            PEES_POOS("pees_poos", "text"),
            TRACKER("tracker", "text"),
            READ_ONLY("read_only", "integer"),
            LEADERBOARD_OPT_OUT("leaderboard_opt_out", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }
    }

	//|  NOTIFICATION_MAIL_SETTING |\
    public static final class notification_mail_setting extends BeltavioContent {

        /**
         * The same name goes into the SQL text, both MIME types and the URI path, so renaming it
         * changes all of them at once.
         */
        public static final String TABLE_NAME = "notification_mail_setting";

        /**
         * MIME types for a set of rows (dir) and for a single row (item), following the Android
         * content provider convention.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;


        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        public static final String LOG_TAG = TABLE_NAME;

        /**
         * getIndex returns the ordinal, so this order must stay in step with PROJECTION.
         * Reordering entries changes the index callers use to read cursor columns.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            IMAGE_OWNED_COMMENTED("image_owned_commented", "integer"),
            USER_REGISTERED("user_registered", "integer"),
            BATTLE_WON("battle_won", "integer"),
            IMAGE_OTHER_COMMENTED("image_other_commented", "integer"),
            IMAGE_OWNED_LIKED("image_owned_liked", "integer"),
            GEOFENCE_OUT("geofence_out", "integer"),
            BATTERY_CRITICAL("battery_critical", "integer"),
            BATTERY_FULL("battery_full", "integer"),
            NEW_FOLLOWER("new_follower", "integer"),
            GEOFENCE_IN("geofence_in", "integer"),
            IMAGE_UPLOADED("image_uploaded", "integer"),
            BATTERY_LOW("battery_low", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Lists every column in enum order, so Columns.X.getIndex() is that column's cursor index
         * when a query uses this projection.
         */
        public static final String[] PROJECTION = {
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.IMAGE_OWNED_COMMENTED.getName(),
            Columns.USER_REGISTERED.getName(),
            Columns.BATTLE_WON.getName(),
            Columns.IMAGE_OTHER_COMMENTED.getName(),
            Columns.IMAGE_OWNED_LIKED.getName(),
            Columns.GEOFENCE_OUT.getName(),
            Columns.BATTERY_CRITICAL.getName(),
            Columns.BATTERY_FULL.getName(),
            Columns.NEW_FOLLOWER.getName(),
            Columns.GEOFENCE_IN.getName(),
            Columns.IMAGE_UPLOADED.getName(),
            Columns.BATTERY_LOW.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };

        /**
         * Builds the prepared INSERT used for bulk inserts. _ID is left out so SQLite assigns it.
         * The 17 remaining columns get 17 placeholders, and their order here fixes the parameter
         * indexes in bindValuesInBulkInsert: _REMOTE_ID is 1 and PARENTID is 17.
         */
        public static String getBulkInsertString() {

            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            // The last column is appended without a separator to close the list before VALUES. A
            // new column needs both an entry above and one more placeholder here.
            return builder.append(Columns.PARENTID.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Creates the table with every enum column and its declared type, and only _ID carries a
         * constraint. There is no IF NOT EXISTS, so execSQL throws if the table is already there.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME).append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // An integer primary key aliases the SQLite rowid. AUTOINCREMENT keeps ids of deleted
            // rows from being handed out again.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");

            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            builder.append(Columns._VERSION.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, " ");
            builder.append(Columns.USER_REGISTERED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, " ");
            builder.append(Columns.BATTLE_WON.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OTHER_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_LIKED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, " ");
            builder.append(Columns.GEOFENCE_OUT.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, " ");
            builder.append(Columns.BATTERY_CRITICAL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, " ");
            builder.append(Columns.BATTERY_FULL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, " ");
            builder.append(Columns.NEW_FOLLOWER.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, " ");
            builder.append(Columns.GEOFENCE_IN.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, " ");
            builder.append(Columns.IMAGE_UPLOADED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, " ");
            builder.append(Columns.BATTERY_LOW.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            builder.append(Columns.PARENTID.getType());
            builder.append(");");

            db.execSQL(builder.toString());
        }

        /**
         * Binds one row to a statement built from getBulkInsertString. SQLite parameter indexes
         * are 1-based and follow that column order. A missing or null text column is bound as an
         * empty string, not as NULL. Every integer column must be present: getAsLong returns null
         * for an absent key, and unboxing that null throws NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {

            String stringValue;
            stringValue = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, stringValue != null ? stringValue : "");
            stringValue = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, stringValue != null ? stringValue : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.IMAGE_OWNED_COMMENTED.getName()));
            statement.bindLong(5, values.getAsLong(Columns.USER_REGISTERED.getName()));
            statement.bindLong(6, values.getAsLong(Columns.BATTLE_WON.getName()));
            statement.bindLong(7, values.getAsLong(Columns.IMAGE_OTHER_COMMENTED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.IMAGE_OWNED_LIKED.getName()));
            statement.bindLong(9, values.getAsLong(Columns.GEOFENCE_OUT.getName()));
            statement.bindLong(10, values.getAsLong(Columns.BATTERY_CRITICAL.getName()));
            statement.bindLong(11, values.getAsLong(Columns.BATTERY_FULL.getName()));
            statement.bindLong(12, values.getAsLong(Columns.NEW_FOLLOWER.getName()));
            statement.bindLong(13, values.getAsLong(Columns.GEOFENCE_IN.getName()));
            statement.bindLong(14, values.getAsLong(Columns.IMAGE_UPLOADED.getName()));
            statement.bindLong(15, values.getAsLong(Columns.BATTERY_LOW.getName()));
            stringValue = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(16, stringValue != null ? stringValue : "");
            statement.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * Databases older than version 3 get the table dropped and recreated, so all of its rows
         * are lost. From version 3 on, an upgrade leaves the table as it is and a downgrade
         * throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Returning here skips the downgrade check, so starting below version 3 never
                // throws, even when moving to a lower version.
                createTable(db);
                return;
            }

            // downgrading is not supported
            int upgradeTo = oldVersion < newVersion ? newVersion : oldVersion;
            // upgradeTo is the larger of the two versions, so it differs from newVersion only on a
            // downgrade. Old 5 and new 4 gives 5 and throws. Old 3 and new 5 gives 5 and returns.
            // Equal versions also return.
            if (upgradeTo != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }

    }

    //|  NOTIFICATION_PUSH_SETTING |\
    public static final class notification_push_setting extends BeltavioContent {

        public static final String TABLE_NAME = "notification_push_setting";

        /**
         * Dir and item MIME types for this table, built the same way as for
         * notification_mail_setting.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;


        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        public static final String LOG_TAG = TABLE_NAME;

        /**
         * Same layout as notification_mail_setting.Columns. The ordinal is the column index, so
         * the declaration order must match PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            IMAGE_OWNED_COMMENTED("image_owned_commented", "integer"),
            USER_REGISTERED("user_registered", "integer"),
            BATTLE_WON("battle_won", "integer"),
            IMAGE_OTHER_COMMENTED("image_other_commented", "integer"),
            IMAGE_OWNED_LIKED("image_owned_liked", "integer"),
            GEOFENCE_OUT("geofence_out", "integer"),
            BATTERY_CRITICAL("battery_critical", "integer"),
            BATTERY_FULL("battery_full", "integer"),
            NEW_FOLLOWER("new_follower", "integer"),
            GEOFENCE_IN("geofence_in", "integer"),
            IMAGE_UPLOADED("image_uploaded", "integer"),
            BATTERY_LOW("battery_low", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Enum order again, so getIndex matches cursor positions when this projection is used.
         */
        public static final String[] PROJECTION = {
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.IMAGE_OWNED_COMMENTED.getName(),
            Columns.USER_REGISTERED.getName(),
            Columns.BATTLE_WON.getName(),
            Columns.IMAGE_OTHER_COMMENTED.getName(),
            Columns.IMAGE_OWNED_LIKED.getName(),
            Columns.GEOFENCE_OUT.getName(),
            Columns.BATTERY_CRITICAL.getName(),
            Columns.BATTERY_FULL.getName(),
            Columns.NEW_FOLLOWER.getName(),
            Columns.GEOFENCE_IN.getName(),
            Columns.IMAGE_UPLOADED.getName(),
            Columns.BATTERY_LOW.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };

        /**
         * _ID is omitted so SQLite assigns it. The 17 listed columns match the 17 placeholders,
         * and this order sets the bind indexes used in bindValuesInBulkInsert.
         */
        public static String getBulkInsertString() {

            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            // Adding a column needs a matching placeholder here and a matching bind call.
            return builder.append(Columns.PARENTID.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * There is no IF NOT EXISTS, so calling this on an existing table throws. upgradeTable
         * drops the table before calling it.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME).append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // Integer primary key with AUTOINCREMENT, so row ids of deleted rows are not reused.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");

            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            builder.append(Columns._VERSION.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, " ");
            builder.append(Columns.USER_REGISTERED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, " ");
            builder.append(Columns.BATTLE_WON.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OTHER_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_LIKED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, " ");
            builder.append(Columns.GEOFENCE_OUT.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, " ");
            builder.append(Columns.BATTERY_CRITICAL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, " ");
            builder.append(Columns.BATTERY_FULL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, " ");
            builder.append(Columns.NEW_FOLLOWER.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, " ");
            builder.append(Columns.GEOFENCE_IN.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, " ");
            builder.append(Columns.IMAGE_UPLOADED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, " ");
            builder.append(Columns.BATTERY_LOW.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            builder.append(Columns.PARENTID.getType());
            builder.append(");");

            db.execSQL(builder.toString());
        }

        /**
         * Indexes are 1-based and follow getBulkInsertString. Null text is stored as an empty
         * string. Each integer column must be present in values, or unboxing the null from
         * getAsLong throws NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {

            String stringValue;
            stringValue = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, stringValue != null ? stringValue : "");
            stringValue = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, stringValue != null ? stringValue : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.IMAGE_OWNED_COMMENTED.getName()));
            statement.bindLong(5, values.getAsLong(Columns.USER_REGISTERED.getName()));
            statement.bindLong(6, values.getAsLong(Columns.BATTLE_WON.getName()));
            statement.bindLong(7, values.getAsLong(Columns.IMAGE_OTHER_COMMENTED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.IMAGE_OWNED_LIKED.getName()));
            statement.bindLong(9, values.getAsLong(Columns.GEOFENCE_OUT.getName()));
            statement.bindLong(10, values.getAsLong(Columns.BATTERY_CRITICAL.getName()));
            statement.bindLong(11, values.getAsLong(Columns.BATTERY_FULL.getName()));
            statement.bindLong(12, values.getAsLong(Columns.NEW_FOLLOWER.getName()));
            statement.bindLong(13, values.getAsLong(Columns.GEOFENCE_IN.getName()));
            statement.bindLong(14, values.getAsLong(Columns.IMAGE_UPLOADED.getName()));
            statement.bindLong(15, values.getAsLong(Columns.BATTERY_LOW.getName()));
            stringValue = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(16, stringValue != null ? stringValue : "");
            statement.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * Below version 3 the table is dropped and recreated and its rows are lost. From version 3
         * on, upgrades change nothing here and downgrades throw.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // The early return means the downgrade check never runs for versions below 3.
                createTable(db);
                return;
            }

            // downgrading is not supported
            int upgradeTo = oldVersion < newVersion ? newVersion : oldVersion;
            // upgradeTo is max(oldVersion, newVersion), so this throws only when oldVersion is
            // greater. For example, old 6 and new 4 throws, while old 4 and new 4 returns.
            if (upgradeTo != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }

    }

}
