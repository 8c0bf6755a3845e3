package com.beltavio.android.commons.data.provider.util;

/**
 * A column of a provider table: its name, its SQLite type and its index in the table's
 * projection.
 */
public interface ColumnMetadata {
    int getIndex();

    String getName();

    String getType();
}
