package com.beltavio.android.commons.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

@SuppressWarnings({"UnusedDeclaration", "PublicInnerClass"})
public abstract class BeltavioContent {

    // Base content URI of the provider, built from its authority. Each table's URI is appended to
    // it.
    public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);

    public static final class share extends BeltavioContent {

        public static final String LOG_TAG = share.class.getSimpleName();

        public static final String TABLE_NAME = "share";

        /**
         * content URI for the share table: the provider base URI with "share" appended.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BeltavioContent.CONTENT_URI, TABLE_NAME);

        /**
         * MIME type for a cursor over many share rows.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/beltavio-share";

        /**
         * MIME type for a cursor over a single share row.
         */
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/beltavio-share";

        /**
         * The order here matches the Columns declaration order. getIndex returns the ordinal, so
         * it is a valid position in a cursor built from this projection only while both lists stay
         * in the same order.
         */
        public static final String[] PROJECTION = new String[]{
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.OWNER_NAME.getName(),
                Columns.INVITEE_EMAIL.getName(),
                Columns.STATUS.getName(),
                Columns.EXPIRES_AT.getName(),
                Columns.LOCAL_TRACKER_ID.getName(),
                Columns.TRACKER_ID.getName(),
                Columns.OWNER_ID.getName(),
                Columns.INVITEE_ID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.DEMO.getName(),
                Columns.MODEL_NUMBER.getName(),
                Columns.HW_EDITION.getName(),
                Columns.PET_NAME.getName(),
                Columns.PET_TYPE.getName(),
                Columns.PET_PROFILE_PICTURE_ID.getName()
        };

        /**
         * Creates the current share layout with every Columns entry in declaration order.
         * upgradeTable's newest step builds the same columns, so a fresh table and an upgraded one
         * match.
         */
        public static void createTable(final SQLiteDatabase database) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            // In SQLite, AUTOINCREMENT is only allowed on an INTEGER PRIMARY KEY, so _id must keep
            // the type "integer". Such a column is also the rowid.
            sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
            sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
            sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
            sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
            sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
            sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
            sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
            sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
            sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
            sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", ");
            sb.append(Columns.MODEL_NUMBER.getName()).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
            sb.append(Columns.HW_EDITION.getName()).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
            sb.append(Columns.PET_NAME.getName()).append(" ").append(Columns.PET_NAME.getType()).append(", ");
            sb.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
            sb.append(Columns.PET_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PET_PROFILE_PICTURE_ID.getType());
            sb.append(");");

            database.execSQL(sb.toString());
        }

        /**
         * _id is left out so that SQLite assigns it. The 19 placeholders are one for each
         * remaining column, in the order listed here.
         */
        public static String getBulkInsertString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(Columns._REMOTE_ID.getName()).append(", ");
            sb.append(Columns._VERSION.getName()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            sb.append(Columns.OWNER_NAME.getName()).append(", ");
            sb.append(Columns.INVITEE_EMAIL.getName()).append(", ");
            sb.append(Columns.STATUS.getName()).append(", ");
            sb.append(Columns.EXPIRES_AT.getName()).append(", ");
            sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(", ");
            sb.append(Columns.TRACKER_ID.getName()).append(", ");
            sb.append(Columns.OWNER_ID.getName()).append(", ");
            sb.append(Columns.INVITEE_ID.getName()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(", ");
            sb.append(Columns.DEMO.getName()).append(", ");
            sb.append(Columns.MODEL_NUMBER.getName()).append(", ");
            sb.append(Columns.HW_EDITION.getName()).append(", ");
            sb.append(Columns.PET_NAME.getName()).append(", ");
            sb.append(Columns.PET_TYPE.getName()).append(", ");
            sb.append(Columns.PET_PROFILE_PICTURE_ID.getName());
            // The placeholder count must equal the number of column names above. Adding a column
            // means adding one "?" here and one bind in bindValuesInBulkInsert.
            sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row for the statement built by getBulkInsertString. Indices 1 to 19 must
         * follow that column order. Missing or null text values are bound as '' rather than NULL.
         * remote_needs_update, expires_at, parentid and demo are unboxed into bindLong and
         * bindDouble, so values must hold all four or a NullPointerException is thrown.
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {
            String string;

            string = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, string == null ? "" : string);

            string = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, string == null ? "" : string);

            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            string = values.getAsString(Columns.OWNER_NAME.getName());
            statement.bindString(4, string == null ? "" : string);

            string = values.getAsString(Columns.INVITEE_EMAIL.getName());
            statement.bindString(5, string == null ? "" : string);

            string = values.getAsString(Columns.STATUS.getName());
            statement.bindString(6, string == null ? "" : string);

            statement.bindDouble(7, values.getAsDouble(Columns.EXPIRES_AT.getName()));

            string = values.getAsString(Columns.LOCAL_TRACKER_ID.getName());
            statement.bindString(8, string == null ? "" : string);

            string = values.getAsString(Columns.TRACKER_ID.getName());
            statement.bindString(9, string == null ? "" : string);

            string = values.getAsString(Columns.OWNER_ID.getName());
            statement.bindString(10, string == null ? "" : string);

            string = values.getAsString(Columns.INVITEE_ID.getName());
            statement.bindString(11, string == null ? "" : string);

            string = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(12, string == null ? "" : string);

            statement.bindLong(13, values.getAsLong(Columns.PARENTID.getName()));

            statement.bindLong(14, values.getAsLong(Columns.DEMO.getName()));

            string = values.getAsString(Columns.MODEL_NUMBER.getName());
            statement.bindString(15, string == null ? "" : string);

            string = values.getAsString(Columns.HW_EDITION.getName());
            statement.bindString(16, string == null ? "" : string);

            string = values.getAsString(Columns.PET_NAME.getName());
            statement.bindString(17, string == null ? "" : string);

            string = values.getAsString(Columns.PET_TYPE.getName());
            statement.bindString(18, string == null ? "" : string);

            string = values.getAsString(Columns.PET_PROFILE_PICTURE_ID.getName());
            statement.bindString(19, string == null ? "" : string);
        }

        /**
         * Brings the share table from oldVersion up to newVersion one step at a time. Each step
         * sets version to the schema it leaves behind, so later steps see the result of earlier
         * ones. For example, old 20 runs the 31 step and then the 43 step, while old 35 runs only
         * the 43 step.
         */
        public static void upgradeTable(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
            int version = oldVersion;

            // Tables older than 11 are not migrated. They are dropped and rebuilt empty. The
            // return skips the version check below, so this path accepts any newVersion.
            if (version < 11) {
                Log.i(LOG_TAG, "Upgrading from version " + version + " to " + newVersion + ", data will be lost!");
                // IF EXISTS lets this run even when the table was never created.
                database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ';');
                createTable(database);
                return;
            }

            // The table is rebuilt through share_tmp: create the new layout, copy the rows, drop
            // the old table, then rename. _id is copied along, so existing row ids keep their
            // values.
            if (version < 31) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType());
                sb.append(");");

                database.execSQL(sb.toString());

                sb = new StringBuilder();
                // The word after each column name is read by SQL as a column alias, not a type.
                // INSERT ... SELECT fills the target by position, so this list must keep the same
                // order as the _tmp table above. The trailing -1 fills the demo column for every
                // copied row.
                sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp SELECT ");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(", ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", -1");
                sb.append(" FROM ");
                sb.append(TABLE_NAME);
                sb.append(";");

                database.execSQL(sb.toString());
                // The old table has to be dropped before the rename, because share_tmp cannot take
                // a name that is still in use.
                database.execSQL("DROP TABLE " + TABLE_NAME + ';');
                database.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ';');

                // Marks the 31 layout as reached, so the 43 step runs next on the table just
                // built.
                version = 31;
            }

            if (version < 43) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", ");
                sb.append(Columns.MODEL_NUMBER.getName()).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                sb.append(Columns.HW_EDITION.getName()).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                sb.append(Columns.PET_NAME.getName()).append(" ").append(Columns.PET_NAME.getType()).append(", ");
                sb.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
                sb.append(Columns.PET_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PET_PROFILE_PICTURE_ID.getType());
                sb.append(");");

                database.execSQL(sb.toString());

                sb = new StringBuilder();
                // This copies by position, as in the step above. The five '' values fill
                // model_number, hw_edition, pet_name, pet_type and pet_profile_picture_id, which
                // the old table does not have.
                sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp SELECT ");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(", ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", '', '', '', '', ''");
                sb.append(" FROM ");
                sb.append(TABLE_NAME);
                sb.append(";");

                database.execSQL(sb.toString());
                database.execSQL("DROP TABLE " + TABLE_NAME + ';');
                database.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ';');

                // Marks the 43 layout as reached, so the check below compares 43 with newVersion.
                version = 43;
            }

            // Every path that does not return early must end exactly at newVersion. Raising the
            // schema version without adding a matching step here makes every upgrade throw. For
            // example, old 31 with new 44 reaches 43 and then throws.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Name and SQL type of each share column. The declaration order is the column index
         * reported by getIndex and the order used by PROJECTION and createTable. Reordering
         * entries changes those indices.
         */
        public enum Columns implements ColumnMetadata {

            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            OWNER_NAME("owner_name", "text"),
            INVITEE_EMAIL("invitee_email", "text"),
            STATUS("status", "text"),
            EXPIRES_AT("expires_at", "real"),
            LOCAL_TRACKER_ID("local_tracker_id", "text"),
            TRACKER_ID("tracker_id", "text"),
            OWNER_ID("owner_id", "text"),
            INVITEE_ID("invitee_id", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DEMO("demo", "integer"),
            MODEL_NUMBER("model_number", "text"),
            HW_EDITION("hw_edition", "text"),
            PET_NAME("pet_name", "text"),
            PET_TYPE("pet_type", "text"),
            PET_PROFILE_PICTURE_ID("pet_profile_picture_id", "text");

            public final String mName;

            public final String mType;

            Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * The ordinal depends only on declaration order, so inserting an entry shifts the
             * index of every entry after it.
             */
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

}
