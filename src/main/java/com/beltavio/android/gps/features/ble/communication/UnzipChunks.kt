/*
 * Splits (response, chunk result) pairs into two parallel lists, keeping their order.
 */
package com.beltavio.android.gps.features.ble.communication

import kotlin.Pair

object UnzipChunks : (List<Pair<ByteArray, BleCommunicationImpl.WriteResult.ChunkResult>>) -> Pair<List<ByteArray>, List<BleCommunicationImpl.WriteResult.ChunkResult>> {
    override fun invoke(pairs: List<Pair<ByteArray, BleCommunicationImpl.WriteResult.ChunkResult>>) = pairs.unzip()
}
