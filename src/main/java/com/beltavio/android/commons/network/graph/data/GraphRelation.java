package com.beltavio.android.commons.network.graph.data;

/**
 * One child of a server object as the relation endpoint lists it: its type, remote id and
 * version, and whether its schema table is shared by several parents (double relation).
 */
public class GraphRelation {
    public String mType;
    public String mRemoteId;
    public String mVersion;
    public boolean isDoubleRelationship;

    public GraphRelation() {
    }
}
