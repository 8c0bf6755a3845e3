package com.beltavio.android.commons.data.models.common;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * An object deleted on this device whose deletion still has to reach the server.
 */
@EtilTable("deletedobjects")
public class DeletedObject {

    @EtilField("_id")
    public long id;

    @EtilField("type")
    public String type;

    @EtilField("id")
    public String localDeletionRemoteId;

    @EtilField("remote_id")
    public String serverDeletionRemoteId;

    public DeletedObject() {
    }
}
