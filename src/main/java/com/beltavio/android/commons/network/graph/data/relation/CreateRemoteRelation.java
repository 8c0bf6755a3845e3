/*
 * Carries what is needed to create one local row on the server: its local id and type, the
 * parent's local id and type, the relation name under the parent, and remoteId and version. copy()
 * rebuilds the object through the constructor from all seven fields, so the copy shares only
 * immutable strings with the original.
 */
package com.beltavio.android.commons.network.graph.data.relation;

/**
 * A local row that the server lacks: it is created remotely under the parent's relation named
 * mReferenceName.
 */
public class CreateRemoteRelation implements SyncRelationTypes<CreateRemoteRelation> {
    public long localId;
    public long parentId;
    public String type;
    public String mReferenceName;
    public String remoteId;
    public String parentType;
    public String version;

    public CreateRemoteRelation(long localId, long parentId, String type, String referenceName, String remoteId, String parentType, String version) {
        this.localId = localId;
        this.parentId = parentId;
        this.type = type;
        this.mReferenceName = referenceName;
        this.remoteId = remoteId;
        this.parentType = parentType;
        this.version = version;
    }

    @Override
    public CreateRemoteRelation copy() {
        // Passes every field in constructor order; a field added to the class must also be added
        // here, or copies lose it.
        return new CreateRemoteRelation(localId, parentId, type, mReferenceName, remoteId, parentType, version);
    }
}
