package com.beltavio.android.commons.data.models.tracker.status;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * LED state of a tracker. It adds endTime to the shared active, startedAt and remaining fields.
 */
@EtilTable("tracker_command_state_led")
public class LedControlObject extends StatusControlObjectModel {

    @EtilField(value = "end_time")
    public long endTime;

    public LedControlObject() {
    }
}
