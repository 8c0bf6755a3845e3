/*
 * Eagerly built singleton that holds one instance each of the geofence, tracker, subscription and
 * activity-settings services, so every caller of getInstance() shares the same service objects,
 * reached through the public fields or the getters.
 */
package com.beltavio.android.gps.data.database;

import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase;

public class LocatorDatabaseService extends DatabaseServiceBase
{
	public static LocatorDatabaseService sInstance = new LocatorDatabaseService();
	public final GeofenceDbService geofence = new GeofenceDbService();
	public final TrackerDbService mTracker = new TrackerDbService();
	public final SubscriptionDbService mSubscription = new SubscriptionDbService();
	public final ActivitySettingsDbService mActivitySettingsService = new ActivitySettingsDbService();

	public static LocatorDatabaseService getInstance()
	{
		return sInstance;
	}

	public ActivitySettingsDbService getActivitySettings()
	{
		return mActivitySettingsService;
	}

	public SubscriptionDbService getSubscriptionService()
	{
		return mSubscription;
	}

	public TrackerDbService getTracker()
	{
		return mTracker;
	}
}
