package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import static obfuscated.HelperFunctionsKt.appendColumnName;
import static obfuscated.HelperFunctionsKt.appendColumnType;
import static obfuscated.HelperFunctionsKt.buildChildUri;
import static obfuscated.HelperFunctionsKt.buildUri;
import static obfuscated.HelperFunctionsKt.concatToBuilder;
import static obfuscated.HelperFunctionsKt.executeStatements;
import static obfuscated.HelperFunctionsKt.startBuilder;

public abstract class BeltavioContent {
  public static final Uri CONTENT_URI = buildUri(startBuilder("content://"), BeltavioProvider.AUTHORITY);

  /**
   * Schema, upgrade and bulk-insert helpers for the user_picture table. Column order must stay the
   * same in Columns, PROJECTION, createTable, the bulk insert string and the bind indices.
   */
  public static final class user_picture extends BeltavioContent {
    /**
     * TABLE_NAME is a compile-time constant, so it is already set here even though it is declared
     * further down. If it stopped being a constant, LOG_TAG and CONTENT_URI would be built from
     * null.
     */
    public static final String LOG_TAG = user_picture.TABLE_NAME;
    public static final Uri CONTENT_URI = buildChildUri(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", user_picture.TABLE_NAME);

    public static final String TABLE_NAME = "user_picture";
    /**
     * MIME types for a directory of rows and for a single row, following the Android cursor type
     * convention.
     */
    public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_picture";
    public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_picture";
    /**
     * The order matches the Columns declaration order, so a cursor built from this projection has
     * each column at its getIndex() position.
     */
    public static final String[] PROJECTION = new String[] {
        Columns._ID.getName(),
        Columns._REMOTE_ID.getName(),
        Columns._VERSION.getName(),
        Columns.REMOTE_NEEDS_UPDATE.getName(),
        Columns.PLATFORM.getName(),
        Columns.CAPTION.getName(),
        Columns.CAPTURED_AT.getName(),
        Columns.LOCAL_PATH.getName(),
        Columns.PARENTTYPE.getName(),
        Columns.PARENTID.getName(),
        Columns.STORED.getName()
    };

    /**
     * Declaration order is significant because getIndex() returns the ordinal. Inserting or
     * reordering constants shifts every index and must be matched in PROJECTION and in the created
     * table.
     */
    public static enum Columns implements ColumnMetadata {

      _ID("_id", "integer"),

      _REMOTE_ID("_remoteId", "text"),

      _VERSION("_version", "text"),

      REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

      PLATFORM("platform", "text"),

      CAPTION("caption", "text"),

      CAPTURED_AT("captured_at", "real"),

      LOCAL_PATH("local_path", "text"),

      PARENTTYPE("parenttype", "text"),

      PARENTID("parentid", "integer"),

      STORED("stored", "integer");

      public final String mName;

      public final String mType;

      Columns(String name, String type) {
        mName = name;
        mType = type;
      }

      @Override
      public int getIndex() {
        // Valid only while PROJECTION lists the columns in declaration order.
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

    public user_picture() {
    }

    /**
     * Builds CREATE TABLE from Columns. Only _ID gets PRIMARY KEY AUTOINCREMENT, so SQLite assigns
     * it on insert.
     */
    public static void createTable(SQLiteDatabase db) {
      StringBuilder stringBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
      appendColumnName(Columns._ID, stringBuilder, " ");
      appendColumnType(Columns._ID, stringBuilder, " PRIMARY KEY AUTOINCREMENT, ");
      appendColumnName(Columns._REMOTE_ID, stringBuilder, " ");
      appendColumnType(Columns._REMOTE_ID, stringBuilder, ", ");
      appendColumnName(Columns._VERSION, stringBuilder, " ");
      appendColumnType(Columns._VERSION, stringBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, " ");
      appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, ", ");
      appendColumnName(Columns.PLATFORM, stringBuilder, " ");
      appendColumnType(Columns.PLATFORM, stringBuilder, ", ");
      appendColumnName(Columns.CAPTION, stringBuilder, " ");
      appendColumnType(Columns.CAPTION, stringBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, stringBuilder, " ");
      appendColumnType(Columns.CAPTURED_AT, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_PATH, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_PATH, stringBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, stringBuilder, " ");
      appendColumnType(Columns.PARENTTYPE, stringBuilder, ", ");
      appendColumnName(Columns.PARENTID, stringBuilder, " ");
      appendColumnType(Columns.PARENTID, stringBuilder, ", ");
      appendColumnName(Columns.STORED, stringBuilder, " ");
      // The last column is appended directly rather than through the helper, so no separator comes
      // before the closing parenthesis.
      stringBuilder.append(Columns.STORED.getType()).append(");");
      db.execSQL(stringBuilder.toString());
    }

    /**
     * Steps are applied in order, and each raises oldVersion to the version it reaches. A database
     * below version 1 is dropped and recreated with all rows lost. A database below 7 is rebuilt
     * through a temporary table.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      if (oldVersion < 1) {
        Log.i(LOG_TAG, "Upgrading from version " 
            + oldVersion + " to " + newVersion + ", data will be lost!");
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        createTable(db);
        return;
      }

      // SQLite cannot change the table in place here, so the rows are copied into a new "_tmp"
      // table with the full current schema.
      if (oldVersion < 7) {
        /*
         * CREATE NEW TABLE
         */
        StringBuilder createTableBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + "_tmp (");
        appendColumnName(Columns._ID, createTableBuilder, " ");
        appendColumnType(Columns._ID, createTableBuilder, " PRIMARY KEY AUTOINCREMENT, ");
        appendColumnName(Columns._REMOTE_ID, createTableBuilder, " ");
        appendColumnType(Columns._REMOTE_ID, createTableBuilder, ", ");
        appendColumnName(Columns._VERSION, createTableBuilder, " ");
        appendColumnType(Columns._VERSION, createTableBuilder, ", ");
        appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createTableBuilder, " ");
        appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createTableBuilder, ", ");
        appendColumnName(Columns.PLATFORM, createTableBuilder, " ");
        appendColumnType(Columns.PLATFORM, createTableBuilder, ", ");
        appendColumnName(Columns.CAPTION, createTableBuilder, " ");
        appendColumnType(Columns.CAPTION, createTableBuilder, ", ");
        appendColumnName(Columns.CAPTURED_AT, createTableBuilder, " ");
        appendColumnType(Columns.CAPTURED_AT, createTableBuilder, ", ");
        appendColumnName(Columns.LOCAL_PATH, createTableBuilder, " ");
        appendColumnType(Columns.LOCAL_PATH, createTableBuilder, ", ");
        appendColumnName(Columns.PARENTTYPE, createTableBuilder, " ");
        appendColumnType(Columns.PARENTTYPE, createTableBuilder, ", ");
        appendColumnName(Columns.PARENTID, createTableBuilder, " ");
        appendColumnType(Columns.PARENTID, createTableBuilder, ", ");
        appendColumnName(Columns.STORED, createTableBuilder, " ");
        createTableBuilder.append(Columns.STORED.getType()).append(");");
        db.execSQL(createTableBuilder.toString());

