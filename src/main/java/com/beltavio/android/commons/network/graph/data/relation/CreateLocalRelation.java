package com.beltavio.android.commons.network.graph.data.relation;

/**
 * A server object that has no local row yet: it is created locally under the given parent.
 */
public class CreateLocalRelation implements SyncRelationTypes<CreateLocalRelation> {
    public String type;
    public String remoteId;
    public long parentId;
    public String parentType;
    public String version;
    /**
     * For a double relationship the row keeps no parent columns.
     */
    public boolean doubleRelationship;

    public CreateLocalRelation(String type, String remoteId, long parentId, String parentType, String version) {
        this.type = type;
        this.remoteId = remoteId;
        this.parentId = parentId;
        this.parentType = parentType;
        this.version = version;
    }

    @Override
    public CreateLocalRelation copy() {
        CreateLocalRelation copy = new CreateLocalRelation(type, remoteId, parentId, parentType, version);
        copy.doubleRelationship = doubleRelationship;
        return copy;
    }
}
