package com.beltavio.android.commons.network.graph.data.relation;

/**
 * A relation a sync step hands to the evaluator. copy() gives an independent object with the same
 * values.
 */
public interface SyncRelationTypes<T> {
    T copy();
}
