/*
 * In-memory description of one schema table, built and cached by Metadata.getSchemaTable: table
 * flags, optional binary-download, sort and attached-image settings, and the list of fields.
 * Lookup helpers scan the field list. The identifier and reference lists are computed on first
 * call and kept, while the relation list is rebuilt on every call. shouldSkip uses the relation
 * list to read a field's skip-creation flag.
 */
package com.beltavio.android.commons.network.metadata;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SchemaTable {
    public String tableName;
    public boolean isDoubleRelation;
    public boolean isSingleton;
    public boolean noRemoteCreation;
    public boolean createdOnServer;
    public boolean explicitAllowDeletion;
    public BinaryDownload binaryDownload;
    public int loginLimit;
    public Sort sort;
    public AttachedImages attachedImages;

    public ArrayList<SchemaFields> fields;
    public ArrayList<SchemaFields> mReferenceList;
    public ArrayList<SchemaFields> mIdentifierList;
    public ArrayList<String> mIdentifierStrings;

    public static class BinaryDownload {
        public enum TargetType {
            FILE
        }

        public TargetType targetType;
        public final String urlKey;
        public final String targetLocation;
        public final String filePathField;

        /**
         * The extension of binary files.
         */
        public String extension;

        public BinaryDownload(String urlKey, String targetType, String targetLocation, String filePathField, String extension) {
            this.urlKey = urlKey;
            this.targetLocation = targetLocation;
            this.filePathField = filePathField;
            this.extension = extension;
            try {
                // Matching ignores case, e.g. "file" becomes FILE; any other value is logged and
                // leaves targetType null.
                this.targetType = TargetType.valueOf(targetType.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                SLog.e("target type for can only be one of the values from the target type enum");
            }
        }
    }

    public static class Sort {
        public final String sortAttribute;
        public final String sortOrder;

        public Sort(String sortAttribute, String sortOrder) {
            this.sortAttribute = sortAttribute;
            this.sortOrder = sortOrder;
        }
    }

    public static class AttachedImages {
        public String tableName;
        public String foreignKey;
        public String urlSegment;
        /**
         * Receives the graph_relation_name value read by Metadata.
         */
        public String serverRelationName;
        public HashMap<String, String> params;
        public Targets targets;
        public TaggingInfo taggingInfo;
        public String remoteForeignKey;

        public enum Targets {
            SINGLE, MULTIPLE
        }

        public AttachedImages(String tableName, String foreignKey, String urlSegment, String serverRelationName,
                       String targets, String remoteForeignKey, HashMap<String, String> params, TaggingInfo taggingInfo) {
            this.tableName = tableName;
            this.foreignKey = foreignKey;
            this.urlSegment = urlSegment;
            this.serverRelationName = serverRelationName;
            this.params = params;
            this.remoteForeignKey = remoteForeignKey;
            this.taggingInfo = taggingInfo;

            try {
                // Parsed the same way, e.g. "multiple" becomes MULTIPLE; an unknown value is
                // logged and leaves targets null.
                this.targets = Targets.valueOf(targets.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                SLog.e("target type for can only be one of the values from the target type enum");
            }
        }

        public static class TaggingInfo {
            public final String field;
            public final String table;
            public final String referenceField;

            public TaggingInfo(String field, String table, String referenceField) {
                this.field = field;
                this.table = table;
                this.referenceField = referenceField;
            }
        }
    }

    /**
     * Linear scan that returns the first field with this key, or null when none matches.
     */
    public SchemaFields getField(String key) {
        for (SchemaFields field : fields) {
            if (field.key.equals(key)) {

                return field;
            }
        }

        return null;
    }

    /**
     * Built on the first call and kept, so later changes to fields are not reflected.
     */
    public ArrayList<SchemaFields> getIdentifierList() {
        if (mIdentifierList != null) {
            return mIdentifierList;
        }

        ArrayList<SchemaFields> list = new ArrayList<>();

        for (SchemaFields field : fields) {
            if (field.identifier) {
                list.add(field);
            }
        }

        mIdentifierList = list;

        return list;
    }

    public ArrayList<String> getIdentifierStrings() {
        // cached
        if (mIdentifierStrings != null) {
            return mIdentifierStrings;
        }

        ArrayList<String> list = new ArrayList<>();

        for (SchemaFields field : fields) {
            if (field.identifier) {
                list.add(field.key);
            }
        }
        // "parentid" is always appended after the identifier keys, so the list is never empty,
        // e.g. identifiers {serial} give [serial, parentid].
        list.add("parentid");

        mIdentifierStrings = list;

        return list;
    }

    public ArrayList<SchemaFields> getReferenceList() {
        // Cached like the identifier lists: the fields whose type is the reference type, collected
        // once.
        if (mReferenceList == null) {

            ArrayList<SchemaFields> list = new ArrayList<>();
            for (SchemaFields field : fields) {
                if (field.type != null && field.type.equals(Metadata.REFERENCE)) {
                    list.add(field);
                }
            }

            mReferenceList = list;
        }
        return mReferenceList;
    }

    public ArrayList<SchemaFields> getRelationFields() {
        // Rebuilt on every call, unlike the cached lists above.
        ArrayList<SchemaFields> relationFields = new ArrayList<>();
        for (SchemaFields schemaField : fields) {
            if (schemaField.type != null && schemaField.type.equals(Metadata.RELATION)) {
                relationFields.add(schemaField);
            }
        }

        return relationFields;
    }

    public boolean shouldSkip(String tableField) {
        // Takes the first relation field with this key; the result is false when there is none or
        // its skipCreation flag is false.
        Optional<SchemaFields> optional = Stream.of(getRelationFields()).filter(f -> f.key.equals(tableField)).findFirst();
        return optional.isPresent() && optional.get().skipCreation;
    }

}
