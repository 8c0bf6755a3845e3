/*
 * Mutable description of one field, filled by Metadata.getSchemaTable from an entry of a table's
 * fields object or built for the implicit _version and _id keys.
 */
package com.beltavio.android.commons.network.metadata;

import java.util.ArrayList;

public class SchemaFields {
    public String key;
    public String type;
    public String elementType;
    public String targetType;
    public String targets;
    public ArrayList<String> enumVals;
    public int noval;
    public String tableField;
    public String referenceTableField;
    public boolean isRequired;
    public boolean isReference;
    public boolean isRelation;
    public boolean isEnum;
    public String referenceType;
    public MergeStrategy mergeStrategy;
    public boolean skipCreation;
    public boolean identifier;

    /**
     * COMBINE only when merge_strategy is "combine"; a missing or any other value is stored as
     * REPLACE.
     */
    public enum MergeStrategy {
        REPLACE, COMBINE
    }
}
