package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

/**
 * Definition of the Android content provider for Beltavio.
 */
public abstract class BeltavioContent {

	
	/**
	 * The base URI for the content provider interface.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);
	
	/**
	 * This holds the schema, the MIME types, the URI and the bulk-insert helpers for the
	 * device_pos_report table. Every statement builds its column names from Columns, so they stay
	 * in step.
	 */
	public static final class device_pos_report extends BeltavioContent {
		
		/** The logging tag. */
		public static final String LOG_TAG = "device_pos_report";

		/** The name of the table/content. */
		public static final String TABLE_NAME = "device_pos_report";
		
		/** The collection of all elements/rows of the table. */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;	
		
		/** The type for a single item of the table. */
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;	
		
		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);
		
		/** All columns that this table contains. */
		public enum Columns implements ColumnMetadata
		{
			/**
			 * The declaration order is the column order. getIndex() returns ordinal(), and
			 * PROJECTION, createTable and the upgrade steps list columns in this same order.
			 * Reordering these constants shifts every index.
			 */
			_ID("_id", "integer"),
			_REMOTE_ID("_remoteId", "text"),
			_VERSION("_version", "text"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
			TIME("time", "real"),
			TIME_RCVD("time_rcvd", "real"),
			SENSOR_USED("sensor_used", "text"),
			LATLONG("latlong", "text"),
			POS_UNCERTAINTY("pos_uncertainty", "integer"),
			PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
			SPEED("speed", "real"),
			COURSE("course", "integer"),
			ALTITUDE("altitude", "integer"),
			NEARBY_USER_ID("nearby_user_id", "text");
			
			/** The name of this column. */
			public final String mName;
			
			/** The type of this column. */
			public final String mType;

			private Columns(String name, String type) {
				mName = name;
				mType = type;
			}
			
			/** Get the index of this column. */
			@Override
			public int getIndex() {
				
				//	Direct return without any input verification.
				return ordinal();
			}
			
			/** Get the name of the column. */
			@Override
			public String getName() {
				return mName;
			}
			
			/** Get the type of the column. */
			@Override
			public String getType() {
				return mType;
			}
		}
		
		/** The projection for the table. */
		public static final String[] PROJECTION = new String[]
		                          	            {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.TIME.getName(),
			Columns.TIME_RCVD.getName(),
			Columns.SENSOR_USED.getName(),
			Columns.LATLONG.getName(),
			Columns.POS_UNCERTAINTY.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
			Columns.SPEED.getName(),
			Columns.COURSE.getName(),
			Columns.ALTITUDE.getName(),
			Columns.NEARBY_USER_ID.getName()
		};

