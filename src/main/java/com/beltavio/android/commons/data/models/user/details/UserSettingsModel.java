package com.beltavio.android.commons.data.models.user.details;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * Settings of a user: contact email, whether the account is flagged and the unit system.
 */
@EtilTable("user_setting")
public class UserSettingsModel {

    @EtilField("_id")
    public long id;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("email")
    public String email;

    @EtilField("user_flagged")
    public boolean userFlagged;

    @EtilField("metric_system")
    public boolean metricSystem;

    @EtilField("parentid")
    public long parentId;

    @EtilField("parenttype")
    public String parentType;

    public UserSettingsModel() {
    }
}
