/*
 * Describes one locally stored synced row: the inherited local id, remote id and version, plus its
 * type and remoteNeedsUpdate value. Equality and hashing use only local id and type.
 */
package com.beltavio.android.commons.network.graph.data;

import java.util.Locale;

public class LocalObject extends SyncInfo.ObjectInfo {

    public String type;
    public int remoteNeedsUpdate;

    @Override
    public boolean equals(Object obj) {

        final LocalObject   objectToCompare = (LocalObject) obj;

        if(objectToCompare == null) {
            return false;
        }

        return this.localId == objectToCompare.localId && this.type.equals(objectToCompare.type);
    }

    @Override
    public int hashCode() {
        // Hashes the string "type_localId", e.g. "athletes_5", so objects that are equal under
        // equals share a hash.
        return (type + "_" + localId).hashCode();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Object %s localId:%d remoteId:%s Version:%s", type, localId, remoteId, version);
    }

    public String getIdentifier() {
        return String.format(Locale.US, "<type: %s, id: %d, remoteId: %s>", type, localId, remoteId);
    }

}
