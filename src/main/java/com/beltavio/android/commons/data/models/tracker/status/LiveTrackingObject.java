/*
 * Live-tracking command state for the table tracker_command_state_live, adding a reconnecting flag
 * and an end time to the inherited status fields.
 */
package com.beltavio.android.commons.data.models.tracker.status;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("tracker_command_state_live")
public class LiveTrackingObject extends StatusControlObjectModel {

	@EtilField(value = "reconnecting")
	public boolean reconnecting;

	@EtilField(value = "end_time")
	public long endTime;
}
