/*
 * Geofence storage: models without a positive id are inserted, updates go by local id, deletes go
 * through the sync layer, and counts are taken over the geofences whose parentid is a given
 * tracker.
 */
package com.beltavio.android.gps.data.database;

import android.database.Cursor;

import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.network.log.SLog;

public class GeofenceDbService
{
	public long createGeofence(final GeofenceModel model)
	{
		// A positive id means the row already exists, so that id is returned unchanged and nothing
		// is inserted; an id of 0 or below goes on to insert.
		if (model.id > 0)
		{
			SLog.w("The geofence that should be created has a valid base id! Not created.");
			return model.id;
		}

		return DatabaseService.getInstance().object.insert(model);
	}

	public void deleteGeofence(final long geofenceId)
	{
		SyncDbAccess.getInstance().deleteLocalObject("geofence", geofenceId).value();
	}

	public int getNumberOfGeofenceTotal(final long trackerId)
	{
		// COUNT(*) always yields exactly one row, even for a tracker with no geofences (value 0),
		// so moveToFirst and getInt(0) need no empty check.
		final Cursor cursor = SqlBriteDatabase.getInstance().getDatabase().query("SELECT COUNT(*) FROM geofence WHERE parentid=?", String.valueOf(trackerId));
		cursor.moveToFirst();
		final int total = cursor.getInt(0);
		cursor.close();
		return total;
	}

	public int updateGeofence(final GeofenceModel model)
	{
		// Only -1 and 0 are rejected, returning 0 rows; every other id is passed to
		// updateByLocalId.
		if (model.id != -1 && model.id != 0)
		{
			return DatabaseService.getInstance().object.updateByLocalId(model.id, model, true);
		}
		else
		{
			SLog.w("Invalid geofence id - could not update");
			return 0;
		}
	}
}
