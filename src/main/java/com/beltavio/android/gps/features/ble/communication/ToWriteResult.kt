/*
 * Combines the per-chunk write results and their responses into one WriteResult, measuring total
 * duration from the startTime given to the constructor.
 */
package com.beltavio.android.gps.features.ble.communication

import com.beltavio.android.gps.features.ble.extension.toByteArray
import io.reactivex.functions.Function
import kotlin.Pair

class ToWriteResult(private val startTime: Long) : Function<Pair<List<ByteArray>, List<BleCommunicationImpl.WriteResult.ChunkResult>>, BleCommunicationImpl.WriteResult> {
    override fun apply(pair: Pair<List<ByteArray>, List<BleCommunicationImpl.WriteResult.ChunkResult>>): BleCommunicationImpl.WriteResult {
        val (responses, chunks) = pair
        // first() throws on an empty chunk list; this chunk's writeStartTime becomes the start
        // time of the whole result.
        val firstChunk = chunks.first()
        return BleCommunicationImpl.WriteResult(
            System.nanoTime() - startTime,
            firstChunk.writeStartTime,
            responses.toByteArray(),
            chunks
        )
    }
}
