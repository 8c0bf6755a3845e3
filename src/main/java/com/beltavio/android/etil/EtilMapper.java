/*
 * Converts between the app's data model objects and Android's row forms: each supported model
 * class is tied to a table name, a Cursor row is turned into a model instance, and a model
 * instance is turned into ContentValues keyed by column name. Three public dispatchers switch on a
 * class's simple name and route to one per-model reader or writer, and an unlisted name throws
 * IllegalArgumentException. For a row to round-trip, a model's reader and writer must agree on
 * column names and encodings, such as booleans stored as 1 or 0 and read back by testing against
 * 0. The class has no fields, so its static methods share no state and need no call order.
 */
package com.beltavio.android.etil;

import android.content.ContentValues;
import android.database.Cursor;

import com.beltavio.android.commons.data.models.common.ApplicationDataModel;
import com.beltavio.android.commons.data.models.common.DeletedObject;
import com.beltavio.android.commons.data.models.geotrace.GeotraceModel;
import com.beltavio.android.commons.data.models.geotrace.WalkImageModel;
import com.beltavio.android.commons.data.models.geotrace.WalkLocationModel;
import com.beltavio.android.commons.data.models.pet.ActivitySettingsModel;
import com.beltavio.android.commons.data.models.pet.MedicationModel;
import com.beltavio.android.commons.data.models.pet.PetDetailModel;
import com.beltavio.android.commons.data.models.pet.PetModel;
import com.beltavio.android.commons.data.models.pet.PoiModel;
import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.commons.data.models.tracker.ShareDataModel;
import com.beltavio.android.commons.data.models.tracker.reports.DeviceHwReportModel;
import com.beltavio.android.commons.data.models.tracker.reports.DevicePosReportModel;
import com.beltavio.android.commons.data.models.tracker.status.BaseStatusControlObjectModel;
import com.beltavio.android.commons.data.models.tracker.status.BuzzerControlObject;
import com.beltavio.android.commons.data.models.tracker.status.LedControlObject;
import com.beltavio.android.commons.data.models.tracker.status.LiveTrackingObject;
import com.beltavio.android.commons.data.models.tracker.status.PositionRequestObject;
import com.beltavio.android.commons.data.models.user.ImageModel;
import com.beltavio.android.commons.data.models.user.MotionModel;
import com.beltavio.android.commons.data.models.user.ReferralModel;
import com.beltavio.android.commons.data.models.user.SubscriptionModel;
import com.beltavio.android.commons.data.models.user.UploadModel;
import com.beltavio.android.commons.data.models.user.UserModel;
import com.beltavio.android.commons.data.models.user.details.UserDemographicsModel;
import com.beltavio.android.commons.data.models.user.details.UserDetailsModel;
import com.beltavio.android.commons.data.models.user.details.UserSettingsModel;
import com.beltavio.android.commons.data.models.user.details.VetModel;
import com.beltavio.android.commons.data.models.user.notifications.MailNotificationsModel;
import com.beltavio.android.commons.data.models.user.notifications.NotificationsModel;
import com.beltavio.android.commons.data.models.user.notifications.PushNotificationsModel;

/**
 * Supporting another model needs a case in each of getTableNameFromModelClass, mapCursorToModel
 * and mapModelToContentValues, plus its own reader and writer. Each dispatcher keeps its own list
 * of simple names, so a name missing from any one of them throws only in that method.
 */
public final class EtilMapper {

	/**
	 * Resolves the table from the class's simple name, so the package is ignored. A subclass of a
	 * listed model has its own simple name, falls to the default branch and throws. Example:
	 * GeofenceModel.class gives "GeofenceModel", which returns "geofence"; DeviceModel returns
	 * "tracker" and WeightModel returns "weight_activity_history".
	 */
	public static <T> String getTableNameFromModelClass(Class<T> modelClass) {
		// A null class throws NullPointerException here, before the switch is reached.
		final String name = modelClass.getSimpleName();
		switch (name) {
		case "ActivitySettingsModel":
			return "activity_setting";
		case "ApplicationDataModel":
			return "application_data";
		// The buzzer, LED, live-tracking and position-request objects each get their own table
		// under the shared prefix tracker_command_state_, although their readers and writers use
		// mostly the same column names.
		case "BuzzerControlObject":
			return "tracker_command_state_buzzer";
		case "DeletedObject":
			return "deletedobjects";
		case "DeviceHwReportModel":
			return "device_hw_report";
		case "DeviceModel":
			return "tracker";
		case "DevicePosReportModel":
			return "device_pos_report";
		case "GeofenceModel":
			return "geofence";
		case "GeotraceModel":
			return "geotrace";
		case "ImageModel":
			return "image";
		case "LedControlObject":
			return "tracker_command_state_led";
		case "LiveTrackingObject":
			return "tracker_command_state_live";
		case "MailNotificationsModel":
			return "notification_mail_setting";
		case "MedicationModel":
			return "pet_medical_medication";
		case "MotionModel":
			return "motion";
		case "PetDetailModel":
			return "pet_detail";
		case "PetModel":
			return "pet";
		case "PoiModel":
			return "pee_poo";
		case "PositionRequestObject":
			return "tracker_command_state_positionrequest";
		case "PushNotificationsModel":
			return "notification_push_setting";
		case "ReferralModel":
			return "referral";
		case "ShareDataModel":
			return "share";
		case "SubscriptionModel":
			return "subscription";
		case "UploadModel":
			return "upload";
		case "UserDemographicsModel":
			return "user_demographic";
		case "UserDetailsModel":
			return "user_detail";
		case "UserModel":
			return "user";
		case "UserSettingsModel":
			return "user_setting";
		case "VetModel":
			return "user_vet";
		case "WalkImageModel":
			return "tmpWalkImages";
		case "WalkLocationModel":
			return "tmpWalkLocations";
		case "WeightModel":
			return "weight_activity_history";
		// Any simple name not listed above ends here, so callers get an IllegalArgumentException
		// and never a null table name.
		default:
			throw new IllegalArgumentException(
					"Model is not defined via annotations");
		}
	}

	/**
	 * Builds a model from the cursor's current row by calling the reader whose name matches
	 * classT's simple name. The (T) casts are unchecked, so the object is returned as T with no
	 * runtime check here. A class from another package that shares a listed simple name would get
	 * an instance of the listed model, and the ClassCastException would appear only where the
	 * caller uses it. Example: PoiModel.class routes to cursorToPoiModel.
	 */
	public static <T> T mapCursorToModel(Class<T> classT, Cursor cursor) {
		// No reader moves or closes the cursor, so the caller must position it on a row first and
		// still owns it afterwards.
		final String name = classT.getSimpleName();
		switch (name) {
		case "ActivitySettingsModel":
			return (T) cursorToActivitySettingsModel(cursor);
		case "ApplicationDataModel":
			return (T) cursorToApplicationDataModel(cursor);
		case "BuzzerControlObject":
			return (T) cursorToBuzzerControlObject(cursor);
		case "DeletedObject":
			return (T) cursorToDeletedObject(cursor);
		case "DeviceHwReportModel":
			return (T) cursorToDeviceHwReportModel(cursor);
		case "DeviceModel":
			return (T) cursorToDeviceModel(cursor);
		case "DevicePosReportModel":
			return (T) cursorToDevicePosReportModel(cursor);
		case "GeofenceModel":
			return (T) cursorToGeofenceModel(cursor);
		case "GeotraceModel":
			return (T) cursorToGeotraceModel(cursor);
		case "ImageModel":
			return (T) cursorToImageModel(cursor);
		case "LedControlObject":
			return (T) cursorToLedControlObject(cursor);
		case "LiveTrackingObject":
			return (T) cursorToLiveTrackingObject(cursor);
		case "MailNotificationsModel":
			return (T) cursorToMailNotificationsModel(cursor);
		case "MedicationModel":
			return (T) cursorToMedicationModel(cursor);
		case "MotionModel":
			return (T) cursorToMotionModel(cursor);
		case "PetDetailModel":
			return (T) cursorToPetDetailModel(cursor);
		case "PetModel":
			return (T) cursorToPetModel(cursor);
		case "PoiModel":
			return (T) cursorToPoiModel(cursor);
		case "PositionRequestObject":
			return (T) cursorToPositionRequestObject(cursor);
		case "PushNotificationsModel":
			return (T) cursorToPushNotificationsModel(cursor);
		case "ReferralModel":
			return (T) cursorToReferralModel(cursor);
		case "ShareDataModel":
			return (T) cursorToShareDataModel(cursor);
		case "SubscriptionModel":
			return (T) cursorToSubscriptionModel(cursor);
		case "UploadModel":
			return (T) cursorToUploadModel(cursor);
		case "UserDemographicsModel":
			return (T) cursorToUserDemographicsModel(cursor);
		case "UserDetailsModel":
			return (T) cursorToUserDetailsModel(cursor);
		case "UserModel":
			return (T) cursorToUserModel(cursor);
		case "UserSettingsModel":
			return (T) cursorToUserSettingsModel(cursor);
		case "VetModel":
			return (T) cursorToVetModel(cursor);
		case "WalkImageModel":
			return (T) cursorToWalkImageModel(cursor);
		case "WalkLocationModel":
			return (T) cursorToWalkLocationModel(cursor);
		case "WeightModel":
			return (T) cursorToWeightModel(cursor);
		default:
			throw new IllegalArgumentException(
					"Model is not defined via annotations");
		}
	}

