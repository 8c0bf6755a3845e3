package com.beltavio.android.commons.data.models.tracker.status;

import com.beltavio.android.etil.annotations.EtilTable;

/**
 * Buzzer state of a tracker. It holds only the shared active, startedAt and remaining fields.
 */
@EtilTable("tracker_command_state_buzzer")
public class BuzzerControlObject extends StatusControlObjectModel {

    public BuzzerControlObject() {
    }
}
