/*
 * Position-request command state for the table tracker_command_state_positionrequest. It can be
 * built with its inherited pending flag already set.
 */
package com.beltavio.android.commons.data.models.tracker.status;

import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("tracker_command_state_positionrequest")
public class PositionRequestObject extends BaseStatusControlObjectModel {

    public PositionRequestObject() {

    }

    public PositionRequestObject(final boolean pending) {
        this.pending = pending;
    }

    /**
     * Shows only pending and timeout, as in PositionRequestObject{pending:true timeout:...} for a
     * pending request.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PositionRequestObject{");
        sb.append("pending:").append(pending);
        sb.append(" timeout:").append(timeout);
        sb.append("}");
        return sb.toString();
    }
}
