package com.beltavio.android.commons.data.models.user;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * A picture taken or uploaded by the user, with the pets tagged on it (remote and local ids, as
 * stored text).
 */
@EtilTable("image")
public class ImageModel {

    @EtilField("_id")
    public long id;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("local_path")
    public String localPath;

    @EtilField("captured_at")
    public long capturedAt;

    @EtilField("stored")
    public boolean stored;

    @EtilField("parenttype")
    public String parentType;

    @EtilField("trackable_object_ids")
    public String remotePetIds;

    @EtilField("local_pet_ids")
    public String localPetIds;

    public ImageModel() {
    }
}