	/**
	 * The entity's runtime class, not the static type T, picks the writer, so a model passed as
	 * Object still reaches its own writer. A null entity throws NullPointerException at getClass.
	 * Each writer casts to its model type, so a same-named class from another package passes the
	 * switch and then fails that cast with ClassCastException.
	 */
	public static <T> ContentValues mapModelToContentValues(T entity) {
		// Every writer builds a new ContentValues on each call, so the caller can change the
		// result without affecting any later call.
		final String name = entity.getClass().getSimpleName();
		switch (name) {
		case "ActivitySettingsModel":
			return activitySettingsModelToContentValues(entity);
		case "ApplicationDataModel":
			return applicationDataModelToContentValues(entity);
		case "BuzzerControlObject":
			return buzzerControlObjectToContentValues(entity);
		case "DeletedObject":
			return deletedObjectToContentValues(entity);
		case "DeviceHwReportModel":
			return deviceHwReportModelToContentValues(entity);
		case "DeviceModel":
			return deviceModelToContentValues(entity);
		case "DevicePosReportModel":
			return devicePosReportModelToContentValues(entity);
		case "GeofenceModel":
			return geofenceModelToContentValues(entity);
		case "GeotraceModel":
			return geotraceModelToContentValues(entity);
		case "ImageModel":
			return imageModelToContentValues(entity);
		case "LedControlObject":
			return ledControlObjectToContentValues(entity);
		case "LiveTrackingObject":
			return liveTrackingObjectToContentValues(entity);
		case "MailNotificationsModel":
			return mailNotificationsModelToContentValues(entity);
		case "MedicationModel":
			return medicationModelToContentValues(entity);
		case "MotionModel":
			return motionModelToContentValues(entity);
		case "PetDetailModel":
			return petDetailModelToContentValues(entity);
		case "PetModel":
			return petModelToContentValues(entity);
		case "PoiModel":
			return poiModelToContentValues(entity);
		case "PositionRequestObject":
			return positionRequestObjectToContentValues(entity);
		case "PushNotificationsModel":
			return pushNotificationsModelToContentValues(entity);
		case "ReferralModel":
			return referralModelToContentValues(entity);
		case "ShareDataModel":
			return shareDataModelToContentValues(entity);
		case "SubscriptionModel":
			return subscriptionModelToContentValues(entity);
		case "UploadModel":
			return uploadModelToContentValues(entity);
		case "UserDemographicsModel":
			return userDemographicsModelToContentValues(entity);
		case "UserDetailsModel":
			return userDetailsModelToContentValues(entity);
		case "UserModel":
			return userModelToContentValues(entity);
		case "UserSettingsModel":
			return userSettingsModelToContentValues(entity);
		case "VetModel":
			return vetModelToContentValues(entity);
		case "WalkImageModel":
			return walkImageModelToContentValues(entity);
		case "WalkLocationModel":
			return walkLocationModelToContentValues(entity);
		case "WeightModel":
			return weightModelToContentValues(entity);
		default:
			throw new IllegalArgumentException(
					"Model is not defined via annotations");
		}
	}

	/**
	 * Uses the runtime class, so it names the table that matches the writer
	 * mapModelToContentValues picks for the same entity. A null entity throws
	 * NullPointerException.
	 */
	public static <T> String getTableNameFromModel(T entity) {
		return getTableNameFromModelClass(entity.getClass());
	}

	/**
	 * Looks up every column's index by name. getColumnIndex returns -1 for a name the cursor
	 * lacks, so the query behind the cursor must select every column named here. No _id is read
	 * for activity settings.
	 */
	public static ActivitySettingsModel cursorToActivitySettingsModel(
			Cursor cursor) {
		ActivitySettingsModel result = new ActivitySettingsModel();
		result.daily_goal = cursor.getInt(cursor
				.getColumnIndex("daily_goal"));
		result.dailyDistanceGoal = cursor.getInt(cursor
				.getColumnIndex("daily_distance_goal"));
		result.dailyActiveMinutesGoal = cursor.getInt(cursor
				.getColumnIndex("daily_active_minutes_goal"));
		result.parenttype = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		// Booleans are stored as ints and restored by comparing with 0: 0 gives false, while 1 or
		// any other nonzero value gives true. activitySettingsModelToContentValues writes true as
		// 1.
		result.remoteNeedsUpdate = (cursor.getInt(cursor
				.getColumnIndex("remote_needs_update")) != 0);
		return result;
	}

	/**
	 * Reads the sync bookkeeping values: last_sync_time, last_sync_errorcount and sync_starttime
	 * as longs, and sync_progress as a double. No _id or parent column is read.
	 */
	public static ApplicationDataModel cursorToApplicationDataModel(
			Cursor cursor) {
		ApplicationDataModel result = new ApplicationDataModel();
		result.mLastSynced = cursor.getLong(cursor
				.getColumnIndex("last_sync_time"));
		result.mSyncErrorCount = cursor.getLong(cursor
				.getColumnIndex("last_sync_errorcount"));
		result.mSyncStartTime = cursor.getLong(cursor
				.getColumnIndex("sync_starttime"));
		result.mSyncProgress = cursor.getDouble(cursor
				.getColumnIndex("sync_progress"));
		return result;
	}

