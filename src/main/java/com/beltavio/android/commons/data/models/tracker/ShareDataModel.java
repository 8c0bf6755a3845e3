/*
 * Plain tracker-share record with public fields and no logic. Fields marked with javax Nullable
 * may be absent.
 */
package com.beltavio.android.commons.data.models.tracker;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

import javax.annotation.Nullable;

@EtilTable("share")
public class ShareDataModel {
    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("tracker_id")
    public String trackerId;

    @EtilField("owner_id")
    public String ownerId;

    @EtilField("owner_name")
    public String ownerName;

    @EtilField("invitee_email")
    public String inviteeEmail;

    /**
     * Nullable, unlike inviteeEmail just above it.
     */
    @Nullable
    @EtilField("invitee_id")
    public String inviteeId;

    @Nullable
    @EtilField("pet_profile_picture_id")
    public String petProfilePictureId;

    @Nullable
    @EtilField("pet_name")
    public String petName;

    @Nullable
    @EtilField("pet_type")
    public String petType;

    @EtilField("model_number")
    public String modelNumber;

    @Nullable
    @EtilField("hw_edition")
    public String hwEdition;

    @EtilField("status")
    public String status;

    /**
     * Stored as a double, while the other models keep their times as long values.
     */
    @EtilField("expires_at")
    public double expiresAt;
}
