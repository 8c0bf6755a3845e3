/*
 * Helpers for the sync layer: a blocking table sync that reports success as a Boolean, and a lazy
 * stream of the schema tables listed in the selective-sync metadata.
 */
package com.beltavio.android.commons.network.graph.rx;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.log.SLog;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncRxUtils {
    public static Boolean blockingTablesSync(HashMap<String, Collection<Long>> remoteStringIds) {
        // Completion maps to true and any error to false; the calling thread waits for the result.
        return SyncService.syncTableEntry(remoteStringIds)
                .toSingleDefault(true)
                .onErrorReturnItem(false)
                .blockingGet();
    }

    public static Stream<SchemaTable> getSyncSchemaTables(){
        JSONArray deviceTables = Metadata.getSelectiveSync();

        // Only the JSON array is read here; index mapping and filtering run when the stream is
        // consumed, and null tables are dropped.
        return Stream.range(0, deviceTables.length())
                .map(value -> jsonToSchemaTable(value, deviceTables))
                .filter(SyncRxUtils::filterTables);
    }

    public static SchemaTable jsonToSchemaTable(int value, JSONArray tables) {
        SchemaTable schemaTable = null;
        try {
            String t = (String) tables.get(value);
            // Keeps the text after the last dot, so "crm.orders" looks up "orders"; with no dot,
            // lastIndexOf gives -1 and the whole string is used.
            schemaTable = Metadata.getSchemaTable(t.substring(t.lastIndexOf(".") + 1, t.length()));
        } catch (JSONException e) {
            SLog.e("Error getting schema table: " + e);
        }
        return schemaTable;
    }

    public static boolean filterTables(SchemaTable schemaTable) {
        return schemaTable != null;
    }
}
