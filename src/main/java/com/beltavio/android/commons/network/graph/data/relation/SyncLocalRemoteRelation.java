package com.beltavio.android.commons.network.graph.data.relation;

/**
 * A local row and its server object, known by the same remote id, to be brought in line.
 * hasChanges tells whether the versions differ.
 */
public class SyncLocalRemoteRelation implements SyncRelationTypes<SyncLocalRemoteRelation> {
    public long localId;
    public String type;
    public String remoteId;
    public long parentId;
    public String parentType;
    public boolean hasChanges;
    public String version;

    public SyncLocalRemoteRelation(long localId, String type, String remoteId, long parentId, String parentType, boolean hasChanges, String version) {
        this.localId = localId;
        this.type = type;
        this.remoteId = remoteId;
        this.parentId = parentId;
        this.parentType = parentType;
        this.hasChanges = hasChanges;
        this.version = version;
    }

    @Override
    public SyncLocalRemoteRelation copy() {
        return new SyncLocalRemoteRelation(localId, type, remoteId, parentId, parentType, hasChanges, version);
    }
}