	/**
	 * Fills the columns common to control objects (_remoteId, parentid, timeout, pending,
	 * parenttype) plus the buzzer's active flag and its remaining and started_at values. remaining
	 * and started_at are read as floats, and parentid is read as an int.
	 */
	public static BuzzerControlObject cursorToBuzzerControlObject(Cursor cursor) {
		BuzzerControlObject result = new BuzzerControlObject();
		result.active = (cursor.getInt(cursor.getColumnIndex("active")) != 0);
		result.remaining = cursor.getFloat(cursor.getColumnIndex("remaining"));
		result.startedAt = cursor.getFloat(cursor
				.getColumnIndex("started_at"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result.timeout = cursor.getLong(cursor.getColumnIndex("timeout"));
		result.pending = (cursor.getInt(cursor.getColumnIndex("pending")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * Two identifier columns that look alike carry different values. _id is the local row key and
	 * goes to id, the column named id holds localDeletionRemoteId, and remote_id holds
	 * serverDeletionRemoteId. deletedObjectToContentValues writes back the last two but not _id.
	 */
	public static DeletedObject cursorToDeletedObject(Cursor cursor) {
		DeletedObject result = new DeletedObject();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.type = cursor.getString(cursor.getColumnIndex("type"));
		result.localDeletionRemoteId = cursor.getString(cursor
				.getColumnIndex("id"));
		result.serverDeletionRemoteId = cursor.getString(cursor
				.getColumnIndex("remote_id"));
		return result;
	}

	/**
	 * time, battery_level, hw_status and clip_mounted_state are read with getInt, so each is taken
	 * as a 32-bit value. temperature_state is read as text. No _id column is read for hardware
	 * reports.
	 */
	public static DeviceHwReportModel cursorToDeviceHwReportModel(Cursor cursor) {
		DeviceHwReportModel result = new DeviceHwReportModel();
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result.time = cursor.getInt(cursor.getColumnIndex("time"));
		result.battery_level = cursor.getInt(cursor
				.getColumnIndex("battery_level"));
		result.hw_status = cursor.getInt(cursor.getColumnIndex("hw_status"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.temperatureState = cursor.getString(cursor
				.getColumnIndex("temperature_state"));
		result.clipMountedState = cursor.getInt(cursor
				.getColumnIndex("clip_mounted_state"));
		return result;
	}

	/**
	 * The column hw_id fills the field device_id, and deviceModelToContentValues writes device_id
	 * back to hw_id, so both directions must change together. The local key _id is read into id
	 * but is never written back.
	 */
	public static DeviceModel cursorToDeviceModel(Cursor cursor) {
		DeviceModel result = new DeviceModel();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.device_id = cursor.getString(cursor.getColumnIndex("hw_id"));
		result.hw_type = cursor.getString(cursor.getColumnIndex("hw_type"));
		result.hw_edition = cursor
				.getString(cursor.getColumnIndex("hw_edition"));
		result.model_number = cursor.getString(cursor
				.getColumnIndex("model_number"));
		result.state = cursor.getString(cursor.getColumnIndex("state"));
		result.lastSyncTime = cursor.getLong(cursor
				.getColumnIndex("lastSyncTime"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.stateReason = cursor.getString(cursor
				.getColumnIndex("state_reason"));
		result.supportedGeofenceTypes = cursor.getString(cursor
				.getColumnIndex("supported_geofence_types"));
		return result;
	}

	/**
	 * The position arrives as one string from the column latlong into coordinates, and time and
	 * time_rcvd are read as doubles. The matching writer puts every column read here except _id.
	 */
	public static DevicePosReportModel cursorToDevicePosReportModel(Cursor cursor) {
		DevicePosReportModel result = new DevicePosReportModel();
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result._remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.time = cursor.getDouble(cursor.getColumnIndex("time"));
		result.time_rcvd = cursor.getDouble(cursor.getColumnIndex("time_rcvd"));
		result.sensor_used = cursor.getString(cursor
				.getColumnIndex("sensor_used"));
		result.coordinates = cursor
				.getString(cursor.getColumnIndex("latlong"));
		result.speed = cursor.getFloat(cursor.getColumnIndex("speed"));
		result.course = cursor.getInt(cursor.getColumnIndex("course"));
		result.altitude = cursor.getInt(cursor.getColumnIndex("altitude"));
		result.pos_uncertainty = cursor.getInt(cursor
				.getColumnIndex("pos_uncertainty"));
		return result;
	}

	/**
	 * coordinates comes from the column coords and triggerString from the column trigger. active
	 * is an int flag in which any nonzero value means true. parentid is read as a long here,
	 * whereas the control-object readers read it as an int.
	 */
	public static GeofenceModel cursorToGeofenceModel(Cursor cursor) {
		GeofenceModel result = new GeofenceModel();
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.shape = cursor.getString(cursor.getColumnIndex("shape"));
		result.coordinates = cursor.getString(cursor.getColumnIndex("coords"));
		result.radius = cursor.getDouble(cursor.getColumnIndex("radius"));
		result.triggerString = cursor.getString(cursor
				.getColumnIndex("trigger"));
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.active = (cursor.getInt(cursor.getColumnIndex("active")) != 0);
		result.name = cursor.getString(cursor.getColumnIndex("name"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.ssids = cursor.getString(cursor.getColumnIndex("ssids"));
		result.icon = cursor.getString(cursor.getColumnIndex("icon"));
		result.sourceGeofenceId = cursor.getString(cursor
				.getColumnIndex("source_geofence_id"));
		return result;
	}

	/**
	 * Pet and image links are held as single strings in local_pet_ids and local_image_ids. The
	 * parenttype column fills the field parenType, and map_preview_image_url fills
	 * staticMapPreviewUrl. duration is read as a float and distance as a double, and stored is an
	 * int flag in which nonzero means true.
	 */
	public static GeotraceModel cursorToGeotraceModel(Cursor cursor) {
		GeotraceModel result = new GeotraceModel();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.locationsPath = cursor.getString(cursor
				.getColumnIndex("locations_path"));
		result.duration = cursor.getFloat(cursor.getColumnIndex("duration"));
		result.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
		result.caption = cursor.getString(cursor.getColumnIndex("caption"));
		result.capturedAt = cursor
				.getLong(cursor.getColumnIndex("captured_at"));
		result.startedAt = cursor.getLong(cursor.getColumnIndex("started_at"));
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.localPetIds = cursor.getString(cursor
				.getColumnIndex("local_pet_ids"));
		result.localImageIds = cursor.getString(cursor
				.getColumnIndex("local_image_ids"));
		result.staticMapPath = cursor.getString(cursor
				.getColumnIndex("static_map_path"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.stored = (cursor.getInt(cursor.getColumnIndex("stored")) != 0);
		result.uploadUrl = cursor.getString(cursor
				.getColumnIndex("upload_url"));
		result.version = cursor.getString(cursor.getColumnIndex("_version"));
		result.parenType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.staticMapPreviewUrl = cursor.getString(cursor
				.getColumnIndex("map_preview_image_url"));
		return result;
	}

	/**
	 * remotePetIds comes from trackable_object_ids and localPetIds from local_pet_ids, both as
	 * strings. stored is an int flag in which nonzero means true, and _id fills id.
	 */
	public static ImageModel cursorToImageModel(Cursor cursor) {
		ImageModel result = new ImageModel();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.localPath = cursor.getString(cursor
				.getColumnIndex("local_path"));
		result.capturedAt = cursor
				.getLong(cursor.getColumnIndex("captured_at"));
		result.stored = (cursor.getInt(cursor.getColumnIndex("stored")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.remotePetIds = cursor.getString(cursor
				.getColumnIndex("trackable_object_ids"));
		result.localPetIds = cursor.getString(cursor
				.getColumnIndex("local_pet_ids"));
		return result;
	}

	/**
	 * Reads the common control-object columns plus end_time, active, remaining and started_at.
	 * This column set matches ledControlObjectToContentValues exactly, and neither side touches
	 * _id.
	 */
	public static LedControlObject cursorToLedControlObject(Cursor cursor) {
		LedControlObject result = new LedControlObject();
		result.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
		result.active = (cursor.getInt(cursor.getColumnIndex("active")) != 0);
		result.remaining = cursor.getFloat(cursor.getColumnIndex("remaining"));
		result.startedAt = cursor.getFloat(cursor
				.getColumnIndex("started_at"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result.timeout = cursor.getLong(cursor.getColumnIndex("timeout"));
		result.pending = (cursor.getInt(cursor.getColumnIndex("pending")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * Reads the same columns as cursorToLedControlObject plus reconnecting, an int flag in which
	 * nonzero means true.
	 */
	public static LiveTrackingObject cursorToLiveTrackingObject(Cursor cursor) {
		LiveTrackingObject result = new LiveTrackingObject();
		result.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
		result.reconnecting = (cursor.getInt(cursor
				.getColumnIndex("reconnecting")) != 0);
		result.active = (cursor.getInt(cursor.getColumnIndex("active")) != 0);
		result.remaining = cursor.getFloat(cursor.getColumnIndex("remaining"));
		result.startedAt = cursor.getFloat(cursor
				.getColumnIndex("started_at"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result.timeout = cursor.getLong(cursor.getColumnIndex("timeout"));
		result.pending = (cursor.getInt(cursor.getColumnIndex("pending")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * Each notification toggle is an int column turned into a boolean by comparing with 0.
	 * cursorToPushNotificationsModel reads the same column names, so the two models differ only in
	 * which table the cursor's rows come from. parentid is read as a long.
	 */
	public static MailNotificationsModel cursorToMailNotificationsModel(
			Cursor cursor) {
		MailNotificationsModel result = new MailNotificationsModel();
		result.imageOwnedCommented = (cursor.getInt(cursor
				.getColumnIndex("image_owned_commented")) != 0);
		result.userRegistered = (cursor.getInt(cursor
				.getColumnIndex("user_registered")) != 0);
		result.battleWon = (cursor.getInt(cursor.getColumnIndex("battle_won")) != 0);
		result.imageOtherCommented = (cursor.getInt(cursor
				.getColumnIndex("image_other_commented")) != 0);
		result.imageOwnedLiked = (cursor.getInt(cursor
				.getColumnIndex("image_owned_liked")) != 0);
		result.geofence_out = (cursor.getInt(cursor
				.getColumnIndex("geofence_out")) != 0);
		result.batteryCritical = (cursor.getInt(cursor
				.getColumnIndex("battery_critical")) != 0);
		result.batteryFull = (cursor.getInt(cursor
				.getColumnIndex("battery_full")) != 0);
		result.newFollower = (cursor.getInt(cursor
				.getColumnIndex("new_follower")) != 0);
		result.geofenceIn = (cursor.getInt(cursor
				.getColumnIndex("geofence_in")) != 0);
		result.imageUploaded = (cursor.getInt(cursor
				.getColumnIndex("image_uploaded")) != 0);
		result.batteryLow = (cursor.getInt(cursor.getColumnIndex("battery_low")) != 0);
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * _id fills mLocalId, while added_at and removed_at are read as longs.
	 * medicationModelToContentValues writes every column read here except _id.
	 */
	public static MedicationModel cursorToMedicationModel(Cursor cursor) {
		MedicationModel result = new MedicationModel();
		result.mLocalId = cursor.getLong(cursor.getColumnIndex("_id"));
		result.name = cursor.getString(cursor.getColumnIndex("name"));
		result.strength = cursor.getString(cursor.getColumnIndex("strength"));
		result.dose = cursor.getString(cursor.getColumnIndex("dose"));
		result.note = cursor.getString(cursor.getColumnIndex("note"));
		result.added_at = cursor.getLong(cursor.getColumnIndex("added_at"));
		result.removed_at = cursor
				.getLong(cursor.getColumnIndex("removed_at"));
		result.parentid = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * The camel-case column names lastSyncTime and lastBatteryLevel are used as written, and
	 * motionModelToContentValues uses the same names. Both values are read as longs, and no _id is
	 * read.
	 */
	public static MotionModel cursorToMotionModel(Cursor cursor) {
		MotionModel result = new MotionModel();
		result._remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.hw_id = cursor.getString(cursor.getColumnIndex("hw_id"));
		result.hw_type = cursor.getString(cursor.getColumnIndex("hw_type"));
		result.hardware_revision = cursor.getString(cursor
				.getColumnIndex("hardware_revision"));
		result.firmware_revision = cursor.getString(cursor
				.getColumnIndex("firmware_revision"));
		result.lastSyncTime = cursor.getLong(cursor
				.getColumnIndex("lastSyncTime"));
		result.lastBatteryLevel = cursor.getLong(cursor
				.getColumnIndex("lastBatteryLevel"));
		result.model_number = cursor.getString(cursor
				.getColumnIndex("model_number"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * Some columns fill fields of other names: profile_picture_id goes to img_resource_id and
	 * local_filename goes to local_imagepath, and petDetailModelToContentValues maps them back the
	 * same way. birthday is read as a float, while weight and height are read as doubles.
	 * breed_mixed and neutered are int flags in which nonzero means true.
	 */
	public static PetDetailModel cursorToPetDetailModel(Cursor cursor) {
		PetDetailModel result = new PetDetailModel();
		result.mLocalId = cursor.getLong(cursor.getColumnIndex("_id"));
		result.name = cursor.getString(cursor.getColumnIndex("name"));
		result.pet_type = cursor.getString(cursor.getColumnIndex("pet_type"));
		result.gender = cursor.getString(cursor.getColumnIndex("gender"));
		result.birthday = cursor.getFloat(cursor.getColumnIndex("birthday"));
		result.img_resource_id = cursor.getString(cursor
				.getColumnIndex("profile_picture_id"));
		result.local_imagepath = cursor.getString(cursor
				.getColumnIndex("local_filename"));
		result.breed_id = cursor.getString(cursor.getColumnIndex("breed_id"));
		result.breed_ids = cursor
				.getString(cursor.getColumnIndex("breed_ids"));
		result.breed_mixed = (cursor.getInt(cursor
				.getColumnIndex("breed_mixed")) != 0);
		result.weight = cursor.getDouble(cursor.getColumnIndex("weight"));
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.local_profile_picture_id = cursor.getLong(cursor
				.getColumnIndex("local_profile_picture_id"));
		result.local_vet_id = cursor.getLong(cursor
				.getColumnIndex("local_vet_id"));
		result.neutered = (cursor.getInt(cursor.getColumnIndex("neutered")) != 0);
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.chip_id = cursor.getString(cursor.getColumnIndex("chip_id"));
		result.height = cursor.getDouble(cursor.getColumnIndex("height"));
		return result;
	}

	/**
	 * The model's _id field receives the _remoteId column, while the row key _id goes to mLocalId.
	 * petModelToContentValues mirrors this and writes no _id. tracker, details and motion are read
	 * as longs into mLocalTrackerId, petDetailsId and motionId.
	 */
	public static PetModel cursorToPetModel(Cursor cursor) {
		PetModel result = new PetModel();
		result._id = cursor.getString(cursor.getColumnIndex("_remoteId"));
		result.mLocalId = cursor.getLong(cursor.getColumnIndex("_id"));
		result.device_id = cursor.getString(cursor.getColumnIndex("device_id"));
		result.mLocalTrackerId = cursor
				.getLong(cursor.getColumnIndex("tracker"));
		result.petDetailsId = cursor.getLong(cursor.getColumnIndex("details"));
		result.motionId = cursor.getLong(cursor.getColumnIndex("motion"));
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		// read_only is an int flag: 0 gives false and any nonzero value gives true.
		result.readOnly = (cursor.getInt(cursor.getColumnIndex("read_only")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * geotrace_id gives the geotrace's remote id as a string, and local_geotrace_id gives its
	 * local id as a long. done_at is read as a float.
	 */
	public static PoiModel cursorToPoiModel(Cursor cursor) {
		PoiModel result = new PoiModel();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.version = cursor.getString(cursor.getColumnIndex("_version"));
		result.geotraceRemoteId = cursor.getString(cursor
				.getColumnIndex("geotrace_id"));
		result.geotraceLocalId = cursor.getLong(cursor
				.getColumnIndex("local_geotrace_id"));
		// The column name remote_neeeds_update is read as written here, and
		// poiModelToContentValues puts the same name, so the two must change together.
		// cursorToActivitySettingsModel reads remote_needs_update instead.
		result.remote_needs_update = (cursor.getInt(cursor
				.getColumnIndex("remote_neeeds_update")) != 0);
		result.type = cursor.getString(cursor.getColumnIndex("type"));
		result.location = cursor.getString(cursor.getColumnIndex("location"));
		result.doneAt = cursor.getFloat(cursor.getColumnIndex("done_at"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		// This reader and poiModelToContentValues use parentId in camel case, whereas the other
		// models use parentid.
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentId"));
		return result;
	}

	/**
	 * Reads only the columns common to control objects. Position requests have no active,
	 * remaining, started_at or end_time column here.
	 */
	public static PositionRequestObject cursorToPositionRequestObject(
			Cursor cursor) {
		PositionRequestObject result = new PositionRequestObject();
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.parentid = cursor.getInt(cursor.getColumnIndex("parentid"));
		result.timeout = cursor.getLong(cursor.getColumnIndex("timeout"));
		result.pending = (cursor.getInt(cursor.getColumnIndex("pending")) != 0);
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * Reads the same toggle columns as cursorToMailNotificationsModel, each int turned into a
	 * boolean by comparing with 0. It fills a PushNotificationsModel, whose table is
	 * notification_push_setting.
	 */
	public static PushNotificationsModel cursorToPushNotificationsModel(
			Cursor cursor) {
		PushNotificationsModel result = new PushNotificationsModel();
		result.imageOwnedCommented = (cursor.getInt(cursor
				.getColumnIndex("image_owned_commented")) != 0);
		result.userRegistered = (cursor.getInt(cursor
				.getColumnIndex("user_registered")) != 0);
		result.battleWon = (cursor.getInt(cursor.getColumnIndex("battle_won")) != 0);
		result.imageOtherCommented = (cursor.getInt(cursor
				.getColumnIndex("image_other_commented")) != 0);
		result.imageOwnedLiked = (cursor.getInt(cursor
				.getColumnIndex("image_owned_liked")) != 0);
		result.geofence_out = (cursor.getInt(cursor
				.getColumnIndex("geofence_out")) != 0);
		result.batteryCritical = (cursor.getInt(cursor
				.getColumnIndex("battery_critical")) != 0);
		result.batteryFull = (cursor.getInt(cursor
				.getColumnIndex("battery_full")) != 0);
		result.newFollower = (cursor.getInt(cursor
				.getColumnIndex("new_follower")) != 0);
		result.geofenceIn = (cursor.getInt(cursor
				.getColumnIndex("geofence_in")) != 0);
		result.imageUploaded = (cursor.getInt(cursor
				.getColumnIndex("image_uploaded")) != 0);
		result.batteryLow = (cursor.getInt(cursor.getColumnIndex("battery_low")) != 0);
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * expires_at is read as a long here, whereas cursorToShareDataModel reads its own expires_at
	 * as a double. inviteEmail and inviteName come from invitee_email and invitee_name. _id fills
	 * id, but referralModelToContentValues does not write it.
	 */
	public static ReferralModel cursorToReferralModel(Cursor cursor) {
		ReferralModel result = new ReferralModel();
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.version = cursor.getString(cursor.getColumnIndex("_version"));
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.expiresAt = cursor.getLong(cursor.getColumnIndex("expires_at"));
		result.status = cursor.getString(cursor.getColumnIndex("status"));
		result.inviteEmail = cursor.getString(cursor
				.getColumnIndex("invitee_email"));
		result.inviteName = cursor.getString(cursor
				.getColumnIndex("invitee_name"));
		return result;
	}

	/**
	 * Every value is read as a string except expires_at, which is a double. The pet and tracker
	 * fields (pet_type, pet_name, model_number, hw_edition and so on) are read from this same row,
	 * with no _id.
	 */
	public static ShareDataModel cursorToShareDataModel(Cursor cursor) {
		ShareDataModel result = new ShareDataModel();
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.ownerName = cursor.getString(cursor
				.getColumnIndex("owner_name"));
		result.inviteeEmail = cursor.getString(cursor
				.getColumnIndex("invitee_email"));
		result.inviteeId = cursor.getString(cursor
				.getColumnIndex("invitee_id"));
		result.status = cursor.getString(cursor.getColumnIndex("status"));
		result.expiresAt = cursor
				.getDouble(cursor.getColumnIndex("expires_at"));
		result.trackerId = cursor.getString(cursor
				.getColumnIndex("tracker_id"));
		result.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
		result.petType = cursor.getString(cursor.getColumnIndex("pet_type"));
		result.modelNumber = cursor.getString(cursor.getColumnIndex("model_number"));
		result.hwEdition = cursor.getString(cursor.getColumnIndex("hw_edition"));
		result.petName = cursor.getString(cursor.getColumnIndex("pet_name"));
		result.petProfilePictureId = cursor.getString(cursor.getColumnIndex("pet_profile_picture_id"));
		return result;
	}

	/**
	 * valid_from, valid_to and recurring_paused_until are read as doubles, and planType comes from
	 * the column plan_type_used.
	 */
	public static SubscriptionModel cursorToSubscriptionModel(Cursor cursor) {
		SubscriptionModel result = new SubscriptionModel();
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.status = cursor.getString(cursor.getColumnIndex("status"));
		result.valid_from = cursor.getDouble(cursor
				.getColumnIndex("valid_from"));
		result.valid_to = cursor.getDouble(cursor.getColumnIndex("valid_to"));
		result.home_country = cursor.getString(cursor
				.getColumnIndex("home_country"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.recurringPausedUntil = cursor.getDouble(cursor
				.getColumnIndex("recurring_paused_until"));
		result.planType = cursor.getString(cursor
				.getColumnIndex("plan_type_used"));
		return result;
	}

	/**
	 * _id is read with getInt into id. uploadModelToContentValues leaves it out and puts only
	 * type, url and data.
	 */
	public static UploadModel cursorToUploadModel(Cursor cursor) {
		UploadModel result = new UploadModel();
		result.id = cursor.getInt(cursor.getColumnIndex("_id"));
		result.type = cursor.getString(cursor.getColumnIndex("type"));
		result.url = cursor.getString(cursor.getColumnIndex("url"));
		result.data = cursor.getString(cursor.getColumnIndex("data"));
		return result;
	}

	/**
	 * Reads only country, locale, language and parenttype, with no _id or parent id column.
	 */
	public static UserDemographicsModel cursorToUserDemographicsModel(
			Cursor cursor) {
		UserDemographicsModel result = new UserDemographicsModel();
		result.country = cursor.getString(cursor.getColumnIndex("country"));
		result.locale = cursor.getString(cursor.getColumnIndex("locale"));
		result.language = cursor.getString(cursor.getColumnIndex("language"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * birthday is read as a long here, unlike the float birthday in cursorToPetDetailModel.
	 * flagged stays an int and is not turned into a boolean.
	 */
	public static UserDetailsModel cursorToUserDetailsModel(Cursor cursor) {
		UserDetailsModel result = new UserDetailsModel();
		result.first_name = cursor
				.getString(cursor.getColumnIndex("first_name"));
		result.last_name = cursor.getString(cursor.getColumnIndex("last_name"));
		result.geotrace_privacy = cursor.getString(cursor
				.getColumnIndex("geotrace_privacy"));
		result.picture_privacy = cursor.getString(cursor
				.getColumnIndex("picture_privacy"));
		result.gender = cursor.getString(cursor.getColumnIndex("gender"));
		result.birthday = cursor.getLong(cursor.getColumnIndex("birthday"));
		result.unit_weight = cursor.getString(cursor
				.getColumnIndex("unit_weight"));
		result.unit_distance = cursor.getString(cursor
				.getColumnIndex("unit_distance"));
		result.flagged = cursor.getInt(cursor.getColumnIndex("flagged"));
		result.unit_temperature = cursor.getString(cursor
				.getColumnIndex("unit_temperature"));
		result.profile_picture = cursor.getString(cursor
				.getColumnIndex("profile_picture"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * updated_at is read as a long, but created_at, locked_at and activated_at are read with
	 * getInt, so those three are taken as 32-bit values. No parent columns are read for users.
	 */
	public static UserModel cursorToUserModel(Cursor cursor) {
		UserModel result = new UserModel();
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.email = cursor.getString(cursor.getColumnIndex("email"));
		result.fb_id = cursor.getString(cursor.getColumnIndex("fb_id"));
		result.gplus_id = cursor.getString(cursor.getColumnIndex("gplus_id"));
		result.updated_at = cursor.getLong(cursor.getColumnIndex("updated_at"));
		result.created_at = cursor.getInt(cursor.getColumnIndex("created_at"));
		result.locked_at = cursor.getInt(cursor.getColumnIndex("locked_at"));
		result.activated_at = cursor.getInt(cursor
				.getColumnIndex("activated_at"));
		result.localProfilePictureId = cursor.getLong(cursor
				.getColumnIndex("local_profile_picture_id"));
		result.profile_picture_id = cursor.getString(cursor
				.getColumnIndex("profile_picture_id"));
		return result;
	}

	/**
	 * user_flagged and metric_system are int flags in which nonzero means true. _id fills id, and
	 * _remoteId fills remoteId.
	 */
	public static UserSettingsModel cursorToUserSettingsModel(Cursor cursor) {
		UserSettingsModel result = new UserSettingsModel();
		result.remoteId = cursor.getString(cursor
				.getColumnIndex("_remoteId"));
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.email = cursor.getString(cursor.getColumnIndex("email"));
		result.userFlagged = (cursor.getInt(cursor
				.getColumnIndex("user_flagged")) != 0);
		result.metricSystem = (cursor.getInt(cursor
				.getColumnIndex("metric_system")) != 0);
		result.parentId = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * _id fills mLocalId, which vetModelToContentValues does not write. parentid is read as a
	 * long.
	 */
	public static VetModel cursorToVetModel(Cursor cursor) {
		VetModel result = new VetModel();
		result.mLocalId = cursor.getLong(cursor.getColumnIndex("_id"));
		result.name = cursor.getString(cursor.getColumnIndex("name"));
		result.clinic = cursor.getString(cursor.getColumnIndex("clinic"));
		result.address = cursor.getString(cursor.getColumnIndex("address"));
		result.phone = cursor.getString(cursor.getColumnIndex("phone"));
		result.email = cursor.getString(cursor.getColumnIndex("email"));
		result.note = cursor.getString(cursor.getColumnIndex("note"));
		result.parentid = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		return result;
	}

	/**
	 * filePath comes from path and taggedPets from pets, a single string. _id fills id, and the
	 * writer leaves it out.
	 */
	public static WalkImageModel cursorToWalkImageModel(Cursor cursor) {
		WalkImageModel result = new WalkImageModel();
		result.filePath = cursor.getString(cursor.getColumnIndex("path"));
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.capturedAt = cursor
				.getLong(cursor.getColumnIndex("captured_at"));
		result.taggedPets = cursor.getString(cursor.getColumnIndex("pets"));
		return result;
	}

	/**
	 * All five values are read as doubles, with time taken from the column timestamp. No _id or
	 * parent column is read, so a location in this form carries no link to any other row.
	 */
	public static WalkLocationModel cursorToWalkLocationModel(Cursor cursor) {
		WalkLocationModel result = new WalkLocationModel();
		result.time = cursor.getDouble(cursor.getColumnIndex("timestamp"));
		result.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		result.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		result.altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
		result.accuracy = cursor.getDouble(cursor.getColumnIndex("accuracy"));
		return result;
	}

	/**
	 * _id fills mLocalId. value, interval_start and interval_end are read as longs, and data is
	 * read as a string.
	 */
	public static WeightModel cursorToWeightModel(Cursor cursor) {
		WeightModel result = new WeightModel();
		result.mLocalId = cursor.getLong(cursor.getColumnIndex("_id"));
		result.parentType = cursor.getString(cursor
				.getColumnIndex("parenttype"));
		result.parentid = cursor.getLong(cursor.getColumnIndex("parentid"));
		result.value = cursor.getLong(cursor.getColumnIndex("value"));
		result.interval_start = cursor.getLong(cursor
				.getColumnIndex("interval_start"));
		result.interval_end = cursor.getLong(cursor
				.getColumnIndex("interval_end"));
		result.data = cursor.getString(cursor.getColumnIndex("data"));
		return result;
	}

	/**
	 * Booleans are written as 1 or 0 so the reader's comparison with 0 restores them; for example,
	 * remoteNeedsUpdate true puts 1. As in most writers here, no _id key is put, so these values
	 * never set or change the row key.
	 */
	public static <T> ContentValues activitySettingsModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		ActivitySettingsModel entity = (ActivitySettingsModel) element;
		values.put("daily_goal", entity.daily_goal);
		values.put("daily_distance_goal", entity.dailyDistanceGoal);
		values.put("daily_active_minutes_goal", entity.dailyActiveMinutesGoal);
		values.put("parenttype", entity.parenttype);
		values.put("remote_needs_update", entity.remoteNeedsUpdate ? 1 : 0);
		return values;
	}

	/**
	 * Puts the four sync values under the keys cursorToApplicationDataModel reads, so reading a
	 * written row fills the same fields.
	 */
	public static <T> ContentValues applicationDataModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		ApplicationDataModel entity = (ApplicationDataModel) element;
		values.put("last_sync_time", entity.mLastSynced);
		values.put("last_sync_errorcount", entity.mSyncErrorCount);
		values.put("sync_starttime", entity.mSyncStartTime);
		values.put("sync_progress", entity.mSyncProgress);
		return values;
	}

	/**
	 * element must be a BuzzerControlObject, or the cast throws ClassCastException.
	 * mapModelToContentValues calls this writer only after matching the simple name.
	 */
	public static <T> ContentValues buzzerControlObjectToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		BuzzerControlObject entity = (BuzzerControlObject) element;
		values.put("active", entity.active ? 1 : 0);
		values.put("remaining", entity.remaining);
		values.put("started_at", entity.startedAt);
		values.put("_remoteId", entity.remoteId);
		values.put("parentid", entity.parentid);
		values.put("timeout", entity.timeout);
		values.put("pending", entity.pending ? 1 : 0);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * Puts only type, id and remote_id. The local key lives in _id and is left out, so these
	 * values never touch that column.
	 */
	public static <T> ContentValues deletedObjectToContentValues(T element) {
		ContentValues values = new ContentValues();
		DeletedObject entity = (DeletedObject) element;
		values.put("type", entity.type);
		values.put("id", entity.localDeletionRemoteId);
		values.put("remote_id", entity.serverDeletionRemoteId);
		return values;
	}

	/**
	 * Puts the same seven columns cursorToDeviceHwReportModel reads, so reading a written row
	 * fills the same fields.
	 */
	public static <T> ContentValues deviceHwReportModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		DeviceHwReportModel entity = (DeviceHwReportModel) element;
		values.put("parentid", entity.parentid);
		values.put("time", entity.time);
		values.put("battery_level", entity.battery_level);
		values.put("hw_status", entity.hw_status);
		values.put("parenttype", entity.parentType);
		values.put("temperature_state", entity.temperatureState);
		values.put("clip_mounted_state", entity.clipMountedState);
		return values;
	}

	/**
	 * device_id is put under hw_id, mirroring cursorToDeviceModel. The local id field is not put.
	 */
	public static <T> ContentValues deviceModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		DeviceModel entity = (DeviceModel) element;
		values.put("hw_id", entity.device_id);
		values.put("hw_type", entity.hw_type);
		values.put("hw_edition", entity.hw_edition);
		values.put("model_number", entity.model_number);
		values.put("state", entity.state);
		values.put("lastSyncTime", entity.lastSyncTime);
		values.put("_remoteId", entity.remoteId);
		values.put("state_reason", entity.stateReason);
		values.put("supported_geofence_types", entity.supportedGeofenceTypes);
		return values;
	}

	/**
	 * coordinates is put under latlong. The reader takes time and time_rcvd back with getDouble.
	 */
	public static <T> ContentValues devicePosReportModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		DevicePosReportModel entity = (DevicePosReportModel) element;
		values.put("parenttype", entity.parentType);
		values.put("parentid", entity.parentid);
		values.put("_remoteId", entity._remoteId);
		values.put("time", entity.time);
		values.put("time_rcvd", entity.time_rcvd);
		values.put("sensor_used", entity.sensor_used);
		values.put("latlong", entity.coordinates);
		values.put("speed", entity.speed);
		values.put("course", entity.course);
		values.put("altitude", entity.altitude);
		values.put("pos_uncertainty", entity.pos_uncertainty);
		return values;
	}

	/**
	 * coordinates is put under coords and triggerString under trigger. active becomes 1 or 0, and
	 * id is not put.
	 */
	public static <T> ContentValues geofenceModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		GeofenceModel entity = (GeofenceModel) element;
		values.put("parentid", entity.parentId);
		values.put("shape", entity.shape);
		values.put("coords", entity.coordinates);
		values.put("radius", entity.radius);
		values.put("trigger", entity.triggerString);
		values.put("active", entity.active ? 1 : 0);
		values.put("name", entity.name);
		values.put("_remoteId", entity.remoteId);
		values.put("parenttype", entity.parentType);
		values.put("ssids", entity.ssids);
		values.put("icon", entity.icon);
		values.put("source_geofence_id", entity.sourceGeofenceId);
		return values;
	}

	/**
	 * parenType is written to parenttype and staticMapPreviewUrl to map_preview_image_url, the
	 * inverse of cursorToGeotraceModel. stored becomes 1 or 0, and id is not put.
	 */
	public static <T> ContentValues geotraceModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		GeotraceModel entity = (GeotraceModel) element;
		values.put("locations_path", entity.locationsPath);
		values.put("duration", entity.duration);
		values.put("distance", entity.distance);
		values.put("caption", entity.caption);
		values.put("captured_at", entity.capturedAt);
		values.put("started_at", entity.startedAt);
		values.put("parentid", entity.parentId);
		values.put("local_pet_ids", entity.localPetIds);
		values.put("local_image_ids", entity.localImageIds);
		values.put("static_map_path", entity.staticMapPath);
		values.put("_remoteId", entity.remoteId);
		values.put("stored", entity.stored ? 1 : 0);
		values.put("upload_url", entity.uploadUrl);
		values.put("_version", entity.version);
		values.put("parenttype", entity.parenType);
		values.put("map_preview_image_url", entity.staticMapPreviewUrl);
		return values;
	}

	/**
	 * remotePetIds goes to trackable_object_ids. stored becomes 1 or 0, and id is not put.
	 */
	public static <T> ContentValues imageModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		ImageModel entity = (ImageModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("local_path", entity.localPath);
		values.put("captured_at", entity.capturedAt);
		values.put("stored", entity.stored ? 1 : 0);
		values.put("parenttype", entity.parentType);
		values.put("trackable_object_ids", entity.remotePetIds);
		values.put("local_pet_ids", entity.localPetIds);
		return values;
	}

	/**
	 * Puts the common control-object keys plus end_time, active and pending as 1 or 0, remaining
	 * and started_at, the same set the LED reader reads.
	 */
	public static <T> ContentValues ledControlObjectToContentValues(T element) {
		ContentValues values = new ContentValues();
		LedControlObject entity = (LedControlObject) element;
		values.put("end_time", entity.endTime);
		values.put("active", entity.active ? 1 : 0);
		values.put("remaining", entity.remaining);
		values.put("started_at", entity.startedAt);
		values.put("_remoteId", entity.remoteId);
		values.put("parentid", entity.parentid);
		values.put("timeout", entity.timeout);
		values.put("pending", entity.pending ? 1 : 0);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * Adds reconnecting, as 1 or 0, to the keys put by ledControlObjectToContentValues.
	 */
	public static <T> ContentValues liveTrackingObjectToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		LiveTrackingObject entity = (LiveTrackingObject) element;
		values.put("end_time", entity.endTime);
		values.put("reconnecting", entity.reconnecting ? 1 : 0);
		values.put("active", entity.active ? 1 : 0);
		values.put("remaining", entity.remaining);
		values.put("started_at", entity.startedAt);
		values.put("_remoteId", entity.remoteId);
		values.put("parentid", entity.parentid);
		values.put("timeout", entity.timeout);
		values.put("pending", entity.pending ? 1 : 0);
		values.put("parenttype", entity.parentType);
		return values;
	}

	public static <T> ContentValues mailNotificationsModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		// The cast checks that element is a MailNotificationsModel, but the fields are read
		// through the NotificationsModel type. This writer and
		// pushNotificationsModelToContentValues therefore put the same keys, and the two kinds of
		// rows differ only in the table getTableNameFromModelClass returns for each class.
		NotificationsModel entity = (MailNotificationsModel) element;
		values.put("image_owned_commented", entity.imageOwnedCommented ? 1 : 0);
		values.put("user_registered", entity.userRegistered ? 1 : 0);
		values.put("battle_won", entity.battleWon ? 1 : 0);
		values.put("image_other_commented", entity.imageOtherCommented ? 1 : 0);
		values.put("image_owned_liked", entity.imageOwnedLiked ? 1 : 0);
		values.put("geofence_out", entity.geofence_out ? 1 : 0);
		values.put("battery_critical", entity.batteryCritical ? 1 : 0);
		values.put("battery_full", entity.batteryFull ? 1 : 0);
		values.put("new_follower", entity.newFollower ? 1 : 0);
		values.put("geofence_in", entity.geofenceIn ? 1 : 0);
		values.put("image_uploaded", entity.imageUploaded ? 1 : 0);
		values.put("battery_low", entity.batteryLow ? 1 : 0);
		values.put("parentid", entity.parentId);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * added_at and removed_at are put unchanged for the reader's getLong. mLocalId is not put.
	 */
	public static <T> ContentValues medicationModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		MedicationModel entity = (MedicationModel) element;
		values.put("name", entity.name);
		values.put("strength", entity.strength);
		values.put("dose", entity.dose);
		values.put("note", entity.note);
		values.put("added_at", entity.added_at);
		values.put("removed_at", entity.removed_at);
		values.put("parentid", entity.parentid);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * Puts the same columns cursorToMotionModel reads, keeping the camel-case keys lastSyncTime
	 * and lastBatteryLevel.
	 */
	public static <T> ContentValues motionModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		MotionModel entity = (MotionModel) element;
		values.put("_remoteId", entity._remoteId);
		values.put("hw_id", entity.hw_id);
		values.put("hw_type", entity.hw_type);
		values.put("hardware_revision", entity.hardware_revision);
		values.put("firmware_revision", entity.firmware_revision);
		values.put("lastSyncTime", entity.lastSyncTime);
		values.put("lastBatteryLevel", entity.lastBatteryLevel);
		values.put("model_number", entity.model_number);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * img_resource_id goes to profile_picture_id and local_imagepath goes to local_filename.
	 * breed_mixed and neutered become 1 or 0, and mLocalId is not put.
	 */
	public static <T> ContentValues petDetailModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		PetDetailModel entity = (PetDetailModel) element;
		values.put("name", entity.name);
		values.put("pet_type", entity.pet_type);
		values.put("gender", entity.gender);
		values.put("birthday", entity.birthday);
		values.put("profile_picture_id", entity.img_resource_id);
		values.put("local_filename", entity.local_imagepath);
		values.put("breed_id", entity.breed_id);
		values.put("breed_ids", entity.breed_ids);
		values.put("breed_mixed", entity.breed_mixed ? 1 : 0);
		values.put("weight", entity.weight);
		values.put("parentid", entity.parentId);
		values.put("local_profile_picture_id", entity.local_profile_picture_id);
		values.put("local_vet_id", entity.local_vet_id);
		values.put("neutered", entity.neutered ? 1 : 0);
		values.put("_remoteId", entity.remoteId);
		values.put("parenttype", entity.parentType);
		values.put("chip_id", entity.chip_id);
		values.put("height", entity.height);
		return values;
	}

	/**
	 * The field _id is put under _remoteId, mirroring cursorToPetModel. mLocalId, which the reader
	 * fills from the column _id, is not put, so the column _id is never written from a PetModel.
	 * readOnly becomes 1 or 0.
	 */
	public static <T> ContentValues petModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		PetModel entity = (PetModel) element;
		values.put("_remoteId", entity._id);
		values.put("device_id", entity.device_id);
		values.put("tracker", entity.mLocalTrackerId);
		values.put("details", entity.petDetailsId);
		values.put("motion", entity.motionId);
		values.put("parentid", entity.parentId);
		values.put("read_only", entity.readOnly ? 1 : 0);
		values.put("parenttype", entity.parentType);
		return values;
	}

	public static <T> ContentValues poiModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		PoiModel entity = (PoiModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("_version", entity.version);
		values.put("geotrace_id", entity.geotraceRemoteId);
		values.put("local_geotrace_id", entity.geotraceLocalId);
		// Uses the same remote_neeeds_update key the reader uses; remote_needs_update true puts 1
		// and false puts 0.
		values.put("remote_neeeds_update", entity.remote_needs_update ? 1 : 0);
		values.put("type", entity.type);
		values.put("location", entity.location);
		values.put("done_at", entity.doneAt);
		values.put("parenttype", entity.parentType);
		// parentId keeps the camel-case key that cursorToPoiModel reads.
		values.put("parentId", entity.parentId);
		return values;
	}

	public static <T> ContentValues positionRequestObjectToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		// The element is cast to PositionRequestObject and then used as a
		// BaseStatusControlObjectModel, so only the base fields are put. This matches the columns
		// cursorToPositionRequestObject reads.
		BaseStatusControlObjectModel entity = (PositionRequestObject) element;
		values.put("_remoteId", entity.remoteId);
		values.put("parentid", entity.parentid);
		values.put("timeout", entity.timeout);
		values.put("pending", entity.pending ? 1 : 0);
		values.put("parenttype", entity.parentType);
		return values;
	}

	public static <T> ContentValues pushNotificationsModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		// Puts the same keys as mailNotificationsModelToContentValues, but the cast accepts only a
		// PushNotificationsModel.
		NotificationsModel entity = (PushNotificationsModel) element;
		values.put("image_owned_commented", entity.imageOwnedCommented ? 1 : 0);
		values.put("user_registered", entity.userRegistered ? 1 : 0);
		values.put("battle_won", entity.battleWon ? 1 : 0);
		values.put("image_other_commented", entity.imageOtherCommented ? 1 : 0);
		values.put("image_owned_liked", entity.imageOwnedLiked ? 1 : 0);
		values.put("geofence_out", entity.geofence_out ? 1 : 0);
		values.put("battery_critical", entity.batteryCritical ? 1 : 0);
		values.put("battery_full", entity.batteryFull ? 1 : 0);
		values.put("new_follower", entity.newFollower ? 1 : 0);
		values.put("geofence_in", entity.geofenceIn ? 1 : 0);
		values.put("image_uploaded", entity.imageUploaded ? 1 : 0);
		values.put("battery_low", entity.batteryLow ? 1 : 0);
		values.put("parentid", entity.parentId);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * Puts the remote id, version, expiry, status and invitee fields. id is not put, and the
	 * reader takes expires_at back with getLong.
	 */
	public static <T> ContentValues referralModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		ReferralModel entity = (ReferralModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("_version", entity.version);
		values.put("expires_at", entity.expiresAt);
		values.put("status", entity.status);
		values.put("invitee_email", entity.inviteEmail);
		values.put("invitee_name", entity.inviteName);
		return values;
	}

	/**
	 * expiresAt is put unchanged, and cursorToShareDataModel takes it back with getDouble. Every
	 * other value here is one the reader takes back as a string.
	 */
	public static <T> ContentValues shareDataModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		ShareDataModel entity = (ShareDataModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("owner_name", entity.ownerName);
		values.put("invitee_email", entity.inviteeEmail);
		values.put("invitee_id", entity.inviteeId);
		values.put("status", entity.status);
		values.put("expires_at", entity.expiresAt);
		values.put("tracker_id", entity.trackerId);
		values.put("owner_id", entity.ownerId);
		values.put("pet_type", entity.petType);
		values.put("model_number", entity.modelNumber);
		values.put("hw_edition", entity.hwEdition);
		values.put("pet_name", entity.petName);
		values.put("pet_profile_picture_id", entity.petProfilePictureId);
		return values;
	}

	/**
	 * planType goes to plan_type_used, and the three date values are put unchanged for the
	 * reader's getDouble.
	 */
	public static <T> ContentValues subscriptionModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		SubscriptionModel entity = (SubscriptionModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("status", entity.status);
		values.put("valid_from", entity.valid_from);
		values.put("valid_to", entity.valid_to);
		values.put("home_country", entity.home_country);
		values.put("parenttype", entity.parentType);
		values.put("recurring_paused_until", entity.recurringPausedUntil);
		values.put("plan_type_used", entity.planType);
		return values;
	}

	/**
	 * id is not put, so only type, url and data are stored.
	 */
	public static <T> ContentValues uploadModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		UploadModel entity = (UploadModel) element;
		values.put("type", entity.type);
		values.put("url", entity.url);
		values.put("data", entity.data);
		return values;
	}

	/**
	 * Puts only country, locale, language and parenttype, with no parent id and no _id.
	 */
	public static <T> ContentValues userDemographicsModelToContentValues(
			T element) {
		ContentValues values = new ContentValues();
		UserDemographicsModel entity = (UserDemographicsModel) element;
		values.put("country", entity.country);
		values.put("locale", entity.locale);
		values.put("language", entity.language);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * flagged is put unchanged, with no conversion to 1 or 0, and the reader takes it back as an
	 * int.
	 */
	public static <T> ContentValues userDetailsModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		UserDetailsModel entity = (UserDetailsModel) element;
		values.put("first_name", entity.first_name);
		values.put("last_name", entity.last_name);
		values.put("geotrace_privacy", entity.geotrace_privacy);
		values.put("picture_privacy", entity.picture_privacy);
		values.put("gender", entity.gender);
		values.put("birthday", entity.birthday);
		values.put("unit_weight", entity.unit_weight);
		values.put("unit_distance", entity.unit_distance);
		values.put("flagged", entity.flagged);
		values.put("unit_temperature", entity.unit_temperature);
		values.put("profile_picture", entity.profile_picture);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * id is not put. The reader takes created_at, locked_at and activated_at back with getInt, and
	 * updated_at with getLong.
	 */
	public static <T> ContentValues userModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		UserModel entity = (UserModel) element;
		values.put("email", entity.email);
		values.put("fb_id", entity.fb_id);
		values.put("gplus_id", entity.gplus_id);
		values.put("updated_at", entity.updated_at);
		values.put("created_at", entity.created_at);
		values.put("locked_at", entity.locked_at);
		values.put("activated_at", entity.activated_at);
		values.put("local_profile_picture_id", entity.localProfilePictureId);
		values.put("profile_picture_id", entity.profile_picture_id);
		return values;
	}

	/**
	 * userFlagged and metricSystem become 1 or 0, and id is not put.
	 */
	public static <T> ContentValues userSettingsModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		UserSettingsModel entity = (UserSettingsModel) element;
		values.put("_remoteId", entity.remoteId);
		values.put("email", entity.email);
		values.put("user_flagged", entity.userFlagged ? 1 : 0);
		values.put("metric_system", entity.metricSystem ? 1 : 0);
		values.put("parentid", entity.parentId);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * mLocalId is not put. parentid and parenttype tie the vet row to its owner row.
	 */
	public static <T> ContentValues vetModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		VetModel entity = (VetModel) element;
		values.put("name", entity.name);
		values.put("clinic", entity.clinic);
		values.put("address", entity.address);
		values.put("phone", entity.phone);
		values.put("email", entity.email);
		values.put("note", entity.note);
		values.put("parentid", entity.parentid);
		values.put("parenttype", entity.parentType);
		return values;
	}

	/**
	 * filePath goes to path and taggedPets goes to pets. id is not put.
	 */
	public static <T> ContentValues walkImageModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		WalkImageModel entity = (WalkImageModel) element;
		values.put("path", entity.filePath);
		values.put("captured_at", entity.capturedAt);
		values.put("pets", entity.taggedPets);
		return values;
	}

	/**
	 * time goes to timestamp, and the reader takes all five values back with getDouble.
	 */
	public static <T> ContentValues walkLocationModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		WalkLocationModel entity = (WalkLocationModel) element;
		values.put("timestamp", entity.time);
		values.put("longitude", entity.longitude);
		values.put("latitude", entity.latitude);
		values.put("altitude", entity.altitude);
		values.put("accuracy", entity.accuracy);
		return values;
	}

	/**
	 * mLocalId is not put. value, interval_start and interval_end are put unchanged for the
	 * reader's getLong.
	 */
	public static <T> ContentValues weightModelToContentValues(T element) {
		ContentValues values = new ContentValues();
		WeightModel entity = (WeightModel) element;
		values.put("parenttype", entity.parentType);
		values.put("parentid", entity.parentid);
		values.put("value", entity.value);
		values.put("interval_start", entity.interval_start);
		values.put("interval_end", entity.interval_end);
		values.put("data", entity.data);
		return values;
	}
}
