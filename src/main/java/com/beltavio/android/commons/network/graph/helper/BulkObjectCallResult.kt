/*
 * Bundles a JSONArray response with its params string and remote IDs.
 */
package com.beltavio.android.commons.network.graph.helper

import org.json.JSONArray

internal data class BulkObjectCallResult(
    val response: JSONArray,
    val params: String,
    val remoteIds: List<String>
)
