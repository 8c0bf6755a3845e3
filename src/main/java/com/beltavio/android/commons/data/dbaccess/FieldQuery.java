package com.beltavio.android.commons.data.dbaccess;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.provider.util.ColumnMetadata;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.network.log.SLog;

/**
 * Fluent single-value reader. Set the table, the field and a condition or a cursor, then call one
 * getter. Only the first matching row is read.
 */
public class FieldQuery {

  public Cursor mCursor;
  public Uri mTableName;
  public String mFieldName;
  public String mSelection;
  public String[] mArgs;

  public enum Mode {
    QUERY, GET_FIELD_FROM_CURSOR
  }

  /**
   * This is null until byCondition or byCursor runs. While it is null, check passes and query runs
   * with no selection.
   */
  public Mode mMode;

  //region setup

  /**
   * Convenience method to set the table of the query more easy
   *
   * @param tableName TABLE to query
   */
  public FieldQuery table(String tableName) {
    mTableName = Uri.parse(BeltavioContent.CONTENT_URI + "/" + tableName);
    return this;
  }

  /**
   * Provide the table to query
   *
   * @param tableName TABLE to query
   */
  public FieldQuery table(Uri tableName) {
    mTableName = tableName;
    return this;
  }

  /**
   * Specify the tables ColumnMetadata to query
   *
   * @param metadata Columns to query
   */
  public FieldQuery field(ColumnMetadata metadata) {
    mFieldName = metadata.getName();
    return this;
  }

  /**
   * Same as field(ColumnMetadata metadata) but can be used if custom or dynamic fields are queried
   *
   * @param fieldName Columns name to query
   */
  public FieldQuery field(String fieldName) {
    mFieldName = fieldName;
    return this;
  }

  /**
   * Use this if you want to query a field by custom condition
   *
   * @param selection The sql selection string
   * @param args The arguments for the selection string
   */
  public FieldQuery byCondition(String selection, String[] args) {
    mSelection = selection;
    mArgs = args;
    mMode = Mode.QUERY;
    return this;
  }

  /**
   * Query a fields value by remote id
   *
   * @param remoteId The objects remote id
   */
  public FieldQuery byRemoteId(String remoteId) {
    // The id is bound as a selection argument rather than concatenated into the SQL.
    return byCondition("_remoteId= ?", new String[] { remoteId });
  }

  /**
   * Use this if you want to extract the fields value from a cursor
   *
   * @param cursor Cursor object to get the field from
   */
  public FieldQuery byCursor(Cursor cursor) {
    // No query runs in this mode. The caller owns the cursor, must position it, and it is never
    // closed here.
    mMode = Mode.GET_FIELD_FROM_CURSOR;
    mCursor = cursor;
    return this;
  }

  /**
   * Query a fields value by local_id
   *
   * @param localId Object
   */
  public FieldQuery byLocalId(long localId) {
    return byCondition("_id= ?", new String[] { String.valueOf(localId) });
  }

  /**
   * Query a fields value by parent id
   *
   * @param id PARENTID of object
   */
  public FieldQuery byParentId(long id) {
    return byCondition("parentid= ?", new String[] { String.valueOf(id) });
  }

  //endregion

  //region getter

  /**
   * Get a int from the query
   */
  public int getInt() {
    query();
    // Null means the check failed or no row matched, so a 0 here cannot be told apart from a
    // stored 0.
    if (mCursor == null) {
      return 0;
    }
    // A queried cursor has mFieldName as its only column, so this index is 0 in query mode.
    int data = mCursor.getInt(mCursor.getColumnIndex(mFieldName));
    closeCursor();
    return data;
  }

  /**
   * Get a long from the query
   */
  public long getLong() {
    query();
    if (mCursor == null) {
      return 0;
    }
    long data = mCursor.getLong(mCursor.getColumnIndex(mFieldName));
    closeCursor();
    return data;
  }

  /**
   * Get a double from the query
   */
  public double getDouble() {
    query();
    if (mCursor == null) {
      return 0.0d;
    }
    double data = mCursor.getDouble(mCursor.getColumnIndex(mFieldName));
    closeCursor();
    return data;
  }

  /**
   * Get a String from the cursor
   */
  public String getString() {
    query();
    if (mCursor == null) {
      return null;
    }
    String data = mCursor.getString(mCursor.getColumnIndex(mFieldName));
    closeCursor();
    return data;
  }

  /**
   * Get a boolean from the cursor
   */
  public boolean getBoolean() {
    query();
    if (mCursor == null) {
      return false;
    }

    String data = mCursor.getString(mCursor.getColumnIndex(mFieldName));
    closeCursor();

    // Only "1" or "true" count as true. Anything else, including "TRUE", gives false.
    if (data == null || TextUtils.isEmpty(data)) {
      return false;
    }

    return data.equals("1") || data.equals("true");
  }

  /**
   * Get a byte[] from the cursor
   */
  public byte[] getBlob() {
    query();
    if (mCursor == null) {
      // An empty array is returned when nothing matched.
      return new byte[0];
    }
    byte[] data = mCursor.getBlob(mCursor.getColumnIndex(mFieldName));
    closeCursor();
    return data;
  }

  //endregion

  //region private

  /**
   * Checks if all necessary parameters have been set before doing a query
   */
  private boolean check() {
    // The table is needed only when querying. Reading from a cursor needs just the field name.
    if (mMode == Mode.QUERY && (mTableName == null || TextUtils.isEmpty(mFieldName))) {
      SLog.e("Parameters missing for field query. Check if all have been set.");
      return false;
    } else if (mMode == Mode.GET_FIELD_FROM_CURSOR && TextUtils.isEmpty(mFieldName)) {
      SLog.e("Parameters missing to get field from cursor. Check if all have been set.");
      return false;
    }
    return true;
  }

  /**
   * Execute the query.
   */
  private void query() {
    if (mMode == Mode.GET_FIELD_FROM_CURSOR) {
      //no query action necessary
      return;
    }

    if (!check()) {
      // Clearing mCursor makes every getter return its default instead of reading a stale cursor.
      mCursor = null;
      return;
    }

    //prepare query
    Cursor cur =
        SqlBriteDatabase.getInstance().query(mTableName, new String[] { mFieldName }, mSelection, mArgs, null);

    //if we got data back we will move to first
    if (cur != null) {
      // An empty result is closed here because the getters return early on null and would never
      // close it.
      if (cur.getCount() > 0) {
        //just get the first one
        cur.moveToFirst();

        mCursor = cur;
      } else {
        cur.close();
        mCursor = null;
      }
    } else {
      mCursor = null;
    }
  }

  /**
   * Close the query cursor.
   *
   * IMPORTANT : Do not close if created by cursor
   */
  private void closeCursor() {
    // Cursors passed in through byCursor belong to the caller and stay open.
    if (mCursor != null && mMode != Mode.GET_FIELD_FROM_CURSOR) {
      if (!mCursor.isClosed()) {
        mCursor.close();
      }
    }
  }

}
