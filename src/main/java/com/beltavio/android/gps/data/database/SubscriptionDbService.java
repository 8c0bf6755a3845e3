/*
 * Answers single-value questions about subscriptions and tracker capabilities through the
 * DatabaseService field query builder: each method filters one content table by one column, reads
 * one field and interprets it.
 */
package com.beltavio.android.gps.data.database;

import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.models.tracker.TrackerCapability;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.gps.common.data.Subscription;

import org.jetbrains.annotations.NotNull;

public class SubscriptionDbService
{
	/**
	 * Returns the basic subscription (if any)
	 *
	 * @return -> the remote id of the subscription
	 */
	public String getABasicSubscription()
	{
		// Matches on plan_type_used equal to BASIC and returns the _remoteId read by the builder,
		// so with several basic subscriptions only one id comes back.
		return DatabaseService.getInstance().field()
				.table(BeltavioContent.subscription.CONTENT_URI)
				.byCondition(
					"plan_type_used = ?",
					new String[]{"BASIC"})
				.field("_remoteId")
				.getString();
	}

	public String getHomeCountry(final long trackerId)
	{
		return DatabaseService.getInstance().field()
				.table(BeltavioContent.subscription.CONTENT_URI)
				.byCondition(
					"local_tracker_id = ?",
					new String[]{String.valueOf(trackerId)})
				.field("home_country")
				.getString();
	}

	public Boolean hasTrackerActiveSubscription(@NotNull final String trackerID)
	{
		// The constant is the receiver, so a missing status (null) compares as false rather than
		// throwing, and case is ignored, so "active" and "ACTIVE" both match.
		return Subscription.Status.ACTIVE.getRepresentation().equalsIgnoreCase(
			DatabaseService.getInstance().field()
					.table(BeltavioContent.subscription.CONTENT_URI)
					.byCondition("tracker_id = ?", new String[]{trackerID})
					.field("status")
					.getString());
	}

	public boolean isBuzzerForTrackerAvailable(long localTrackerId)
	{
		// Local ids of zero or below can't name a stored tracker row, so false is returned without
		// querying.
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
			// The capabilities column holds JSON parsed into a collection of TrackerCapability
			// values; the result is true only when BUZZER is among them.
			return TrackerCapability.fromJson(capabilities).contains(TrackerCapability.BUZZER);
		}
	}
}
