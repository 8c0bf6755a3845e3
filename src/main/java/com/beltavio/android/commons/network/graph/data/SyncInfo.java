/*
 * Groups the value types that describe one sync request and its outcome. A concrete
 * SyncInfoBuilder subclass supplies getBuilder() and sync(). Callers chain the setters, each of
 * which stores a value and returns mBuilder, then call sync() for an Observable of Either<Unit>
 * results. checkValidity requires table and object info, while parent info and Options start with
 * defaults. ResultData bundles three relation lists.
 */
package com.beltavio.android.commons.network.graph.data;

import com.beltavio.android.commons.network.graph.data.relation.CreateLocalRelation;
import com.beltavio.android.commons.network.graph.data.relation.CreateRemoteRelation;
import com.beltavio.android.commons.network.graph.data.relation.SyncLocalRemoteRelation;
import com.beltavio.android.commons.network.graph.rx.Either;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

import obfuscated.HelperFunctionsKt;

public class SyncInfo {

    public static class ResultData {
        public List<CreateLocalRelation>    relationsToCreateLocally;
        public List<CreateRemoteRelation>   relationsToCreateRemote;
        public List<SyncLocalRemoteRelation> remoteIdToSyncWithLocal;

        /**
         * Keeps the given list references as they are, so later changes to those lists show
         * through.
         */
        public ResultData(List<CreateLocalRelation> relationsToCreateLocally, List<CreateRemoteRelation> relationsToCreateRemote, List<SyncLocalRemoteRelation> remoteIdToSyncWithLocal) {
            this.relationsToCreateLocally = relationsToCreateLocally;
            this.relationsToCreateRemote = relationsToCreateRemote;
            this.remoteIdToSyncWithLocal = remoteIdToSyncWithLocal;
        }
    }

    /**
     * The self-referencing type parameter lets every chained setter return the concrete subclass
     * type instead of the base builder.
     */
    public static abstract class SyncInfoBuilder<B extends SyncInfoBuilder<B>> {

        public ObjectInfo mObjectInfo;
        public TableInfo mTableInfo;
        /**
         * Defaults to parent id 0 with a null type, so a builder that never calls parentInfo still
         * holds a non-null parent.
         */
        public ParentInfo mParentInfo            = new ParentInfo(0, null);
        public Options mOptions                  = new Options();
        /**
         * getBuilder() runs during base-class field initialization, before any subclass field is
         * set, so implementations must not depend on subclass state.
         */
        public B   mBuilder                      = getBuilder();

        public abstract B getBuilder();
        public abstract Observable<Either<Unit>> sync();

        public B objectInfo(ObjectInfo objectInfo) {
            this.mObjectInfo = objectInfo;
            return mBuilder;
        }

        public B objectInfo(long localId, String remoteId, String version) {
            this.mObjectInfo = new ObjectInfo(localId, remoteId, version);
            return mBuilder;
        }

        public B parentInfo(long parentId, String parentType) {
            this.mParentInfo = new ParentInfo(parentId, parentType);
            return mBuilder;
        }

        public B parentInfo(ParentInfo parentInfo) {
            this.mParentInfo = parentInfo;
            return mBuilder;
        }

        public B tableInfo(String tableUri) {
            this.mTableInfo = new TableInfo(tableUri);
            return mBuilder;
        }

        public B tableInfo(String tableUri, String type) {
            this.mTableInfo = new TableInfo(tableUri, type);
            return mBuilder;
        }

        public B tableInfo(TableInfo tableInfo) {
            this.mTableInfo = tableInfo;
            return mBuilder;
        }

        /**
         * Changes the current Options in place, so a later options(...) call discards this
         * setting; after options(null) this throws NullPointerException.
         */
        public B recursive(boolean recursive) {
            this.mOptions.recursive = recursive;
            return mBuilder;
        }

        /**
         * Replaces the whole Options object, dropping any earlier recursive or
         * ignoreVersionDifferences settings.
         */
        public B options(Options options) {
            this.mOptions = options;
            return mBuilder;
        }

        public B ignoreVersionDifferences(boolean ignoreVersionDifferences) {
            this.mOptions.ignoreVersionDifferences = ignoreVersionDifferences;
            return mBuilder;
        }

        /**
         * Only table and object info are checked because parent info and options have defaults; a
         * missing one raises IllegalStateException, table first.
         */
        public void checkValidity() {
            if (this.mTableInfo == null) {
                throw new IllegalStateException("TableInfo is missing");
            }

            if (this.mObjectInfo == null) {
                throw new IllegalStateException("ObjectInfo missing");
            }
        }


    }

    public static class TableInfo {
        public String prefix;       // table name e.g. fences.athletes
        public String type;         // type e.g. athletes

        /**
         * The type is the text after the last dot, e.g. "fences.athletes" gives "athletes"; with
         * no dot lastIndexOf returns -1, so the whole string becomes the type.
         */
        public TableInfo(String prefix) {
            this.prefix = prefix;
            this.type = this.prefix.substring(this.prefix.lastIndexOf(".")+1);
        }

        public TableInfo(String prefix, String type) {
            this.prefix = HelperFunctionsKt.concatParts2(prefix, ".", type);
            this.type = type;

            // Only a leading dot is removed, once; replaceFirst takes a regular expression, hence
            // the escaped dot.
            if( this.prefix.charAt(0) == '.') {
                this.prefix = this.prefix.replaceFirst("\\.","");
            }
        }
    }

    public static class ParentInfo {
        public long parentId;
        public String parentType;

        public ParentInfo(long parentId, String parentType) {
            this.parentId = parentId;
            this.parentType = parentType;
        }
    }

    public static class ObjectInfo {
        public long localId;
        public String remoteId;
        public String version;

        /**
         * Leaves localId 0 and the strings null for callers such as LocalObject that fill the
         * fields afterwards.
         */
        public ObjectInfo(){}

        public ObjectInfo(long localId, String remoteId, String version) {
            this.localId = localId;
            this.remoteId = remoteId;
            this.version = version;
        }
    }

    public static class Options {
        public boolean recursive                = true;        // sync also connects
        public boolean ignoreVersionDifferences = false;
    }




}
