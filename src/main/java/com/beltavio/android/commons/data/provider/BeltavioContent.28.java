package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import java.util.ArrayList;
import java.util.List;

public abstract class BeltavioContent
{
	public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);

	public static final class user extends BeltavioContent
	{

        /**
         * Each constant carries the column name and the SQLite type name used in table
         * definitions.
         */
        public enum Columns implements ColumnMetadata
        {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"), // boolean
            ACCOUNT_TYPE("account_type", "text"),
            EMAIL("email", "text"),
            FB_ID("fb_id", "text"),
            GPLUS_ID("gplus_id", "text"),
            FRIEND_IDS("friend_ids", "text"),
            NEWSLETTERS("newsletters", "text"),
            PROFILE_PICTURE_ID("profile_picture_id", "text"),
            LOCAL_PROFILE_PICTURE_ID("local_profile_picture_id", "integer"),
            DETAILS("details", "text"),
            DEMOGRAPHICS("demographics", "text"),
            TRACKABLE_OBJECTS("trackable_objects", "text"),
            SUBSCRIPTIONS("subscriptions", "text"),
            ROLE("role", "text"),
            CREATED_AT("created_at", "real"),
            UPDATED_AT("updated_at", "real"),
            LOCKED_AT("locked_at", "real"),
            ACTIVATED_AT("activated_at", "real"),
			PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
            VETS("vets", "text"),
            SETTINGS("settings", "text"),
            MEMBERSHIP_TYPE("membership_type", "text"),
			TERMS_ACCEPTED_AT("terms_accepted_at", "real"),
			PRIVACY_POLICY_ACCEPTED_AT("privacy_policy_accepted_at", "real"),
            IS_NEWSLETTER_SUBSCRIBED("is_newsletter_subscribed", "integer"), // boolean
            REFERRAL_LINK("referral_link", "text"),
            INVOICE_ADDRESS("invoice_address", "text"),
            REFERRAL_BONUS_TYPE("referral_bonus_type", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type)
            {
                mName = name;
                mType = type;
            }

            /**
             * The index is the constant's position, so adding or reordering constants shifts the
             * index of every column after it. Any caller that reads a cursor by this index relies
             * on that order.
             */
            @Override
            public int getIndex()
            {
                return ordinal();
            }

            @Override
            public String getName()
            {
                return mName;
            }

            @Override
            public String getType()
            {
                return mType;
            }
        }

	}

	public static final class deletedobjects extends BeltavioContent
	{
		public static final String LOG_TAG = "deletedobjects";

		/**
		 * These are the Android cursor MIME types: dir for a set of rows and item for a single
		 * row.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-deletedobjects";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-deletedobjects";

		public static final String TABLE_NAME = "deletedobjects";

		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

		public enum Columns implements ColumnMetadata
		{
            _ID("_id", "integer"), // = 0
			TYPE("type", "text"), // = 1
			ID("id", "text"), // = 2
			REMOTE_ID("remote_id", "text"); // = 3

			public final String mName;
			public final String mType;

			Columns(String name, String type)
			{
                mName = name;
                mType = type;
            }

			/**
			 * This equals the position in PROJECTION and in createTable, as the trailing numbers
			 * note, so all three orders have to be kept in step.
			 */
			@Override
			public int getIndex()
			{
				return ordinal();
			}

			@Override
			public String getName()
			{
				return mName;
			}

			@Override
			public String getType()
			{
				return mType;
			}
		}

		/**
		 * The column order here equals the enum order, so getIndex works directly as the cursor
		 * column index for a query that uses this projection.
		 */
		public static final String[] PROJECTION = new String[] { Columns._ID.getName(), Columns.TYPE.getName(), Columns.ID.getName(),
			Columns.REMOTE_ID.getName() };

		/** Creates the table. */
		public static void createTable(final SQLiteDatabase db)
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
			// AUTOINCREMENT makes SQLite never reuse an _id, even after the row holding the
			// highest one is deleted. With the current columns this builds "CREATE TABLE
			// deletedobjects (_id integer PRIMARY KEY AUTOINCREMENT, type text, id text, remote_id
			// text);".
			buf.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			buf.append(Columns.TYPE.getName()).append(" ").append(Columns.TYPE.getType()).append(", ");
			buf.append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ");
			buf.append(Columns.REMOTE_ID.getName()).append(" ").append(Columns.REMOTE_ID.getType());
			buf.append(");");

			final String sql = buf.toString();

			db.execSQL(sql);
		}

		/**
		 * Binds one row for the statement built by getBulkInsertString. Indices 1 to 3 follow its
		 * column order of type, id, remote_id. A missing value is stored as an empty string rather
		 * than NULL, so a query for absent values has to test for ''.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values)
		{
			String str = values.getAsString(Columns.TYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(1, str);

			str = values.getAsString(Columns.ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(2, str);

			str = values.getAsString(Columns.REMOTE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(3, str);
		}

		/**
		 * _id is left out so SQLite assigns it. The result is "INSERT INTO deletedobjects ( type,
		 * id, remote_id ) VALUES (?, ?, ?)", and the number of placeholders must equal the number
		 * of listed columns.
		 */
		public static String getBulkInsertString()
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			buf.append(Columns.TYPE.getName()).append(", ");
			buf.append(Columns.ID.getName()).append(", ");
			buf.append(Columns.REMOTE_ID.getName()).append(" ");

			buf.append(") VALUES (?, ?, ?)");

			return buf.toString();
		}

        /** Upgrade the table */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            int curVersion = oldVersion;

            // Below version 1 nothing is kept. The table is dropped and recreated in the current
            // layout, and no later step runs.
            if (oldVersion < 1)
            {
                // Rebuild the table
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Rebuilds the table through a copy so that every row gains remote_id. Rows that
            // already exist get an empty string there.
            if (oldVersion < 20)
            {
                // This must match the layout in createTable, because the renamed copy becomes the
                // live table.
                StringBuilder tmpCreateSql = new StringBuilder();
                tmpCreateSql.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                tmpCreateSql.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                tmpCreateSql.append(Columns.TYPE.getName()).append(" ").append(Columns.TYPE.getType()).append(", ");
                tmpCreateSql.append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ");
                tmpCreateSql.append(Columns.REMOTE_ID.getName()).append(" ").append(Columns.REMOTE_ID.getType());
                tmpCreateSql.append(");");
                db.execSQL(tmpCreateSql.toString());

                // Copy from old table
                final String sql = "INSERT INTO  deletedobjects_tmp SELECT " + Columns._ID.getName() + " " + Columns._ID.getType() + ", " + Columns.TYPE.getName() + " " + Columns.TYPE.getType() + ", " + Columns.ID.getName() +
                        " " + Columns.ID.getType() + ", '' FROM deletedobjects;";

                // The order matters. Rows are copied into deletedobjects_tmp before the old table
                // is dropped, and the rename comes last so the table ends up under its usual name.
                final List<String> listOfStatements = new ArrayList<String>();
                listOfStatements.add(sql);
                listOfStatements.add("DROP TABLE deletedobjects;");
                listOfStatements.add("ALTER TABLE deletedobjects_tmp RENAME TO deletedobjects;");
                BeltavioProvider.executeStatementsWithTransaction(listOfStatements, db);
                curVersion = 20;
            }
            // A version with no step of its own for this table counts as done, so any gap left up
            // to newVersion is closed here.
            if (curVersion < newVersion)
            {
                curVersion = newVersion;
            }

            // Reached only when curVersion ends above newVersion. That happens on a downgrade such
            // as 25 to 22, or on an upgrade from below 20 to a target under 20, such as 5 to 10,
            // because the step above has already set curVersion to 20.
            if (curVersion != newVersion)
            {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
	}

	public static final class pet_detail extends BeltavioContent
	{
		public static final String LOG_TAG = "pet_detail";

		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-pet_detail";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-pet_detail";

		public static final String TABLE_NAME = "pet_detail";

		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

		public static final String[] PROJECTION = new String[] { Columns._ID.getName(), Columns._REMOTE_ID.getName(), Columns._VERSION.getName(),
			Columns.PARENT.getName(), Columns.NAME.getName(), Columns.WORLDRANK.getName(), Columns.PET_TYPE.getName(), Columns.BREED.getName(),
			Columns.GENDER.getName(), Columns.BIRTHDAY.getName(), Columns.WEIGHT.getName(), Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.PROFILE_PICTURE_ID.getName(), Columns.LOCAL_FILENAME.getName(), Columns.PARENTTYPE.getName(), Columns.PARENTID.getName(),
			Columns.BREED_MIXED.getName(), Columns.ACTIVITY_SETTINGS.getName(), Columns.BREED_ID.getName(), Columns.LOCAL_PROFILE_PICTURE_ID.getName(),
            Columns.NEUTERED.getName(), Columns.LOCAL_VET_ID.getName(), Columns.VET_ID.getName(), Columns.MEDICATIONS.getName(), Columns.HEIGHT.getName(), Columns.CHIP_ID.getName(), Columns.BREED_IDS.getName() };

		/** Creates the table. */
		public static void createTable(final SQLiteDatabase db)
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
			// The column order here matches PROJECTION, so a cursor over that projection sees the
			// columns in table order.
			buf.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			buf.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
			buf.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
			buf.append(Columns.PARENT.getName()).append(" ").append(Columns.PARENT.getType()).append(", ");
			buf.append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ");
			buf.append(Columns.WORLDRANK.getName()).append(" ").append(Columns.WORLDRANK.getType()).append(", ");
			buf.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
			buf.append(Columns.BREED.getName()).append(" ").append(Columns.BREED.getType()).append(", ");
			buf.append(Columns.GENDER.getName()).append(" ").append(Columns.GENDER.getType()).append(", ");
			buf.append(Columns.BIRTHDAY.getName()).append(" ").append(Columns.BIRTHDAY.getType()).append(", ");
			buf.append(Columns.WEIGHT.getName()).append(" ").append(Columns.WEIGHT.getType()).append(", ");
			buf.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
			buf.append(Columns.PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PROFILE_PICTURE_ID.getType()).append(", ");
			buf.append(Columns.LOCAL_FILENAME.getName()).append(" ").append(Columns.LOCAL_FILENAME.getType()).append(", ");
			buf.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
			buf.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
			buf.append(Columns.BREED_MIXED.getName()).append(" ").append(Columns.BREED_MIXED.getType()).append(", ");
			buf.append(Columns.ACTIVITY_SETTINGS.getName()).append(" ").append(Columns.ACTIVITY_SETTINGS.getType()).append(", ");
			buf.append(Columns.BREED_ID.getName()).append(" ").append(Columns.BREED_ID.getType()).append(", ");
			buf.append(Columns.LOCAL_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.LOCAL_PROFILE_PICTURE_ID.getType()).append(", ");
			buf.append(Columns.NEUTERED.getName()).append(" ").append(Columns.NEUTERED.getType()).append(", ");
			buf.append(Columns.LOCAL_VET_ID.getName()).append(" ").append(Columns.LOCAL_VET_ID.getType()).append(", ");
			buf.append(Columns.VET_ID.getName()).append(" ").append(Columns.VET_ID.getType()).append(", ");
			buf.append(Columns.MEDICATIONS.getName()).append(" ").append(Columns.MEDICATIONS.getType()).append(", ");
			buf.append(Columns.HEIGHT.getName()).append(" ").append(Columns.HEIGHT.getType()).append(", ");
			buf.append(Columns.CHIP_ID.getName()).append(" ").append(Columns.CHIP_ID.getType()).append(", ");
            buf.append(Columns.BREED_IDS.getName()).append(" ").append(Columns.BREED_IDS.getType());
			buf.append(");");

			final String sql = buf.toString();

			db.execSQL(sql);
		}

		/**
		 * Binds one row for the statement built by getBulkInsertString. Index n is the n-th column
		 * listed there, counting from 1, with 26 in all. A missing text value is stored as an
		 * empty string rather than NULL.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values)
		{
			String str = values.getAsString(Columns._REMOTE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(1, str);

			str = values.getAsString(Columns._VERSION.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(2, str);

			str = values.getAsString(Columns.PARENT.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(3, str);

			str = values.getAsString(Columns.NAME.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(4, str);

			// getAsLong yields null when the key is absent or its value cannot be read as a
			// number. Unboxing that null for bindLong throws NullPointerException, so values must
			// carry WORLDRANK and every other number column bound below, including BIRTHDAY
			// through getAsDouble.
			Long longValue = values.getAsLong(Columns.WORLDRANK.getName());
			statement.bindLong(5, longValue);

			str = values.getAsString(Columns.PET_TYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(6, str);

			str = values.getAsString(Columns.BREED.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(7, str);

			str = values.getAsString(Columns.GENDER.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(8, str);

			Double doubleValue = values.getAsDouble(Columns.BIRTHDAY.getName());
			statement.bindDouble(9, doubleValue);

			longValue = values.getAsLong(Columns.WEIGHT.getName());
			statement.bindLong(10, longValue);

			longValue = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
			statement.bindLong(11, longValue);

			str = values.getAsString(Columns.PROFILE_PICTURE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(12, str);

			str = values.getAsString(Columns.LOCAL_FILENAME.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(13, str);

			str = values.getAsString(Columns.PARENTTYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(14, str);

			longValue = values.getAsLong(Columns.PARENTID.getName());
			statement.bindLong(15, longValue);

			longValue = values.getAsLong(Columns.BREED_MIXED.getName());
			statement.bindLong(16, longValue);

			str = values.getAsString(Columns.ACTIVITY_SETTINGS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(17, str);

			str = values.getAsString(Columns.BREED_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(18, str);

			longValue = values.getAsLong(Columns.LOCAL_PROFILE_PICTURE_ID.getName());
			statement.bindLong(19, longValue);

			longValue = values.getAsLong(Columns.NEUTERED.getName());
			statement.bindLong(20, longValue);

			longValue = values.getAsLong(Columns.LOCAL_VET_ID.getName());
			statement.bindLong(21, longValue);

			str = values.getAsString(Columns.VET_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(22, str);

			str = values.getAsString(Columns.MEDICATIONS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(23, str);

			str = values.getAsString(Columns.HEIGHT.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(24, str);

			str = values.getAsString(Columns.CHIP_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(25, str);

			str = values.getAsString(Columns.BREED_IDS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(26, str);
		}

		/**
		 * _id is left to SQLite here as well. The 26 placeholders must stay in step with the 26
		 * columns listed and with the indices used in bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString()
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			buf.append(Columns._REMOTE_ID.getName()).append(", ");
			buf.append(Columns._VERSION.getName()).append(", ");
			buf.append(Columns.PARENT.getName()).append(", ");
			buf.append(Columns.NAME.getName()).append(", ");
			buf.append(Columns.WORLDRANK.getName()).append(", ");
			buf.append(Columns.PET_TYPE.getName()).append(", ");
			buf.append(Columns.BREED.getName()).append(", ");
			buf.append(Columns.GENDER.getName()).append(", ");
			buf.append(Columns.BIRTHDAY.getName()).append(", ");
			buf.append(Columns.WEIGHT.getName()).append(", ");
			buf.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
			buf.append(Columns.PROFILE_PICTURE_ID.getName()).append(", ");
			buf.append(Columns.LOCAL_FILENAME.getName()).append(", ");
			buf.append(Columns.PARENTTYPE.getName()).append(", ");
			buf.append(Columns.PARENTID.getName()).append(", ");
			buf.append(Columns.BREED_MIXED.getName()).append(", ");
			buf.append(Columns.ACTIVITY_SETTINGS.getName()).append(", ");
			buf.append(Columns.BREED_ID.getName()).append(", ");
			buf.append(Columns.LOCAL_PROFILE_PICTURE_ID.getName()).append(", ");
			buf.append(Columns.NEUTERED.getName()).append(", ");
			buf.append(Columns.LOCAL_VET_ID.getName()).append(", ");
			buf.append(Columns.VET_ID.getName()).append(", ");
			buf.append(Columns.MEDICATIONS.getName()).append(", ");
			buf.append(Columns.HEIGHT.getName()).append(", ");
			buf.append(Columns.CHIP_ID.getName()).append(", ");
            buf.append(Columns.BREED_IDS.getName()).append(" ");

			buf.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			return buf.toString();
		}

	}
}
