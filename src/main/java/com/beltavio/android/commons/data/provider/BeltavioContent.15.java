package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

public abstract class BeltavioContent {

   /**
    * Root URI of the provider authority. Each table class declares its own CONTENT_URI, which
    * hides this one inside that class.
    */
   public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);

   public static final class tracker_command_state_live extends BeltavioContent {

      public tracker_command_state_live() {
         super();
      }

      public static final String TABLE_NAME = "tracker_command_state_live";

      public static final String LOG_TAG = TABLE_NAME;
      /**
       * MIME types for a single row and for a set of rows of this table, built from TABLE_NAME.
       */
      public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;
      public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

      public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY + "/" + TABLE_NAME);

      /**
       * The indexes in the comments equal each column's enum ordinal, which getIndex() returns.
       * Array order and enum declaration order must stay the same for cursor lookups by index.
       */
      public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(), // 0
            Columns._REMOTE_ID.getName(), // 1
            Columns._VERSION.getName(), // 2
            Columns.REMOTE_NEEDS_UPDATE.getName(), //3
            Columns.ACTIVE.getName(), // 4
            Columns.PENDING.getName(), // 5
            Columns.TIMEOUT.getName(), // 6
            Columns.END_TIME.getName(), // 7
            Columns.REMAINING.getName(), // 8
            Columns.PARENTTYPE.getName(), // 9
            Columns.PARENTID.getName(), // 10
            Columns.RECONNECTING.getName(), // 11
            Columns.STARTED_AT.getName(), // 12
      };

      /**
       * Schemas supported column names with their data types.
       */
      public enum Columns implements ColumnMetadata {

         /**
          * Declaration order sets each ordinal and so each index. Append new columns at the end,
          * and add them to createTable, the upgrade steps, PROJECTION and the bulk insert.
          */
         _ID("_id", "integer"), _REMOTE_ID("_remoteId", "text"), _VERSION("_version", "text"),
         REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"), ACTIVE("active", "integer"),
         PENDING("pending", "integer"), TIMEOUT("timeout", "real"), END_TIME("end_time", "real"),
         REMAINING("remaining", "real"), PARENTTYPE("parenttype", "text"), PARENTID("parentid", "integer"),
         RECONNECTING("reconnecting", "integer"), STARTED_AT("started_at", "real")
         ;

         public final String mName;
         public final String mType;

         Columns(final String name, final String type) {
            mName = name;
            mType = type;
         }

         /**
          * Index into PROJECTION and into cursors built from it, valid only while the enum order
          * matches the array.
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

      /**
       * Builds the table with the columns in the same order as the Columns enum, so column
       * positions line up with PROJECTION and getIndex(). Only _id gets PRIMARY KEY AUTOINCREMENT,
       * which is why bulk inserts leave it out.
       */
      public static void createTable(SQLiteDatabase db) {
         StringBuilder sb = new StringBuilder();
         sb.append("CREATE TABLE ");
         sb.append(TABLE_NAME);
         sb.append(" (");

         Columns col;

         col = Columns._ID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
         col = Columns._REMOTE_ID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns._VERSION;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.REMOTE_NEEDS_UPDATE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.ACTIVE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PENDING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.TIMEOUT;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.END_TIME;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.REMAINING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PARENTTYPE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PARENTID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.RECONNECTING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.STARTED_AT;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType());

         sb.append(");");
         db.execSQL(sb.toString());
      }

      /**
       * Steps run in ascending order, and each one that runs raises version to the schema it
       * produced. An old version below 3 skips every step: the table is dropped and rebuilt empty,
       * and the method returns before the final version check.
       */
      public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
         int version = oldVersion;
         if (version < 3) {
            Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
            return;
         }
        // Rebuilds the table through a _tmp copy without started_at, because this step yields the
        // version 27 layout. The version 37 step below then adds that column.
        if (version < 27) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");

            Columns col;

            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(");");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            // INSERT ... SELECT matches columns by position, not by name. The type text appended
            // after each name only acts as a result alias. The trailing -1 fills reconnecting for
            // every copied row.
            sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp ").append("SELECT ");
            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ").append(-1).append(" FROM ").append(TABLE_NAME).append(";");

             db.execSQL(sb.toString());
             // The old table is dropped only after its rows have been copied. The rename then
             // gives the _tmp table the original name, so later steps and queries find it.
             db.execSQL("DROP TABLE ".concat(TABLE_NAME).concat(";"));
             db.execSQL("ALTER TABLE ".concat(TABLE_NAME).concat("_tmp RENAME TO ").concat(TABLE_NAME).concat(";"));
             
             version = 27;
         }

        if (version < 37) {
            // Same copy-and-rename pattern, now with the full 13-column layout. Rows from the
            // version 27 layout get -1 in started_at.
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");

            Columns col;

            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.STARTED_AT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType());
            sb.append(");");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp ").append("SELECT ");
            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType());
            // The -1 goes into started_at, the only column the _tmp table has and the old one
            // lacks.
            sb.append(", ").append(-1).append(" FROM ").append(TABLE_NAME).append(";");

            db.execSQL(sb.toString());
            db.execSQL("DROP TABLE ".concat(TABLE_NAME).concat(";"));
            db.execSQL("ALTER TABLE ".concat(TABLE_NAME).concat("_tmp RENAME TO ").concat(TABLE_NAME).concat(";"));

            version = 37;
        }

         // Later versions need no change to this table, so any newVersion at or above the last
         // step's version is accepted. If a step pushed version past newVersion, for example old
         // 30 and new 35 giving 37, the check below throws.
         if (version < newVersion) {
            version = newVersion;
         }
         if (version != newVersion) {
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
         }
      }

      /**
       * Binds the 12 placeholders of getBulkInsertString in the same column order. The two must
       * change together. Null text values are bound as "". Each numeric key must be present,
       * because a missing key yields a null that fails when unboxed to long or double.
       */
      public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {

         String valueString;

         // Pre-incremented before each bind, because statement parameters start at 1. After the
         // last bind it is 12.
         int index = 0;

         valueString = values.getAsString(Columns._REMOTE_ID.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         valueString = values.getAsString(Columns._VERSION.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         stmt.bindLong(++index, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.ACTIVE.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.PENDING.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.TIMEOUT.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.END_TIME.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.REMAINING.getName()));

         valueString = values.getAsString(Columns.PARENTTYPE.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         stmt.bindLong(++index, values.getAsLong(Columns.PARENTID.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.RECONNECTING.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.STARTED_AT.getName()));

      }

      /**
       * _id is left out so SQLite assigns it through AUTOINCREMENT. The 12 column names here must
       * match the 12 "?" marks and the bind order in bindValuesInBulkInsert.
       */
      public static String getBulkInsertString() {
         StringBuilder sb = new StringBuilder();
         sb.append("INSERT INTO ");
         sb.append(TABLE_NAME);
         sb.append(" ( ");

         Columns col;

         col = Columns._REMOTE_ID;
         sb.append(col.getName()).append(", ");
         col = Columns._VERSION;
         sb.append(col.getName()).append(", ");
         col = Columns.REMOTE_NEEDS_UPDATE;
         sb.append(col.getName()).append(", ");
         col = Columns.ACTIVE;
         sb.append(col.getName()).append(", ");
         col = Columns.PENDING;
         sb.append(col.getName()).append(", ");
         col = Columns.TIMEOUT;
         sb.append(col.getName()).append(", ");
         col = Columns.END_TIME;
         sb.append(col.getName()).append(", ");
         col = Columns.REMAINING;
         sb.append(col.getName()).append(", ");
         col = Columns.PARENTTYPE;
         sb.append(col.getName()).append(", ");
         col = Columns.PARENTID;
         sb.append(col.getName()).append(", ");
         col = Columns.RECONNECTING;
         sb.append(col.getName()).append(", ");
         col = Columns.STARTED_AT;
         sb.append(col.getName());

         sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
         return sb.toString();
      }
   }
}
