/*
 * Maps one pee_poo row to public fields through their EtilField column names. Each point links to
 * its walk in two ways: geotraceRemoteId holds the walk's server id and geotraceLocalId its local
 * row id. parentType and parentId name the row that owns the point.
 */
package com.beltavio.android.commons.data.models.pet;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * A pee or poo point of a pet, set on a walk (geotrace).
 */
@EtilTable("pee_poo")
public class PoiModel {

    /**
     * Local row key (_id); remoteId holds the server's id for the same point.
     */
    @EtilField("_id")
    public long id;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("_version")
    public String version;

    @EtilField("geotrace_id")
    public String geotraceRemoteId;

    @EtilField("local_geotrace_id")
    public long geotraceLocalId;

    @EtilField("remote_neeeds_update")
    public boolean remote_needs_update;

    @EtilField("type")
    public String type;

    @EtilField("location")
    public String location;

    @EtilField("done_at")
    public float doneAt;

    @EtilField("parenttype")
    public String parentType;

    @EtilField("parentId")
    public long parentId;

    public PoiModel() {
    }
}