        // Copies every old row, with the columns in the same order as in the new table.
        StringBuilder migrateDataBuilder = new StringBuilder();
        migrateDataBuilder.append("INSERT INTO  " + TABLE_NAME + "_tmp").append(" SELECT ");
        appendColumnName(Columns._ID, migrateDataBuilder, " ");
        appendColumnType(Columns._ID, migrateDataBuilder, ", ");
        appendColumnName(Columns._REMOTE_ID, migrateDataBuilder, " ");
        appendColumnType(Columns._REMOTE_ID, migrateDataBuilder, ", ");
        appendColumnName(Columns._VERSION, migrateDataBuilder, " ");
        appendColumnType(Columns._VERSION, migrateDataBuilder, ", ");
        appendColumnName(Columns.REMOTE_NEEDS_UPDATE, migrateDataBuilder, " ");
        appendColumnType(Columns.REMOTE_NEEDS_UPDATE, migrateDataBuilder, ", ");
        appendColumnName(Columns.PLATFORM, migrateDataBuilder, " ");
        appendColumnType(Columns.PLATFORM, migrateDataBuilder, ", ");
        appendColumnName(Columns.CAPTION, migrateDataBuilder, " ");
        appendColumnType(Columns.CAPTION, migrateDataBuilder, ", ");
        appendColumnName(Columns.CAPTURED_AT, migrateDataBuilder, " ");
        appendColumnType(Columns.CAPTURED_AT, migrateDataBuilder, ", ");
        appendColumnName(Columns.LOCAL_PATH, migrateDataBuilder, " ");
        appendColumnType(Columns.LOCAL_PATH, migrateDataBuilder, ", ");
        appendColumnName(Columns.PARENTTYPE, migrateDataBuilder, " ");
        appendColumnType(Columns.PARENTTYPE, migrateDataBuilder, ", ");
        appendColumnName(Columns.PARENTID, migrateDataBuilder, " ");
        // The old table has no STORED column, so the literal -1 fills that last position for every
        // copied row.
        migrateDataBuilder.append(Columns.PARENTID.getType()).append(", -1").append(" FROM ").append(TABLE_NAME).append(";");

