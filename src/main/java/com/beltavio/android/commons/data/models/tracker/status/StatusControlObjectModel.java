/*
 * Abstract base for command states that can be switched on, adding an active flag and float start
 * and remaining values. Gson reads startedAt from the JSON key started_at.
 */
package com.beltavio.android.commons.data.models.tracker.status;

import com.google.gson.annotations.SerializedName;
import com.beltavio.android.etil.annotations.EtilField;

public abstract class StatusControlObjectModel extends BaseStatusControlObjectModel {

    @EtilField(value = "active")
    public boolean active;

    @SerializedName("started_at")
    @EtilField(value = "started_at")
    public float startedAt;

    @EtilField(value = "remaining")
    public float remaining;
}
