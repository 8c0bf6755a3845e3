package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {

	/**
	 * Schema and upgrade steps for the activity_day table.
	 */
	public static final class activity_day extends BeltavioContent {

		/**
		 * Column name and SQLite type for each activity_day column. The type strings are used
		 * directly as the declared column types when the table is created.
		 */
		public static enum Columns implements ColumnMetadata {
			_ID("_id", "integer"), _REMOTE_ID("_remoteId", "text"), _VERSION("_version", "text"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

			GOAL("goal", "integer"), LOCAL_DAY("local_day", "integer"), AVERAGE_TEMPERATURE("averageTemperature", "integer"),
			MAXIMUM_TEMPERATURE("maximumTemperature", "integer"), MINIMUM_TEMPERATURE("minimumTemperature", "integer"),
			LOCAL_MONTH("local_month", "integer"), LOCAL_YEAR("local_year", "integer"), MINUTES_UNRECORDED("minutesUnrecorded", "integer"),
			MINUTES_ACTIVE("minutesActive", "integer"), MINUTES_DYNAMIC("minutesDynamic", "integer"),
			MINUTES_LAZY("minutesLazy", "integer"), MINUTES_OF_DAYLIGHT("minutesOfDaylight", "integer"),
			MINUTES_RESTING("minutesResting", "integer"), PET_POINTS("petPoints", "integer"),
			GMT_OFFSET("gmt_offset", "integer"), REPRESENTATION("representation", "integer"),
			MOTION_HARDWARE_ID("motion_hardware_id", "text"), ACCELEROMETER("accelerometer", "blob"),
			TEMPERATURE("temperature", "blob"), AMBIENT("ambient", "blob"), PARENTID("parentid", "text"),
			PARENTTYPE("parenttype", "text"), PET_HEIGHT("pet_height", "real"), DISTANCE("distance", "integer"),
			POINTS("points", "integer"), ACTIVE_MINUTES("active_minutes", "integer"),
			ACTIVE_MINUTES_GOAL("active_minutes_goal", "integer"), DISTANCE_GOAL("distance_goal", "integer"),
			TRACKER_ID("tracker_id", "text");

			public final String mName;
			public final String mType;

			private Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			/**
			 * The index is the declaration position, so inserting or reordering constants shifts
			 * the index of every later column.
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

		public static final String LOG_TAG;

		/**
		 * Rebuilds activity_day step by step from oldVersion. The steps are cumulative and run in
		 * order, so an old version of 5 runs the 17 step and then the 23 step. Each step ends with
		 * the table back under its own name, so the next step can start from it.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tracks the schema version the table has reached so far. It starts at oldVersion and
			// only goes up as each step completes.
			int toVersion = oldVersion;
			// Any version below 1, such as 0, skips every migration step. Existing rows are
			// discarded rather than converted.
			if (oldVersion < 1) {
				Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
				// Low version number, we just drop and recreate the table.
				db.execSQL("DROP TABLE IF EXISTS activity_day;");
				// Returns at once, so the migration steps and the final version check below never
				// run on this path.
				createTable(db);
				return;
			}

			// Upgrade from versions previous to 17 to version 17.
			if (toVersion < 17) {
				// activity_day_tmp must not exist when this runs, because a plain CREATE TABLE
				// fails on an existing name. Each step renames it away at the end, so the next
				// step can create it again.
				StringBuilder createString = HelperFunctionsKt.startBuilder("CREATE TABLE activity_day_tmp (");
				HelperFunctionsKt.appendColumnName(Columns._ID, createString, " ");
				// Only _id gets the key clause. Every other column gets just its type followed by
				// a comma separator.
				HelperFunctionsKt.appendColumnType(Columns._ID, createString, " PRIMARY KEY AUTOINCREMENT, ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, createString, " ");
				// The last column is closed with ");" instead of a separator, so the statement has
				// no trailing comma.
				createString.append(Columns.PET_HEIGHT.getType()).append(");");
				db.execSQL(createString.toString());

				StringBuilder insertSelectStmt = new StringBuilder();
				// The SELECT has no column list on either side, so values land by position. Its
				// columns must line up one for one with the column order of activity_day_tmp
				// created above.
				insertSelectStmt.append("INSERT INTO  activity_day_tmp SELECT ");
				HelperFunctionsKt.appendColumnName(Columns._ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertSelectStmt, " ");
				// PARENTTYPE is the last column copied from the old table. The trailing -1 fills
				// PET_HEIGHT, the one column of the 17 schema that the old table lacks, so 26
				// copied columns plus 1 default match the 27 created.
				insertSelectStmt.append(Columns.PARENTTYPE.getType()).append(", -1");
				insertSelectStmt.append(" FROM ").append("activity_day").append(";");
				String dropTable = "DROP TABLE activity_day;";
				String renameTmpToActual = "ALTER TABLE activity_day_tmp RENAME TO activity_day;";

				// The order matters. Rows are copied before the old table is dropped, and the
				// rename can only take the name activity_day once the drop has freed it.
				HelperFunctionsKt.executeStatements(db, insertSelectStmt.toString(), dropTable, renameTmpToActual);
				// Marks the table as being at 17, so the 23 step below runs next and starts from
				// this layout.
				toVersion = 17;
			}

			// Upgrade from versions 17 to 23.
			// We need some more columns.
			if (toVersion < 23) {
				// Create the tmp table with all the columns.
				StringBuilder createString = HelperFunctionsKt.startBuilder("CREATE TABLE activity_day_tmp (");
				// Same layout as the 17 table, with six more columns appended after PET_HEIGHT.
				// Existing columns keep their positions, which the positional copy below relies
				// on.
				HelperFunctionsKt.appendColumnName(Columns._ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, createString, " PRIMARY KEY AUTOINCREMENT, ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_HEIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.DISTANCE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.DISTANCE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES_GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.DISTANCE_GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, createString, " ");
				// TRACKER_ID is the last column, so it closes the column list without a separator.
				createString.append(Columns.TRACKER_ID.getType()).append(");");
				db.execSQL(createString.toString());

				// Build the insert into statement for the old columns.
				// The new columns get default values.
				StringBuilder insertSelectStmt = new StringBuilder();
				// Again a positional copy with no column lists, so the order must match the 33
				// columns created above.
				insertSelectStmt.append("INSERT INTO  activity_day_tmp SELECT ");
				HelperFunctionsKt.appendColumnName(Columns._ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, insertSelectStmt, " ");
				// PET_HEIGHT is the last column that exists in the 17 layout. Everything after it
				// is filled with defaults.
				insertSelectStmt.append(Columns.PET_HEIGHT.getType()).append(", ");
				// Six defaults for the six columns new in 23, in creation order: -1 each for
				// DISTANCE, POINTS, ACTIVE_MINUTES, ACTIVE_MINUTES_GOAL and DISTANCE_GOAL, then an
				// empty string for TRACKER_ID. That gives 27 copied columns plus 6 defaults,
				// matching the 33 created. Adding a column means adding a value here in the same
				// position.
				insertSelectStmt.append("-1, -1, -1, -1, -1, ''");
				insertSelectStmt.append(" FROM ").append("activity_day").append(";");
				String dropTable = "DROP TABLE activity_day;";
				String renameTmpToActual = "ALTER TABLE activity_day_tmp RENAME TO activity_day;";

				HelperFunctionsKt.executeStatements(db, insertSelectStmt.toString(), dropTable, renameTmpToActual);
				// After this step no further upgrade steps exist, so a table at 23 or above leaves
				// the method unchanged unless the version check below throws.
				toVersion = 23;
			}

			// The upgrade steps must not go past the requested version.
			if (Math.max(toVersion, newVersion) != newVersion) {
				// This is reached when a step has carried the table past newVersion, or when
				// oldVersion is already above it. For example, oldVersion 10 with newVersion 20
				// runs both steps and ends at 23, so it throws after the table has already been
				// rebuilt. An oldVersion of 30 with newVersion 25 also throws, even though no step
				// runs.
				throw new IllegalStateException(HelperFunctionsKt.concatMessage("Error upgrading the database to version ", newVersion));
			}
		}
	}
}
