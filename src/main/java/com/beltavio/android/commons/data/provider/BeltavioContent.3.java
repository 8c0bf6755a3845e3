package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * Holds the table definitions for content tables. Each nested class owns one table's column list
 * and its schema upgrade steps.
 */
public abstract class BeltavioContent {

    /**
     * Schema and upgrades for the "image" table. Its column order in the database follows the
     * declaration order of Columns.
     */
    public static final class image extends BeltavioContent {
        
        /**
         * The tag is the nested class's simple name, so log lines read "image".
         */
        public static final String LOG_TAG = image.class.getSimpleName();
        
        /**
         * Each constant pairs a column name with the SQLite type used when the table is built. New
         * columns belong at the end, so the ordinals of existing constants stay the same.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"), 
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            CAPTION("caption", "text"),
            LOCAL_PATH("local_path", "text"), 
            CAPTURED_AT("captured_at", "real"),
            FORMAT("format", "text"),
            STORED("stored", "integer"), 
            LIKES_TOTAL("likes_total", "integer"),
            LIKES_MONTH("likes_month", "integer"),
            LIKES_WEEK("likes_week", "integer"),
            LIKES_DAY("likes_day", "integer"),
            LIKED("liked", "integer"),
            PARENTTYPE("parenttype", "text"), 
            PARENTID("parentid", "integer"),
            LOCAL_PET_IDS("local_pet_ids", "text"),
            TRACKABLE_OBJECT_IDS("trackable_object_ids", "text"),
            READ_ONLY("read_only", "integer"),
            VISIBILITY("visibility", "text");

            /**
             * The column name exactly as written into SQL.
             */
            public final String mName;
            /**
             * The SQLite type written after the column name in CREATE TABLE.
             */
            public final String mType;

            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            /**
             * The index is the enum ordinal. It matches the table's column position only while the
             * CREATE statements list the columns in this same order. For example, _ID is 0,
             * TRACKABLE_OBJECT_IDS is 17 and VISIBILITY is 19. Reordering or inserting a constant
             * in the middle shifts every index after it.
             */
            @Override
            public int getIndex() {
                return ordinal();
            }
        }

        /**
         * Brings an existing image table from oldVersion up through each step in turn. The steps
         * are cumulative. A database at version 5 runs the rebuilds to 7, 18 and 21 one after
         * another, while one at 19 runs only the last. Every rebuild copies all rows, so upgrade
         * time grows with the table size.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion,
                final int newVersion) {
            // Tracks the schema reached so far. Each step sets it to its own target, which lets
            // the next threshold check skip steps that are already applied.
            int currentVersion = oldVersion;
            // Below version 1 there is no schema to migrate from. The table is rebuilt from
            // scratch, and the final version check is skipped because of the early return.
            if (currentVersion < 1) {

                Log.i(LOG_TAG, HelperFunctionsKt.concat("Upgrading from version ", currentVersion, " to ",
                        newVersion, ", data will be lost!"));

                // IF EXISTS keeps this from failing when the table was never created.
                db.execSQL("DROP TABLE IF EXISTS image;");
                createTable(db);
                return;
            }
            
            // Each step rebuilds the table through a temporary copy that has the new columns
            if (currentVersion < 7) {
                // CREATE has no IF NOT EXISTS. A leftover image_tmp table from an earlier
                // interrupted run makes this statement fail. This step builds 18 columns, ending
                // at TRACKABLE_OBJECT_IDS.
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY. This works only
                // while _ID's type stays "integer".
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                // The last column closes the column list with ");" rather than a trailing comma,
                // which SQLite would reject.
                statement.append(Columns.TRACKABLE_OBJECT_IDS.getType()).append(");");
                
                // The new table must exist before the INSERT below can fill it.
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                // INSERT ... SELECT without a column list matches columns by position. The
                // selected values must line up one-to-one with the columns of image_tmp, in the
                // same order.
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                // The two '' literals fill LOCAL_PET_IDS and TRACKABLE_OBJECT_IDS, which the old
                // table lacks. That makes 16 copied values plus 2 literals for the 18 new columns.
                // Existing rows get empty strings there, not NULL.
                statement.append(Columns.PARENTID.getType()).append(", '', '' FROM ")
                        .append("image").append(";");
                
                // The order matters. Rows are copied before the old table is dropped, and the drop
                // must come before the rename, because the rename fails while a table named image
                // still exists.
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                // Later steps compare against this value, so it must equal the schema this block
                // produced.
                currentVersion = 7;
            }

            // This step adds READ_ONLY as the 19th column. The CREATE, the copy and the literal
            // count change together.
            if (currentVersion < 18) {
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                // READ_ONLY is now the last column, so it closes the column list.
                statement.append(Columns.READ_ONLY.getType()).append(");");
                
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                // The -1 literal fills READ_ONLY for every copied row. It pairs 18 copied values
                // with the 19 new columns.
                statement.append(Columns.TRACKABLE_OBJECT_IDS.getType()).append(", -1 FROM ")
                        .append("image").append(";");
                
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                currentVersion = 18;
            }
            
            // This step adds VISIBILITY as the 20th column. It runs for any database from 18
            // through 20.
            if (currentVersion < 21) {
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VISIBILITY, statement, " ");
                // VISIBILITY is now the last column, so it closes the column list.
                statement.append(Columns.VISIBILITY.getType()).append(");");
                
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                // The '' literal fills VISIBILITY for every copied row. It pairs 19 copied values
                // with the 20 new columns.
                statement.append(Columns.READ_ONLY.getType()).append(", '' FROM ")
                        .append("image").append(";");
                
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                // 21 is the highest schema these steps produce. A database already at 21 or above
                // passes through every step unchanged.
                currentVersion = 21;
            }

            // The steps above may not have gone past the requested version
            if (currentVersion > newVersion) {
                // This check runs after the rebuilds have already been applied. For example, with
                // oldVersion 19 and newVersion 20, the step to 21 still runs and then this throws.
                // An oldVersion above newVersion with no step applied, such as 22 to 21, also ends
                // here.
                throw new IllegalStateException(HelperFunctionsKt.concatInt(
                        "Error upgrading the database to version ", newVersion));
            }
        }
    }
}
