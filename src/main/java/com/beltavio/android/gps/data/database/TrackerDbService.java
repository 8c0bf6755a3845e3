/*
 * Reads and writes tracker-related rows in the tracker, pet, share, device report and command
 * state tables, mixing raw SQL on the SqlBriteDatabase with the DatabaseService field query
 * builder. Incoming TrackerStatus data flows through updateTrackerCommandStates, which sends each
 * non-null part to updateTrackerCommandState; that method picks the command-state table by the
 * object's type and finds the row by the lower-cased hardware id plus a postfix constant. Linking
 * a pet goes through setNewPetId, which validates the ids, clears the hardware id from every pet
 * and then writes it onto the chosen pet. Updates log when zero rows or more than one row changed,
 * and most write failures are caught and logged rather than thrown.
 */
package com.beltavio.android.gps.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.models.pet.PetModel;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.commons.data.models.tracker.TrackerCapability;
import com.beltavio.android.commons.data.models.tracker.TrackerType;
import com.beltavio.android.commons.data.models.tracker.status.BaseStatusControlObjectModel;
import com.beltavio.android.commons.data.models.tracker.status.LedControlObject;
import com.beltavio.android.commons.data.models.tracker.status.LiveTrackingObject;
import com.beltavio.android.commons.data.models.tracker.status.PositionRequestObject;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.util.CursorExtensionsKt;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.gps.channel.messages.TrackerStatus;
import com.beltavio.android.network.log.SLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class TrackerDbService
{
	/**
	 * Source-only marker on the postFixId parameter, meant to flag the four postfix constants
	 * below; it declares no allowed values, so nothing checks the argument.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface BeltavioCommandPostFix {
	}

	/**
	 * Each postfix is appended to the lower-cased hardware id to form a command-state _remoteId,
	 * e.g. hardware id "AB12" with this postfix gives "ab12_led_control".
	 */
	public static final String LED_CONTROL_POSTFIX = "_led_control";
	public static final String BUZZER_CONTROL_POSTFIX = "_buzzer_control";
	public static final String LIVE_TRACKING_POSTFIX = "_live_tracking";
	public static final String POSITION_REQUEST_POSTFIX = "_pos_request";

	public List<DeviceModel> getAllTracker()
	{
		Cursor cursor = SqlBriteDatabase.getInstance().getDatabase().query("SELECT * FROM tracker");

		// Every tracker row is turned into a DeviceModel by EtilMapper, one element per row, so an
		// empty table gives an empty list.
		return CursorExtensionsKt.mapToList(cursor, (rowCursor) -> (DeviceModel) EtilMapper.mapCursorToModel(DeviceModel.class, rowCursor));
	}

	@Nullable
	public String getHwModelFromHardwareId(final String trackerHwId)
	{
		Cursor cursor = SqlBriteDatabase.getInstance().getDatabase().query("SELECT model_number" +
				" FROM tracker" +
				" WHERE hw_id = ?", trackerHwId);
		// Only the first matching row is read; null means no tracker has this hardware id, and the
		// cursor is closed on both branches.
		if (cursor.moveToFirst())
		{
			final String trackerModelNumber = cursor.getString(0);
			cursor.close();
			return trackerModelNumber;
		}
		else
		{
			cursor.close();
			return null;
		}
	}

	@Nullable
	public String getMacAddressFromHardwareId(final String trackerHwId)
	{
		return DatabaseService.getInstance().field()
				.table(BeltavioContent.tracker.CONTENT_URI)
				.byCondition(
						"hw_id = ?",
						new String[]{trackerHwId})
				.field(BeltavioContent.tracker.Columns.BLUETOOTH_MAC.getName())
				.getString();
	}

	public long getPetIdFromTrackerHwId(final String trackerHwId)
	{
		// Pets store the tracker's hardware id in device_id, so this looks the pet up by hardware
		// id, whereas the next method uses the pet's tracker column, which holds the tracker's
		// local id.
		return DatabaseService.getInstance().field()
				.table(BeltavioContent.pet.CONTENT_URI)
				.byCondition("device_id = ?", new String[]{trackerHwId})
				.field("_id")
				.getLong();
	}

	public long getPetIdFromTrackerLocalId(final long trackerLocalId)
	{
		return DatabaseService.getInstance().field()
				.table(BeltavioContent.pet.CONTENT_URI)
				.byCondition(
					"tracker = ?",
					new String[]{Long.toString(trackerLocalId)})
				.field("_id")
				.getLong();
	}

	public String getRemoteIdfromLocalId(final long trackerLocalId)
	{
		return DatabaseService.getInstance().field()
				.field("_remoteId")
				.table(BeltavioContent.tracker.CONTENT_URI)
				.byCondition(BeltavioContent.tracker.Columns._ID + "=?",
						new String[]{Long.toString(trackerLocalId)})
				.getString();
	}

	/**
	 * @return the supported geofence type by tracker.
	 */
	public String getSupportedGeofenceTypes(final long localTrackerId)
	{
		final String geofenceTypes;

		geofenceTypes = DatabaseService.getInstance()
				.field()
				.table(BeltavioContent.tracker.CONTENT_URI)
				.byCondition(
						"_id = ?",
						new String[]{Long.toString(localTrackerId)})
				.field(BeltavioContent.tracker.Columns.SUPPORTED_GEOFENCE_TYPES.getName())
				.getString();

		return geofenceTypes;
	}

	@NonNull
	public DeviceModel getTrackerFromSubscriptionId(final String subscriptionId)
	{
		Cursor cursor = null;
		try
		{
			final DeviceModel deviceModel = new DeviceModel();
			// The LEFT JOIN puts the subscription filter in its ON clause, and the WHERE then
			// demands tracker.hw_id = subscription.tracker_id, so trackers with no matching
			// subscription drop out and the query acts like an inner join.
			cursor = SqlBriteDatabase.getInstance()
				.getDatabase()
				.query("SELECT tracker._id, tracker_id" +
						" FROM tracker" +
						" LEFT JOIN subscription ON subscription._remoteId = ?" +
						" WHERE tracker.hw_id = subscription.tracker_id", subscriptionId);
			// Only the local id and hardware id are filled in; other DeviceModel fields keep their
			// defaults.
			if (cursor.moveToFirst())
			{
				deviceModel.id = cursor.getLong(0);
				deviceModel.device_id = cursor.getString(1);
				cursor.close();
				return deviceModel;
			}
			else
			{
				SLog.w("Tracker not found for the given subscription:" + subscriptionId);
			}
		}
		catch (Exception e)
		{
			Crashlytics.log("Getting the trackerId for subscription: " + subscriptionId + " failed");
			SLog.e("Error getting Tracker from subscription id");
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// Reached when no row matched or the query threw; an empty DeviceModel is returned instead
		// of null so the @NonNull contract holds, and callers must check its fields to tell the
		// two cases apart.
		return new DeviceModel();
	}

	public long getTrackerLocalId(final String trackerHwId)
	{
		// 0 stands for "not found" here: it is the start value and the value on any exception, and
		// setNewPetId treats 0 as a missing tracker.
		long localTrackerId = 0;
		try
		{

			localTrackerId = DatabaseService.getInstance()
				.field()
				.table(BeltavioContent.tracker.CONTENT_URI)
				.byCondition(
						BeltavioContent.tracker.Columns.HW_ID.getName() + " = ?",
						new String[]{trackerHwId})
				.field(BeltavioContent.tracker.Columns._ID.getName())
				.getLong();

		}
		catch (Exception ex)
		{
			SLog.e("failed to get local tracker id: " + ex);
			localTrackerId = 0;
		}
		return localTrackerId;
	}

	@Nullable
	public TrackerType getTrackerTypeFromHardwareId(final String hardwareId)
	{
		Cursor cursor = SqlBriteDatabase.getInstance()
				.getDatabase()
				.query("SELECT hw_edition, model_number" +
						" FROM tracker" +
						" WHERE hw_id = ?", hardwareId);
		if (cursor.moveToFirst())
		{
			String hwEdition = cursor.getString(0);
			String modelNumber = cursor.getString(1);
			// The query returns hw_edition first and model_number second, but fromProperties takes
			// the model number first, hence the swapped reads.
			TrackerType trackerType = TrackerType.fromProperties(modelNumber, hwEdition);
			cursor.close();
			return trackerType;
		}
		else
		{
			cursor.close();
			return null;
		}
	}

	public boolean hasUserBleEnabledTracker()
	{
		// Each tracker row becomes a (hw_edition, model_number) pair, filtered to four specific
		// TrackerType instances and counted; blockingGet waits on the calling thread, and any
		// count above zero gives true.
		return ContentObservable.fromCursor(
				SqlBriteDatabase.getInstance()
						.getDatabase()
						.query("SELECT hw_edition, model_number" +
								" FROM tracker")
		)
		.map((cursor) -> Pair.create(
				cursor.getString(0),
				cursor.getString(1)
		))
		.filter((pair) -> {
			// pair.second is the model number and pair.first the edition, matching the argument
			// order fromProperties expects.
			TrackerType trackerType = TrackerType.fromProperties(pair.second, pair.first);
			return trackerType == TrackerType.Cat.INSTANCE ||
					trackerType == TrackerType.Classic2.Standard.INSTANCE ||
					trackerType == TrackerType.Dog.Standard.INSTANCE ||
					trackerType == TrackerType.Dog.Ikati.INSTANCE;
		})
		.count()
		.map((count) -> count != 0)
		.blockingGet();
	}

	public boolean hasUserTracker()
	{
		Cursor cursor = SqlBriteDatabase.getInstance()
			.getDatabase()
			.query("SELECT _id" +
					" FROM tracker" +
					" LIMIT 1");
		// LIMIT 1 caps the count at 0 or 1, so this is an existence check that never scans the
		// whole table.
		boolean hasTracker = cursor.getCount() != 0;
		cursor.close();

		return hasTracker;
	}

	public boolean isLedForTrackerAvailable(long localTrackerId)
	{
		// Ids of zero or below short-circuit to false without a query; otherwise LED support comes
		// from the JSON capabilities column, as for the buzzer check.
		if (localTrackerId <= 0)
		{
			return false;
		}
		else
		{
			final String capabilities = DatabaseService.getInstance()
					.field()
					.table(BeltavioContent.tracker.CONTENT_URI)
					.byCondition(
							"_id = ?",
							new String[]{String.valueOf(localTrackerId)})
					.field("capabilities")
					.getString();

			return TrackerCapability.fromJson(capabilities).contains(TrackerCapability.LED);
		}
	}

	public void removeShare(@NotNull final String remoteID)
	{
		SqlBriteDatabase.getInstance()
				.getDatabase()
				.delete("share", "_remoteId = ?", remoteID);
	}

	public long setNewPetId(final long petLocalId, final String trackerHwId, long trackerLocalId)
	{
		// The checks run in this order and each failure returns 0 without touching the database,
		// e.g. petLocalId 0 returns 0 even with a valid hardware id.
		if (petLocalId < 1)
		{
			SLog.w("Not a valid pet id");
			return 0;
		}

		if (TextUtils.isEmpty(trackerHwId))
		{
			SLog.w("Invalid Tracker Id");
			return 0;
		}

		if (trackerLocalId == 0)
		{
			SLog.e("Tracker not found on the device");
			return 0;
		}

		// Clears this hardware id from every pet first, so at most the target pet ends up linked
		// to the tracker.
		removeTrackerFromPet(trackerHwId);

		// The returned count is the rows changed by the pet update, not by the clearing step.
		return updateDeviceIdForPet(petLocalId, trackerHwId, trackerLocalId);
	}

	public long updateHardwareReport(long trackerLocalId, TrackerStatus.HardwareObject hardwareObject)
	{
		int numberOfAffectedRows = 0;
		ContentValues contentValues = new ContentValues();

		// Battery level is always written, but time only when non-zero, so a report with time 0
		// keeps the stored time while still updating the battery.
		contentValues.put(BeltavioContent.device_hw_report.Columns.BATTERY_LEVEL.getName(), Long.valueOf(hardwareObject.batteryLevel));
		if (hardwareObject.time != 0)
		{
			contentValues.put(BeltavioContent.device_hw_report.Columns.TIME.getName(), Long.valueOf(hardwareObject.time));
		}
		try
		{
			// The row is found by parentid, which holds the tracker's local id; an exception
			// leaves the count at 0, so it is logged as "no rows updated" and 0 is returned.
			numberOfAffectedRows = SqlBriteDatabase.getInstance()
																						 .getDatabase()
																						 .update("device_hw_report",
																						 	contentValues,
																						 	BeltavioContent.device_hw_report.Columns.PARENTID.getName() + " = ?",
																						 	new String[]{Long.toString(trackerLocalId)});
		}
		catch (Exception e)
		{
			SLog.e("Error when updating the hw report " + e.getMessage());
		}
		if (numberOfAffectedRows > 1)
		{
			SLog.w("Updated too many rows");
		}
		else if (numberOfAffectedRows == 0)
		{
			SLog.w("No rows updated " + trackerLocalId);
		}
		return numberOfAffectedRows;
	}

	public void updatePendingFlag(String trackerHWId, Boolean activePending)
	{
		int numberUpdatedRows = 0;
		ContentValues contentValues = new ContentValues();
		// Only the live-tracking command row is touched, keyed by the lower-cased hardware id plus
		// LIVE_TRACKING_POSTFIX, e.g. "AB12" becomes "ab12_live_tracking".
		contentValues.put(BeltavioContent.tracker_command_state_live.Columns.PENDING.getName(), activePending);
		try
		{
			// The key is built inside the try, so a null hardware id ends in the catch and is
			// logged as zero rows updated.
			numberUpdatedRows = SqlBriteDatabase.getInstance()
					.getDatabase()
					.update("tracker_command_state_live",
							contentValues,
							"_remoteId = ?",
							new String[]{trackerHWId.toLowerCase(Locale.US) + LIVE_TRACKING_POSTFIX});
		}
		catch (Exception e)
		{
			SLog.e("Error pending command state" + e.getMessage());
		}
		if (numberUpdatedRows > 1)
		{
			SLog.w("Updated too many rows");
		}
		else if (numberUpdatedRows == 0)
		{
			SLog.w("Pending not updated " + trackerHWId);
		}
	}

	public int updatePositionReport(long trackerLocalId, TrackerStatus.PositionObject positionObject, final String trackerHwId)
	{
		// Reads the stored report time for this tracker; null means no report row exists yet, and
		// then the time check is skipped.
		final Long oldTime = CursorExtensionsKt.mapToOneOrNull(SqlBriteDatabase.getInstance()
						.getDatabase()
						.query("SELECT time" +
								" FROM device_pos_report" +
								" WHERE parentid = ?", Long.toString(trackerLocalId)),
				(cursor) -> (cursor.getLong(0)));

		// Strictly older positions are rejected with -1 so a late message can't overwrite a newer
		// one; equal times pass, e.g. stored 1000 and incoming 900 give -1, incoming 1000 updates.
		if (oldTime != null && oldTime > positionObject.time)
		{
			SLog.e("Old position received from channel -> tracker: " + trackerHwId +
					", time from channel: " + positionObject.time +
					", time from database: " + oldTime);
			return -1;
		}

		// Starts at -1 so a failed update also returns -1, the same value the caller gets for a
		// stale position.
		int numberOfAffectedRows = -1;
		ContentValues contentValues = new ContentValues();
		contentValues.put(BeltavioContent.device_pos_report.Columns.TIME.getName(), Long.valueOf(positionObject.time));
		contentValues.put(BeltavioContent.device_pos_report.Columns.TIME_RCVD.getName(), Long.valueOf(positionObject.timeReceived));
		contentValues.put(BeltavioContent.device_pos_report.Columns.SENSOR_USED.getName(), positionObject.sensorUsed);
		contentValues.put(BeltavioContent.device_pos_report.Columns.POS_UNCERTAINTY.getName(), Long.valueOf(positionObject.accuracy));
		contentValues.put(BeltavioContent.device_pos_report.Columns.LATLONG.getName(), positionObject.getPositionString());
		contentValues.put(BeltavioContent.device_pos_report.Columns.SPEED.getName(), Float.valueOf(positionObject.speed));
		contentValues.put(BeltavioContent.device_pos_report.Columns.COURSE.getName(), Integer.valueOf(positionObject.course));
		contentValues.put(BeltavioContent.device_pos_report.Columns.ALTITUDE.getName(), Integer.valueOf(positionObject.altitude));
		contentValues.put(BeltavioContent.device_pos_report.Columns.NEARBY_USER_ID.getName(), positionObject.nearbyUserId);
		try
		{
			numberOfAffectedRows = SqlBriteDatabase.getInstance().getDatabase().update("device_pos_report",
					contentValues,
					BeltavioContent.device_pos_report.Columns.PARENTID.getName() + " = ?",
					new String[]{Long.toString(trackerLocalId)});
		}
		catch (Exception e)
		{
			SLog.e("Error updating the position report" + e.getMessage());
		}

		if (numberOfAffectedRows > 1)
		{
			SLog.w("Updated too many rows");
		}
		else if (numberOfAffectedRows == 0)
		{
			SLog.w("No rows updated for trackerlocalId:" + trackerLocalId);
		}

		return numberOfAffectedRows;
	}

	public void updateTrackerCommandState(final @NonNull String trackerHwId, BaseStatusControlObjectModel commandStatusObject, @BeltavioCommandPostFix String postFixId)
	{
		ContentValues contentValues;
		String contentUri;

		if (commandStatusObject instanceof LiveTrackingObject)
		{
			LiveTrackingObject liveTrackingObject = (LiveTrackingObject) commandStatusObject;

			// An active command stores its end on the System.nanoTime clock: remaining is
			// multiplied by 1e9, so remaining 30 gives an end 30,000,000,000 ns from now; an
			// inactive command stores 0.
			if (liveTrackingObject.active)
			{
				float startTime = System.nanoTime();
				liveTrackingObject.endTime = (long) (startTime + 1000000000f * liveTrackingObject.remaining);
			}
			else
			{
				liveTrackingObject.endTime = 0;
			}

			contentValues = EtilMapper.mapModelToContentValues(liveTrackingObject);
			// contentUri holds a table name passed straight to update, not a content URI.
			contentUri = "tracker_command_state_live";
		}
		else if (commandStatusObject instanceof LedControlObject)
		{
			LedControlObject ledControlObject = (LedControlObject) commandStatusObject;

			if (ledControlObject.active)
			{
				float startTime = System.nanoTime();
				ledControlObject.endTime = (long) (startTime + 1000000000f * ledControlObject.remaining);
			}
			else
			{
				ledControlObject.endTime = 0;
			}

			contentValues = EtilMapper.mapModelToContentValues(ledControlObject);
			contentUri = "tracker_command_state_led";
		}
		else if (commandStatusObject instanceof PositionRequestObject)
		{
			PositionRequestObject positionRequest = (PositionRequestObject) commandStatusObject;
			SLog.i("PositionRequest: new update for " + trackerHwId + " received : " + positionRequest.toString());

			contentValues = EtilMapper.mapModelToContentValues(positionRequest);
			contentUri = "tracker_command_state_positionrequest";
		}
		else
		{
			// Any object that is not live tracking, LED or position request is written to the
			// buzzer table, which is where buzzerControl lands.
			contentValues = EtilMapper.mapModelToContentValues(commandStatusObject);
			contentUri = "tracker_command_state_buzzer";
		}

		// The mapped values include the row keys; removing parentid and _remoteId keeps the update
		// from rewriting the columns the WHERE clause matches on.
		contentValues.remove("parentid");
		contentValues.remove("_remoteId");
		try
		{
			int numberOfAffectedRows = SqlBriteDatabase.getInstance()
					.getDatabase()
					.update(contentUri,
							contentValues,
							"_remoteId = ?",
							new String[]{trackerHwId.toLowerCase(Locale.US) + postFixId});
			if (numberOfAffectedRows > 1)
			{
				SLog.w("Updated too many rows");
			}
			else if (numberOfAffectedRows == 0)
			{
				SLog.w("No rows updated searched remoteID " + trackerHwId.toLowerCase(Locale.US) + postFixId);
			}
		}
		catch (Exception e)
		{
			SLog.e("Error when updating the command state." + e.getMessage());
		}
	}

	public void updateTrackerCommandStates(String trackerHwId, TrackerStatus trackerStatus)
	{

		// Each non-null part is written separately in the order buzzer, LED, live tracking,
		// position request; a failure in one is caught inside updateTrackerCommandState and
		// doesn't stop the rest.
		if (trackerStatus.buzzerControl != null)
		{
			updateTrackerCommandState(trackerHwId, trackerStatus.buzzerControl, BUZZER_CONTROL_POSTFIX);
		}

		if (trackerStatus.ledControl != null)
		{
			updateTrackerCommandState(trackerHwId, trackerStatus.ledControl, LED_CONTROL_POSTFIX);
		}

		if (trackerStatus.liveTracking != null)
		{
			updateTrackerCommandState(trackerHwId, trackerStatus.liveTracking, LIVE_TRACKING_POSTFIX);
		}

		if (trackerStatus.positionRequest != null)
		{
			SLog.i("Position updated by Tracker Status Message");
			updateTrackerCommandState(trackerHwId, trackerStatus.positionRequest, POSITION_REQUEST_POSTFIX);
		}
	}
	/**
	 * @param trackerHwId  - the hw id of the tracker
	 * @param state        - the state of the tracker, not empty
	 * @param stateMessage - the message associated with the state of the tracker
	 */
	public void updateTrackerState(final String trackerHwId, final String state, @Nullable final String stateMessage)
	{
		int result;

		// Null or empty states return before any write, so the stored state is left unchanged.
		if (TextUtils.isEmpty(state))
		{
			SLog.w("No valid tracker state");
			return;
		}

		ContentValues contentValues = new ContentValues();

		contentValues.put(BeltavioContent.tracker.Columns.STATE.getName(), state);
		// A null stateMessage is written as NULL, clearing any earlier reason.
		contentValues.put(BeltavioContent.tracker.Columns.STATE_REASON.getName(), stateMessage);

		try
		{
			result = SqlBriteDatabase.getInstance()
					.getDatabase()
					.update("tracker",
							contentValues,
							BeltavioContent.tracker.Columns.HW_ID.getName() + " = ?",
							new String[]{trackerHwId});
		}
		catch (Exception e)
		{
			SLog.e("Error updateTrackerState" + e.getMessage());
			result = 0;
		}
		if (result > 1)
		{
			SLog.w("Updated too many rows");
		}
		else if (result == 0)
		{
			SLog.w("No rows updated " + trackerHwId + " tracker state:" + state);
		}
	}

	private void removeTrackerFromPet(String trackerId)
	{
		ContentValues content = new ContentValues();
		// Unlinking means an empty device_id, a NULL tracker and remote_needs_update set to 1, so
		// each affected pet is marked as changed locally; every pet with this hardware id is
		// updated.
		content.put("device_id", "");
		content.putNull("tracker");
		content.put("remote_needs_update", 1);

		int removeCount = SqlBriteDatabase.getInstance()
				.getDatabase()
				.update("pet", content, "device_id = ?", new String[]{trackerId});
		SLog.i("Removed tracker id " + trackerId + " from " + removeCount + "devices");
	}

	public void removeTrackerFromPet(long trackerLocalId, long petLocalId)
	{
		ContentValues content = new ContentValues();
		content.put("device_id", "");
		content.putNull("tracker");
		content.put("remote_needs_update", 1);

		// Unlike the private overload, this unlinks only when both the tracker's local id and the
		// pet id match, so at most one pet is changed.
		int removeCount = SqlBriteDatabase.getInstance()
				.getDatabase()
				.update("pet",
						content,
						"tracker = ? AND _id = ?",
						new String[]{Long.toString(trackerLocalId), Long.toString(petLocalId)});

		SLog.i("Removed tracker id " + trackerLocalId + " from " + removeCount + "devices");
	}

	private long updateDeviceIdForPet(long petLocalId, String trackerId, long trackerLocalId)
	{
		// Clears the hardware id from all pets before the pet is loaded, so the loaded model
		// already reflects the cleared link and is then given the new one.
		removeTrackerFromPet(trackerId);
		PetModel petModel = DatabaseService.getInstance()
				.object
				.byLocalId(petLocalId, PetModel.class);
		// Both links are set, the hardware id in device_id and the local tracker id, before the
		// whole model is written back by local id.
		petModel.device_id = trackerId;
		petModel.mLocalTrackerId = trackerLocalId;
		long numAffectedRows = DatabaseService.getInstance()
				.object
				.updateByLocalId(petLocalId, petModel, true);
		return numAffectedRows;
	}
}
