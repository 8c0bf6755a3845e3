package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {

  /**
   * Holds the schema migration for the pet table. Each upgrade step rebuilds the table with one
   * more column at the end and keeps every existing column in the same order.
   */
  public static final class pet extends BeltavioContent {
    public static final String LOG_TAG;

    /**
     * Walks oldVersion upward through fixed steps with targets 3, 4, 5, 6, 11 and 41. Each step
     * runs only while oldVersion is below its target, then sets oldVersion to that target, so one
     * call applies every later step in order. For example, oldVersion 4 runs the steps for 5, 6,
     * 11 and 41 and ends at 41. Any newVersion of 41 or above is then accepted, and a newVersion
     * below the version reached throws.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Below version 1 nothing is kept: the table is dropped and rebuilt by createTable. The
      // early return skips every later step, so createTable has to build the latest schema on its
      // own.
      if (oldVersion < 1) {
        Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
        // IF EXISTS lets this run on a database that has no pet table yet, instead of failing the
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS pet;");
        createTable(db);
        return;
      }
      // Columns up to PARENTID are carried over, and DEVICE_ID is added last. CREATE TABLE has no
      // IF NOT EXISTS, so a pet_tmp table left in the database makes this step throw.
      if (oldVersion < 3) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        // The first column takes PRIMARY KEY AUTOINCREMENT in place of the plain separator the
        // other columns get.
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        // The last column closes the column list with ");" instead of a separator, so its type is
        // appended directly rather than through appendColumnType.
        db.execSQL(sb.append(Columns.DEVICE_ID.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        // INSERT ... SELECT without a column list matches columns by position. This list must
        // therefore name the old columns in exactly the order of the CREATE above, with only the
        // new last column left out. The _id values are copied as they are, so row ids stay the
        // same after the rebuild.
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");

        // The statements run in this order: copy, drop, rename. Dropping pet before the copy would
        // lose every row, and the rename gives the rebuilt table back the name pet. The literal
        // after the last copied column fills the new DEVICE_ID column with an empty string for
        // every existing row.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.PARENTID.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        // Records the schema now in place, so the next step builds on version 3.
        oldVersion = 3;
      }
      // Same rebuild with WEIGHT_HISTORY added after DEVICE_ID. Existing rows get an empty string
      // in the new column.
      if (oldVersion < 4) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        db.execSQL(sb.append(Columns.WEIGHT_HISTORY.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");

        // The SELECT list ends at DEVICE_ID, and the trailing literal lines up with
        // WEIGHT_HISTORY, the last column of pet_tmp.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.DEVICE_ID.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 4;
      }
      // Same rebuild with PEES_POOS added after WEIGHT_HISTORY. Existing rows get an empty string
      // in the new column.
      if (oldVersion < 5) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        db.execSQL(sb.append(Columns.PEES_POOS.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");

        // The SELECT list ends at WEIGHT_HISTORY, and the trailing literal lines up with
        // PEES_POOS.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.WEIGHT_HISTORY.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 5;
      }
      // Same rebuild with TRACKER added after PEES_POOS. Existing rows get an empty string in the
      // new column.
      if (oldVersion < 6) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        db.execSQL(sb.append(Columns.TRACKER.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");

        // The SELECT list ends at PEES_POOS, and the trailing literal lines up with TRACKER.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.PEES_POOS.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 6;
      }
      // Jumps from 6 straight to 11 because versions 7 to 10 make no change to pet. READ_ONLY is
      // added last.
      if (oldVersion < 11) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, " ");
        db.execSQL(sb.append(Columns.READ_ONLY.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, copySb, " ");

        // Unlike the earlier steps, the new READ_ONLY column is filled with the number -1 for
        // existing rows, not an empty string.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.TRACKER.getType()).append(", -1 FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 11;
      }
      // Jumps from 11 straight to 41 because versions 12 to 40 make no change to pet.
      // LEADERBOARD_OPT_OUT is added last, after READ_ONLY.
      if (oldVersion < 41) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.LEADERBOARD_OPT_OUT, sb, " ");
        db.execSQL(sb.append(Columns.LEADERBOARD_OPT_OUT.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, copySb, " ");

        // Existing rows get -1 in LEADERBOARD_OPT_OUT. The SELECT list ends at READ_ONLY, so both
        // columns line up by position.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.READ_ONLY.getType()).append(", -1 FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 41;
      }
      // No shown step changes pet above 41, so any higher target is reached without further work.
      // A new step for a later version has to go above this check, or it would be skipped.
      if (oldVersion < newVersion) {
        oldVersion = newVersion;
      }

      // Only reached when oldVersion ends above newVersion. This happens on a downgrade, or when
      // the steps carry the version past the target. For example, oldVersion 2 with newVersion 4
      // runs every step up to 41, and then 41 != 4 throws. Any rebuild already executed by then
      // has changed the table.
      if (oldVersion != newVersion) {
        throw new IllegalStateException("Error upgrading the database to version " + newVersion);
      }
    }
  }

}