		/**
		 * Bind the values of the content values directly to the bulk SQL String.
		 * <p>
		 * Note: Only text values are checked for null.
		 * </p>
		 * 
		 * @see #getBulkInsertString()
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			
			//	Make a check for these values.
			String stringValue = values.getAsString(Columns._REMOTE_ID.getName());
			// Parameter indexes 1 to 14 follow the column list in getBulkInsertString(), which
			// leaves out _id so that AUTOINCREMENT assigns it. Adding, removing or reordering a
			// column there means renumbering every bind here. A null or missing text value is
			// bound as an empty string, not as NULL.
			stmt.bindString(1, stringValue != null ? stringValue : "");
			stringValue = values.getAsString(Columns._VERSION.getName());
			stmt.bindString(2, stringValue != null ? stringValue: "");
			// getAsLong and getAsDouble return a Long or Double that is unboxed here. Every
			// numeric key must therefore be present and non-null, or this call throws a
			// NullPointerException.
			stmt.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
			stmt.bindDouble(4, values.getAsDouble(Columns.TIME.getName()));
			stmt.bindDouble(5, values.getAsDouble(Columns.TIME_RCVD.getName()));
			stringValue = values.getAsString(Columns.SENSOR_USED.getName());
			stmt.bindString(6, stringValue != null ? stringValue : "");
			stringValue = values.getAsString(Columns.LATLONG.getName());
			stmt.bindString(7, stringValue != null ? stringValue : "");
			stmt.bindLong(8, values.getAsLong(Columns.POS_UNCERTAINTY.getName()));
			stringValue = values.getAsString(Columns.PARENTTYPE.getName());
			stmt.bindString(9, stringValue != null ? stringValue : "");
			stmt.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));
			stmt.bindDouble(11, values.getAsDouble(Columns.SPEED.getName()));
			stmt.bindLong(12, values.getAsLong(Columns.COURSE.getName()));
			stmt.bindLong(13, values.getAsLong(Columns.ALTITUDE.getName()));
			stringValue = values.getAsString(Columns.NEARBY_USER_ID.getName());
			stmt.bindString(14, stringValue != null ? stringValue : "");
		}

		/**
		 * Create the table.
		 * @see ColumnMetadata
		 */
		public static void createTable(SQLiteDatabase db) {
			StringBuilder	mBuilder	= new StringBuilder();						

			// The column order follows Columns, so getIndex() gives a column's position in
			// PROJECTION. _id is the only column with a constraint; no other column has NOT NULL
			// or DEFAULT.
			mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (").
					 append(Columns._ID.getName()).append(" ").
					 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
					 append(Columns._REMOTE_ID.getName()).append(" ").
					 append(Columns._REMOTE_ID.getType()).append(", ").
					 append(Columns._VERSION.getName()).append(" ").
					 append(Columns._VERSION.getType()).append(", ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
					 append(Columns.TIME.getName()).append(" ").
					 append(Columns.TIME.getType()).append(", ").
					 append(Columns.TIME_RCVD.getName()).append(" ").
					 append(Columns.TIME_RCVD.getType()).append(", ").
					 append(Columns.SENSOR_USED.getName()).append(" ").
					 append(Columns.SENSOR_USED.getType()).append(", ").
					 append(Columns.LATLONG.getName()).append(" ").
					 append(Columns.LATLONG.getType()).append(", ").
					 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
					 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
					 append(Columns.PARENTTYPE.getName()).append(" ").
					 append(Columns.PARENTTYPE.getType()).append(", ").
					 append(Columns.PARENTID.getName()).append(" ").
					 append(Columns.PARENTID.getType()).append(", ").
					 append(Columns.SPEED.getName()).append(" ").
					 append(Columns.SPEED.getType()).append(", ").
					 append(Columns.COURSE.getName()).append(" ").
					 append(Columns.COURSE.getType()).append(", ").
					 append(Columns.ALTITUDE.getName()).append(" ").
					 append(Columns.ALTITUDE.getType()).append(", ").
					 append(Columns.NEARBY_USER_ID.getName()).append(" ").
					 append(Columns.NEARBY_USER_ID.getType()).append(");");

			db.execSQL(mBuilder.toString());
		}

		/**
		 * Create a SQL statement for a bulk insert.
		 * @see SQLiteStatement
		 * @see #bindValuesInBulkInsert(SQLiteStatement, ContentValues)
		 * @return The String for an insert statement suitable for a bulk insertion using {@link SQLiteStatement}.
		 * To bind the values do it in the order of the columns shown in the statement.
		 */
		public static String getBulkInsertString() {
			StringBuilder	mBuilder	= new StringBuilder();
			
			//	Really simple: no IGNORE or REPLACE for conflicts.
			mBuilder.append("INSERT INTO ").append(TABLE_NAME).append(" ").
					 append("( ").
					 append(Columns._REMOTE_ID.getName()).append(", ").
					 append(Columns._VERSION.getName()).append(", ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ").
					 append(Columns.TIME.getName()).append(", ").
					 append(Columns.TIME_RCVD.getName()).append(", ").
					 append(Columns.SENSOR_USED.getName()).append(", ").
					 append(Columns.LATLONG.getName()).append(", ").
					 append(Columns.POS_UNCERTAINTY.getName()).append(", ").
					 append(Columns.PARENTTYPE.getName()).append(", ").
					 append(Columns.PARENTID.getName()).append(", ").
					 append(Columns.SPEED.getName()).append(", ").
					 append(Columns.COURSE.getName()).append(", ").
					 append(Columns.ALTITUDE.getName()).append(", ").
					 append(Columns.NEARBY_USER_ID.getName()).append(" ) ").
					 append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			return mBuilder.toString();
		}

		/**
		 * Upgrade an existing table, or recreate it if the old version is below 1.
		 * @see ColumnMetadata
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			/*
			 * Base case: drop and recreate the table.
			 */
			if (oldVersion < 1) {
						
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
				
				// Every stored row is discarded here, and the table is rebuilt at the current
				// schema.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				
				createTable(db);
				
				return;
			}
			
			/*
			 * Upgrade to version 5: add the speed, course and altitude columns.
			 */
			if (oldVersion < 5) {
				final StringBuilder	mBuilder	= new StringBuilder();
				
				// 1) Create a temporary table.
				mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (").
						 append(Columns._ID.getName()).append(" ").
						 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
						 append(Columns._REMOTE_ID.getName()).append(" ").
						 append(Columns._REMOTE_ID.getType()).append(", ").
						 append(Columns._VERSION.getName()).append(" ").
						 append(Columns._VERSION.getType()).append(", ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
						 append(Columns.TIME.getName()).append(" ").
						 append(Columns.TIME.getType()).append(", ").
						 append(Columns.TIME_RCVD.getName()).append(" ").
						 append(Columns.TIME_RCVD.getType()).append(", ").
						 append(Columns.SENSOR_USED.getName()).append(" ").
						 append(Columns.SENSOR_USED.getType()).append(", ").
						 append(Columns.LATLONG.getName()).append(" ").
						 append(Columns.LATLONG.getType()).append(", ").
						 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
						 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
						 append(Columns.PARENTTYPE.getName()).append(" ").
						 append(Columns.PARENTTYPE.getType()).append(", ").
						 append(Columns.PARENTID.getName()).append(" ").
						 append(Columns.PARENTID.getType()).append(", ").
						 append(Columns.SPEED.getName()).append(" ").
						 append(Columns.SPEED.getType()).append(", ").
						 append(Columns.COURSE.getName()).append(" ").
						 append(Columns.COURSE.getType()).append(", ").
						 append(Columns.ALTITUDE.getName()).append(" ").
						 append(Columns.ALTITUDE.getType()).append(");");
				
				db.execSQL(mBuilder.toString());
				
				//	Create the INSERT query.
				final StringBuilder	mAlterBuilder	= new StringBuilder();
				
				//	Select the old columns and append -1 for the new ones.
				mAlterBuilder.append("INSERT INTO ").append(" ").append(TABLE_NAME).append("_tmp SELECT ").
							  append(Columns._ID.getName()).append(" ").
							  append(Columns._ID.getType()).append(", ").
							  append(Columns._REMOTE_ID.getName()).append(" ").
							  append(Columns._REMOTE_ID.getType()).append(", ").
							  append(Columns._VERSION.getName()).append(" ").
							  append(Columns._VERSION.getType()).append(", ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
							  append(Columns.TIME.getName()).append(" ").
							  append(Columns.TIME.getType()).append(", ").
							  append(Columns.TIME_RCVD.getName()).append(" ").
							  append(Columns.TIME_RCVD.getType()).append(", ").
							  append(Columns.SENSOR_USED.getName()).append(" ").
							  append(Columns.SENSOR_USED.getType()).append(", ").
							  append(Columns.LATLONG.getName()).append(" ").
							  append(Columns.LATLONG.getType()).append(", ").
							  append(Columns.POS_UNCERTAINTY.getName()).append(" ").
							  append(Columns.POS_UNCERTAINTY.getType()).append(", ").
							  append(Columns.PARENTTYPE.getName()).append(" ").
							  append(Columns.PARENTTYPE.getType()).append(", ").
							  append(Columns.PARENTID.getName()).append(" ").
							  append(Columns.PARENTID.getType()).append(", -1, -1, -1 FROM ").
							  append(TABLE_NAME).append(";");
				
				// 2) Copy the data and move this temporary table to the original name.
				db.execSQL(mAlterBuilder.toString());
				// The original is dropped only after its rows have been copied. The temporary
				// table then takes over the original name, so later steps and queries see the new
				// schema under TABLE_NAME.
				db.execSQL("DROP TABLE " + TABLE_NAME + ";");
				db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
				
				// Raising oldVersion lets the following step and the final check see the version
				// this step produced. For example, going from 3 to 43 runs this step, then the
				// version-43 step, and then the check passes.
				oldVersion	= 5;
			}
			
			/*
			 * Upgrade to version 43: add the nearby_user_id column.
			 */
			if (oldVersion < 43) {
				final StringBuilder	mBuilder	= new StringBuilder();
				
				// 1) Create a temporary table.
				mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (").
						 append(Columns._ID.getName()).append(" ").
						 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
						 append(Columns._REMOTE_ID.getName()).append(" ").
						 append(Columns._REMOTE_ID.getType()).append(", ").
						 append(Columns._VERSION.getName()).append(" ").
						 append(Columns._VERSION.getType()).append(", ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
						 append(Columns.TIME.getName()).append(" ").
						 append(Columns.TIME.getType()).append(", ").
						 append(Columns.TIME_RCVD.getName()).append(" ").
						 append(Columns.TIME_RCVD.getType()).append(", ").
						 append(Columns.SENSOR_USED.getName()).append(" ").
						 append(Columns.SENSOR_USED.getType()).append(", ").
						 append(Columns.LATLONG.getName()).append(" ").
						 append(Columns.LATLONG.getType()).append(", ").
						 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
						 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
						 append(Columns.PARENTTYPE.getName()).append(" ").
						 append(Columns.PARENTTYPE.getType()).append(", ").
						 append(Columns.PARENTID.getName()).append(" ").
						 append(Columns.PARENTID.getType()).append(", ").
						 append(Columns.SPEED.getName()).append(" ").
						 append(Columns.SPEED.getType()).append(", ").
						 append(Columns.COURSE.getName()).append(" ").
						 append(Columns.COURSE.getType()).append(", ").
						 append(Columns.ALTITUDE.getName()).append(" ").
						 append(Columns.ALTITUDE.getType()).append(", ").
						 append(Columns.NEARBY_USER_ID.getName()).append(" ").
						 append(Columns.NEARBY_USER_ID.getType()).append(");");
				
				db.execSQL(mBuilder.toString());
				
				//	Create the INSERT query.
				final StringBuilder	mAlterBuilder	= new StringBuilder();
				
				//	Select the old columns and append an empty string for the new one.
				mAlterBuilder.append("INSERT INTO ").append(" ").append(TABLE_NAME).append("_tmp SELECT ").
							  append(Columns._ID.getName()).append(" ").
							  append(Columns._ID.getType()).append(", ").
							  append(Columns._REMOTE_ID.getName()).append(" ").
							  append(Columns._REMOTE_ID.getType()).append(", ").
							  append(Columns._VERSION.getName()).append(" ").
							  append(Columns._VERSION.getType()).append(", ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
							  append(Columns.TIME.getName()).append(" ").
							  append(Columns.TIME.getType()).append(", ").
							  append(Columns.TIME_RCVD.getName()).append(" ").
							  append(Columns.TIME_RCVD.getType()).append(", ").
							  append(Columns.SENSOR_USED.getName()).append(" ").
							  append(Columns.SENSOR_USED.getType()).append(", ").
							  append(Columns.LATLONG.getName()).append(" ").
							  append(Columns.LATLONG.getType()).append(", ").
							  append(Columns.POS_UNCERTAINTY.getName()).append(" ").
							  append(Columns.POS_UNCERTAINTY.getType()).append(", ").
							  append(Columns.PARENTTYPE.getName()).append(" ").
							  append(Columns.PARENTTYPE.getType()).append(", ").
							  append(Columns.PARENTID.getName()).append(" ").
							  append(Columns.PARENTID.getType()).append(", ").
							  append(Columns.SPEED.getName()).append(" ").
							  append(Columns.SPEED.getType()).append(", ").
							  append(Columns.COURSE.getName()).append(" ").
							  append(Columns.COURSE.getType()).append(", ").
							  append(Columns.ALTITUDE.getName()).append(" ").
							  append(Columns.ALTITUDE.getType()).append(", '' FROM ").
							  append(TABLE_NAME).append(";");
				
				// 2) Copy the data and move this temporary table to the original name.
				db.execSQL(mAlterBuilder.toString());
				db.execSQL("DROP TABLE " + TABLE_NAME + ";");
				db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
				
				// After this step oldVersion is 43, so the check below passes only when newVersion
				// is 43. For example, 1 to 5 still runs both steps and then throws.
				oldVersion	= 43;
			}
			
			//	Check that the new version is reached.
			if (oldVersion != newVersion) {
				throw new IllegalStateException("Error upgrading the database to version " + newVersion);
			}
		}
	}
}
