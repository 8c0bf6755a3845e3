/*
 * Splits a tracker firmware image into a fixed-size header and a payload, and serves the payload
 * as 580-byte chunks tagged with the flash address each goes to. The Tracker entry supplies the
 * header length and the base payload address, so chunk N starts at payloadAddress + N * 580. The
 * companion factories read the whole image into memory and pass it to the constructor.
 */
package com.beltavio.android.gps.features.firmwareupdate.update.data

import android.content.Context
import android.util.Base64

import androidx.annotation.RawRes

import com.beltavio.android.gps.features.ble.config.TrackerBleConfig

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.NoSuchElementException

import kotlin.math.min

class TrackerFirmware(
  val tracker: Tracker,
  firmware: ByteArray
) {

  enum class Tracker(
    val headerAddress: Int,
    val payloadAddress: Int,
    val headerSize: Int,
    val eraseLength: Int,
    val trackerBleConfig: TrackerBleConfig
  ) {
    CAT(
      headerAddress = 0x040000,
      payloadAddress = 0x041000,
      headerSize = 6,
      eraseLength = 0x01,
      trackerBleConfig = TrackerBleConfig.CAT
    ),
    DOG(
      headerAddress = 0x040000,
      payloadAddress = 0x041000,
      headerSize = 6,
      eraseLength = 0x01,
      trackerBleConfig = TrackerBleConfig.DOG
    )
  }

  val size = firmware.size
  /**
   * Both copies are made at construction, so an image shorter than headerSize makes copyOfRange
   * throw and no instance is created.
   */
  val header: ByteArray = firmware.copyOfRange(0, tracker.headerSize)
  private val payload: ByteArray = firmware.copyOfRange(tracker.headerSize, firmware.size)
  val chunkSize: Int = CHUNK_SIZE

  private fun calculateAddress(chunkID: Int): Int {
    // Example: chunk 2 maps to 0x041000 + 2 * 580 = 0x041488.
    return tracker.payloadAddress + chunkID * CHUNK_SIZE
  }

  fun getChunk(chunkID: Int): Chunk {
    val address = calculateAddress(chunkID)
    // The last chunk is cut at the end of the payload, so it may be shorter than CHUNK_SIZE. A
    // chunkID that starts past the payload end makes copyOfRange throw.
    val chunkPayload = payload.copyOfRange(chunkID * CHUNK_SIZE, min((chunkID + 1) * CHUNK_SIZE, payload.size))
    return Chunk(address = address, payload = chunkPayload)
  }

  fun getChunks(blockStartAddress: Int, untilChunkId: Int): List<Pair<Int, Chunk>> {
    val chunks = mutableListOf<Pair<Int, Chunk>>()
    for (chunkId in 0..untilChunkId) {
      val chunk = getChunk(chunkId)
      chunks.add(chunkId to chunk)
    }

    val filterChunk = chunks.find { (_, chunk) ->
      chunk.address + CHUNK_SIZE > blockStartAddress
    }
    return if (filterChunk != null) {
      // Example: with blockStartAddress = payloadAddress + 600, chunk 0 ends at +580 and is
      // skipped. Chunk 1 starts at +580, so its first 20 bytes are dropped while it keeps id 1. A
      // blockStartAddress below payloadAddress gives a negative offset, and copyOfRange throws.
      val (oldChunkId, firstChunk) = filterChunk
      // Keep only the tail of the first chunk that lies at or after the block start address
      val firstPayload = firstChunk.payload.copyOfRange(blockStartAddress - firstChunk.address, firstChunk.payload.size)
      val correctedFirstChunk = oldChunkId to Chunk(blockStartAddress, firstPayload)
      val intRange = (oldChunkId + 1) .. untilChunkId
      val otherChunks = intRange.map { it to getChunk(it) }
      listOf(correctedFirstChunk) + otherChunks
    }
    else {
      // Reached when blockStartAddress lies at or past the end of chunk untilChunkId.
      throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
  }

  val numberOfChunks: Int
    get() {
      // Rounds up so a partial last chunk counts: a 1200-byte payload gives 3 chunks of 580, 580
      // and 40 bytes.
      return kotlin.math.ceil(payload.size.toDouble() / CHUNK_SIZE.toDouble()).toInt()
    }

  class Chunk(
    val address: Int,
    val payload: ByteArray
  )

  companion object {

    const val CHUNK_SIZE = 580

    private fun fromInputStream(
      tracker: Tracker,
      inputStream: InputStream
    ): TrackerFirmware {
      val bytes = inputStream.use { stream ->
        stream.readBytes()
      }
      return TrackerFirmware(
        tracker = tracker,
        firmware = bytes
      )
    }

    fun fromRawResource(
      tracker: Tracker,
      context: Context,
      @RawRes resource: Int
    ): TrackerFirmware {
      return fromInputStream(
        tracker = tracker,
        inputStream = context.resources.openRawResource(resource)
      )
    }

    fun fromFile(
      tracker: Tracker,
      file: File
    ): TrackerFirmware? {
      // Any failure, including an unreadable file or one shorter than the header, becomes null.
      return try {
        fromInputStream(
          tracker = tracker,
          inputStream = file.inputStream()
        )
      }
      catch (e: Exception) {
        null
      }
    }

    fun fromBase64String(
      tracker: Tracker,
      base64firmware: String
    ): TrackerFirmware {
      return fromInputStream(
        tracker = tracker,
        inputStream = ByteArrayInputStream(Base64.decode(base64firmware, Base64.DEFAULT))
      )
    }
  }
}