        // The order matters. The data has to be copied before the old table is dropped, and the
        // rename only works once the name user_picture is free.
        executeStatements(db, migrateDataBuilder.toString(), "DROP TABLE " + TABLE_NAME + ";",
            "ALTER TABLE " + TABLE_NAME + "_tmp" + " RENAME TO " + TABLE_NAME + ";");

        // After the rebuild the table counts as version 7.
        oldVersion = 7;

      }

      // Later versions need no step for this table, so any lower oldVersion is simply raised to
      // newVersion. For example, old 7 and new 9 passes.
      if (oldVersion < newVersion) {
        oldVersion = newVersion;
      }

      // This is reached only when oldVersion ends above newVersion. That happens on a downgrade
      // (old 10, new 9), or when the rebuild raised it to 7 past a lower target (old 3, new 5).
      if (oldVersion != newVersion) {
        throw new IllegalStateException("Error upgrading the database to version " + newVersion);
      }
    }

    /**
     * Builds an INSERT for reuse with SQLiteStatement. _ID is left out so AUTOINCREMENT assigns
     * it. The ten placeholders match the ten listed columns, which are all columns except _ID.
     */
    public static String getBulkInsertString() {
      final StringBuilder bulkInsertBuilder = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
      appendColumnName(Columns._REMOTE_ID, bulkInsertBuilder, ", ");
      appendColumnName(Columns._VERSION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PLATFORM, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTID, bulkInsertBuilder, ", ");
      // STORED is appended directly so no trailing separator comes before " ) VALUES".
      bulkInsertBuilder.append(Columns.STORED.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      return bulkInsertBuilder.toString();
    }

    /**
     * Binds one row into the statement from getBulkInsertString(). The 1-based indices follow that
     * column order. Missing or null string values are stored as "" rather than SQL NULL.
     */
    public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues contentValues) {
      String entry_REMOTE_ID = contentValues.getAsString(Columns._REMOTE_ID.getName());
      stmt.bindString(1, entry_REMOTE_ID != null ? entry_REMOTE_ID : "");
      String entry_VERSION = contentValues.getAsString(Columns._VERSION.getName());
      stmt.bindString(2, entry_VERSION != null ? entry_VERSION : "");
      // Unboxing the Long requires the key to be present and convertible. If getAsLong returns
      // null, this throws NullPointerException. The same holds for every long and double column
      // below.
      long entry_REMOTE_NEEDS_UPDATE = contentValues.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
      stmt.bindLong(3, entry_REMOTE_NEEDS_UPDATE);
      String entry_PLATFORM = contentValues.getAsString(Columns.PLATFORM.getName());
      stmt.bindString(4, entry_PLATFORM != null ? entry_PLATFORM : "");
      String entry_CAPTION = contentValues.getAsString(Columns.CAPTION.getName());
      stmt.bindString(5, entry_CAPTION != null ? entry_CAPTION : "");
      // CAPTURED_AT is declared as a real column, so it is bound as a double.
      double entry_CAPTURED_AT = contentValues.getAsDouble(Columns.CAPTURED_AT.getName());
      stmt.bindDouble(6, entry_CAPTURED_AT);
      String entry_LOCAL_PATH = contentValues.getAsString(Columns.LOCAL_PATH.getName());
      stmt.bindString(7, entry_LOCAL_PATH != null ? entry_LOCAL_PATH : "");
      String entry_PARENTTYPE = contentValues.getAsString(Columns.PARENTTYPE.getName());
      stmt.bindString(8, entry_PARENTTYPE != null ? entry_PARENTTYPE : "");
      long entry_PARENTID = contentValues.getAsLong(Columns.PARENTID.getName());
      stmt.bindLong(9, entry_PARENTID);
      long entry_STORED = contentValues.getAsLong(Columns.STORED.getName());
      stmt.bindLong(10, entry_STORED);
    }
  }

  /**
   * Schema and bulk-insert helpers for the geotrace table. Column order must stay the same in
   * PROJECTION, createTable, the bulk insert string and the bind indices.
   */
  public static final class geotrace extends BeltavioContent {
    /**
     * TABLE_NAME is a compile-time constant, so it is usable here before its declaration.
     */
    public static final String LOG_TAG = geotrace.TABLE_NAME;
    public static final Uri CONTENT_URI = buildChildUri(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", geotrace.TABLE_NAME);

    public static final String TABLE_NAME = "geotrace";
    public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-geotrace";
    public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-geotrace";
    /**
     * The order must match Columns so that cursor positions line up.
     */
    public static final String[] PROJECTION = new String[] {
        Columns._ID.getName(),
        Columns._REMOTE_ID.getName(),
        Columns._VERSION.getName(),
        Columns.REMOTE_NEEDS_UPDATE.getName(),
        Columns.CAPTION.getName(),
        Columns.CAPTURED_AT.getName(),
        Columns.FORMAT.getName(),
        Columns.REQUEST_URL.getName(),
        Columns.STORED.getName(),
        Columns.LIKES_TOTAL.getName(),
        Columns.LIKES_MONTH.getName(),
        Columns.DURATION.getName(),
        Columns.DISTANCE.getName(),
        Columns.LIKES_WEEK.getName(),
        Columns.LIKES_DAY.getName(),
        Columns.LIKED.getName(),
        Columns.PARENTTYPE.getName(),
        Columns.PARENTID.getName(),
        Columns.STARTED_AT.getName(),
        Columns.LOCATIONS.getName(),
        Columns.LOCAL_PET_IDS.getName(),
        Columns.TRACKABLE_OBJECT_IDS.getName(),
        Columns.LOCAL_IMAGE_IDS.getName(),
        Columns.STATIC_MAP_PATH.getName(),
        Columns.IMAGE_IDS.getName(),
        Columns.LOCATIONS_PATH.getName(),
        Columns.MAP_PREVIEW_IMAGE_URL.getName(),
        Columns.UPLOAD_URL.getName()
    };

    public geotrace() {
    }

    /**
     * Builds CREATE TABLE with _ID as the autoincrement primary key and UPLOAD_URL as the final
     * column.
     */
    public static void createTable(SQLiteDatabase db) {
      StringBuilder stringBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
      appendColumnName(Columns._ID, stringBuilder, " ");
      appendColumnType(Columns._ID, stringBuilder, " PRIMARY KEY AUTOINCREMENT, ");
      appendColumnName(Columns._REMOTE_ID, stringBuilder, " ");
      appendColumnType(Columns._REMOTE_ID, stringBuilder, ", ");
      appendColumnName(Columns._VERSION, stringBuilder, " ");
      appendColumnType(Columns._VERSION, stringBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, " ");
      appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, ", ");
      appendColumnName(Columns.CAPTION, stringBuilder, " ");
      appendColumnType(Columns.CAPTION, stringBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, stringBuilder, " ");
      appendColumnType(Columns.CAPTURED_AT, stringBuilder, ", ");
      appendColumnName(Columns.FORMAT, stringBuilder, " ");
      appendColumnType(Columns.FORMAT, stringBuilder, ", ");
      appendColumnName(Columns.REQUEST_URL, stringBuilder, " ");
      appendColumnType(Columns.REQUEST_URL, stringBuilder, ", ");
      appendColumnName(Columns.STORED, stringBuilder, " ");
      appendColumnType(Columns.STORED, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_TOTAL, stringBuilder, " ");
      appendColumnType(Columns.LIKES_TOTAL, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_MONTH, stringBuilder, " ");
      appendColumnType(Columns.LIKES_MONTH, stringBuilder, ", ");
      appendColumnName(Columns.DURATION, stringBuilder, " ");
      appendColumnType(Columns.DURATION, stringBuilder, ", ");
      appendColumnName(Columns.DISTANCE, stringBuilder, " ");
      appendColumnType(Columns.DISTANCE, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_WEEK, stringBuilder, " ");
      appendColumnType(Columns.LIKES_WEEK, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_DAY, stringBuilder, " ");
      appendColumnType(Columns.LIKES_DAY, stringBuilder, ", ");
      appendColumnName(Columns.LIKED, stringBuilder, " ");
      appendColumnType(Columns.LIKED, stringBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, stringBuilder, " ");
      appendColumnType(Columns.PARENTTYPE, stringBuilder, ", ");
      appendColumnName(Columns.PARENTID, stringBuilder, " ");
      appendColumnType(Columns.PARENTID, stringBuilder, ", ");
      appendColumnName(Columns.STARTED_AT, stringBuilder, " ");
      appendColumnType(Columns.STARTED_AT, stringBuilder, ", ");
      appendColumnName(Columns.LOCATIONS, stringBuilder, " ");
      appendColumnType(Columns.LOCATIONS, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_PET_IDS, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_PET_IDS, stringBuilder, ", ");
      appendColumnName(Columns.TRACKABLE_OBJECT_IDS, stringBuilder, " ");
      appendColumnType(Columns.TRACKABLE_OBJECT_IDS, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_IMAGE_IDS, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_IMAGE_IDS, stringBuilder, ", ");
      appendColumnName(Columns.STATIC_MAP_PATH, stringBuilder, " ");
      appendColumnType(Columns.STATIC_MAP_PATH, stringBuilder, ", ");
      appendColumnName(Columns.IMAGE_IDS, stringBuilder, " ");
      appendColumnType(Columns.IMAGE_IDS, stringBuilder, ", ");
      appendColumnName(Columns.LOCATIONS_PATH, stringBuilder, " ");
      appendColumnType(Columns.LOCATIONS_PATH, stringBuilder, ", ");
      appendColumnName(Columns.MAP_PREVIEW_IMAGE_URL, stringBuilder, " ");
      appendColumnType(Columns.MAP_PREVIEW_IMAGE_URL, stringBuilder, ", ");
      appendColumnName(Columns.UPLOAD_URL, stringBuilder, " ");
      // The last column is appended directly so no separator precedes ");".
      stringBuilder.append(Columns.UPLOAD_URL.getType()).append(");");
      db.execSQL(stringBuilder.toString());
    }

    /**
     * Omits _ID so SQLite assigns it. The 27 listed columns are all 28 projection columns except
     * _ID, and they need exactly 27 placeholders.
     */
    public static String getBulkInsertString() {
      final StringBuilder bulkInsertBuilder = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
      appendColumnName(Columns._REMOTE_ID, bulkInsertBuilder, ", ");
      appendColumnName(Columns._VERSION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.FORMAT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REQUEST_URL, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STORED, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_TOTAL, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_MONTH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.DURATION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.DISTANCE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_WEEK, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_DAY, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKED, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTID, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STARTED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCATIONS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_PET_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.TRACKABLE_OBJECT_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_IMAGE_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STATIC_MAP_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.IMAGE_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCATIONS_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.MAP_PREVIEW_IMAGE_URL, bulkInsertBuilder, ", ");
      // The placeholder count must change together with the column list above, or binding and
      // execution fail.
      bulkInsertBuilder.append(Columns.UPLOAD_URL.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      return bulkInsertBuilder.toString();
    }

    /**
     * Binds one geotrace row using the 1-based indices of getBulkInsertString(). Null strings
     * become "". The long and double getters need their keys present, or unboxing throws
     * NullPointerException.
     */
    public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues contentValues) {
      String entry_REMOTE_ID = contentValues.getAsString(Columns._REMOTE_ID.getName());
      stmt.bindString(1, entry_REMOTE_ID != null ? entry_REMOTE_ID : "");
      String entry_VERSION = contentValues.getAsString(Columns._VERSION.getName());
      stmt.bindString(2, entry_VERSION != null ? entry_VERSION : "");
      long entry_REMOTE_NEEDS_UPDATE = contentValues.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
      stmt.bindLong(3, entry_REMOTE_NEEDS_UPDATE);
      String entry_CAPTION = contentValues.getAsString(Columns.CAPTION.getName());
      stmt.bindString(4, entry_CAPTION != null ? entry_CAPTION : "");
      double entry_CAPTURED_AT = contentValues.getAsDouble(Columns.CAPTURED_AT.getName());
      stmt.bindDouble(5, entry_CAPTURED_AT);
      String entry_FORMAT = contentValues.getAsString(Columns.FORMAT.getName());
      stmt.bindString(6, entry_FORMAT != null ? entry_FORMAT : "");
      String entry_REQUEST_URL = contentValues.getAsString(Columns.REQUEST_URL.getName());
      stmt.bindString(7, entry_REQUEST_URL != null ? entry_REQUEST_URL : "");
      long entry_STORED = contentValues.getAsLong(Columns.STORED.getName());
      stmt.bindLong(8, entry_STORED);
      long entry_LIKES_TOTAL = contentValues.getAsLong(Columns.LIKES_TOTAL.getName());
      stmt.bindLong(9, entry_LIKES_TOTAL);
      long entry_LIKES_MONTH = contentValues.getAsLong(Columns.LIKES_MONTH.getName());
      stmt.bindLong(10, entry_LIKES_MONTH);
      // DURATION and STARTED_AT are read as doubles and bound with bindDouble, while DISTANCE and
      // the like counters are bound as longs.
      double entry_DURATION = contentValues.getAsDouble(Columns.DURATION.getName());
      stmt.bindDouble(11, entry_DURATION);
      long entry_DISTANCE = contentValues.getAsLong(Columns.DISTANCE.getName());
      stmt.bindLong(12, entry_DISTANCE);
      long entry_LIKES_WEEK = contentValues.getAsLong(Columns.LIKES_WEEK.getName());
      stmt.bindLong(13, entry_LIKES_WEEK);
      long entry_LIKES_DAY = contentValues.getAsLong(Columns.LIKES_DAY.getName());
      stmt.bindLong(14, entry_LIKES_DAY);
      long entry_LIKED = contentValues.getAsLong(Columns.LIKED.getName());
      stmt.bindLong(15, entry_LIKED);
      String entry_PARENTTYPE = contentValues.getAsString(Columns.PARENTTYPE.getName());
      stmt.bindString(16, entry_PARENTTYPE != null ? entry_PARENTTYPE : "");
      long entry_PARENTID = contentValues.getAsLong(Columns.PARENTID.getName());
      stmt.bindLong(17, entry_PARENTID);
      double entry_STARTED_AT = contentValues.getAsDouble(Columns.STARTED_AT.getName());
      stmt.bindDouble(18, entry_STARTED_AT);
      String entry_LOCATIONS = contentValues.getAsString(Columns.LOCATIONS.getName());
      stmt.bindString(19, entry_LOCATIONS != null ? entry_LOCATIONS : "");
      String entry_LOCAL_PET_IDS = contentValues.getAsString(Columns.LOCAL_PET_IDS.getName());
      stmt.bindString(20, entry_LOCAL_PET_IDS != null ? entry_LOCAL_PET_IDS : "");
      String entry_TRACKABLE_OBJECT_IDS = contentValues.getAsString(Columns.TRACKABLE_OBJECT_IDS.getName());
      stmt.bindString(21, entry_TRACKABLE_OBJECT_IDS != null ? entry_TRACKABLE_OBJECT_IDS : "");
      String entry_LOCAL_IMAGE_IDS = contentValues.getAsString(Columns.LOCAL_IMAGE_IDS.getName());
      stmt.bindString(22, entry_LOCAL_IMAGE_IDS != null ? entry_LOCAL_IMAGE_IDS : "");
      String entry_STATIC_MAP_PATH = contentValues.getAsString(Columns.STATIC_MAP_PATH.getName());
      stmt.bindString(23, entry_STATIC_MAP_PATH != null ? entry_STATIC_MAP_PATH : "");
      String entry_IMAGE_IDS = contentValues.getAsString(Columns.IMAGE_IDS.getName());
      stmt.bindString(24, entry_IMAGE_IDS != null ? entry_IMAGE_IDS : "");
      String entry_LOCATIONS_PATH = contentValues.getAsString(Columns.LOCATIONS_PATH.getName());
      stmt.bindString(25, entry_LOCATIONS_PATH != null ? entry_LOCATIONS_PATH : "");
      String entry_MAP_PREVIEW_IMAGE_URL = contentValues.getAsString(Columns.MAP_PREVIEW_IMAGE_URL.getName());
      stmt.bindString(26, entry_MAP_PREVIEW_IMAGE_URL != null ? entry_MAP_PREVIEW_IMAGE_URL : "");
      String entry_UPLOAD_URL = contentValues.getAsString(Columns.UPLOAD_URL.getName());
      // UPLOAD_URL takes the last placeholder, 27, which is why the statement has exactly 27
      // markers.
      stmt.bindString(27, entry_UPLOAD_URL != null ? entry_UPLOAD_URL : "");
    }
  }
}
