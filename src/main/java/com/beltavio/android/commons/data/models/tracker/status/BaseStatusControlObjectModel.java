package com.beltavio.android.commons.data.models.tracker.status;

import com.beltavio.android.etil.annotations.EtilField;

/**
 * Fields shared by every tracker command state (buzzer, LED, live tracking, position request):
 * the tracker it belongs to, whether the command is still pending and its timeout.
 */
public abstract class BaseStatusControlObjectModel {

    @EtilField(value = "_remoteId")
    public String remoteId;

    @EtilField(value = "parentid")
    public int parentid;

    @EtilField(value = "parenttype")
    public String parentType;

    @EtilField(value = "pending")
    public boolean pending;

    @EtilField(value = "timeout")
    public long timeout;
}
