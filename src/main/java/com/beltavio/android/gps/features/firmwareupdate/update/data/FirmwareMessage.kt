/*
 * Models each step of a firmware transfer to a tracker as an encoded protocol message: an erase
 * from the header address, the header write, one write per firmware chunk, and a final update
 * request. Each subtype builds and encodes its protocol object in its constructor. getBytes then
 * reads that object's encoded data for sending, and the tracker's reply is decoded on the same
 * object to judge success. Address checks run at construction, so a bad address throws before the
 * message can be queued.
 */
package com.beltavio.android.gps.features.firmwareupdate.update.data

import com.belvinix.protocol.tv2.FirmwareUpdateRequest
import com.belvinix.protocol.tv2.SFlashRawEraseSector
import com.belvinix.protocol.tv2.SFlashRawWrite

sealed class FirmwareMessage(val tracker: TrackerFirmware.Tracker) {
    abstract fun getMessageInfo(): String
    abstract fun getBytes(): ByteArray
    abstract fun isSuccessful(response: ByteArray): Boolean
    abstract fun getFirmwareBytes(): ByteArray

    /**
     * Counts only the raw firmware payload, so it is zero for erase and update messages.
     */
    val firmwareSize: Int
        get() = getFirmwareBytes().size

    /**
     * This is the encoded message length, which FirmwareQueue sums to measure progress.
     */
    val size: Int
        get() = getBytes().size

    /**
     * require throws IllegalArgumentException when the address is below the tracker's header
     * address; with the header at 0x1000, 0xFFF fails while 0x1000 and above pass.
     */
    fun isValidAddress(address: Int) {
        require(address >= tracker.headerAddress) {
            "address must be over ${Integer.toHexString(tracker.headerAddress)}, passed address is ${Integer.toHexString(address)}"
        }
    }

    class Chunk(tracker: TrackerFirmware.Tracker, val id: Int, val chunk: TrackerFirmware.Chunk) : FirmwareMessage(tracker) {
        private val flashWrite = SFlashRawWrite()

        init {
            isValidAddress(chunk.address)
            flashWrite.apply {
                address = chunk.address
                writeLen = chunk.payload.size.toShort()
                rawData = chunk.payload
            }
            // This must run in init, because getBytes only reads dataBinary and never encodes.
            flashWrite.encodeMessage()
        }

        override fun getMessageInfo() = "Chunk $id with size ${chunk.payload.size} at address ${Integer.toHexString(chunk.address)}"

        override fun getBytes() = flashWrite.dataBinary

        override fun getFirmwareBytes() = chunk.payload

        /**
         * A reply counts as success only when its completion code is 1; any other code returns
         * false.
         */
        override fun isSuccessful(response: ByteArray): Boolean {
            flashWrite.decodeMessageResponse(response)
            val rspData = flashWrite.rspData
            return rspData.completionCode.toInt() == 1
        }
    }

    class Header(tracker: TrackerFirmware.Tracker, private val HeaderData: ByteArray) : FirmwareMessage(tracker) {
        private val flashWrite = SFlashRawWrite()

        init {
            isValidAddress(tracker.headerAddress)
            flashWrite.apply {
                address = tracker.headerAddress
                writeLen = tracker.headerSize.toShort()
                rawData = HeaderData
            }
            flashWrite.encodeMessage()
        }

        override fun getMessageInfo() = "Header"

        override fun getBytes() = flashWrite.dataBinary

        override fun getFirmwareBytes() = HeaderData

        override fun isSuccessful(response: ByteArray): Boolean {
            flashWrite.decodeMessageResponse(response)
            val rspData = flashWrite.rspData
            return rspData.completionCode.toInt() == 1
        }
    }

    /**
     * Carries no address or payload, so no address check is made.
     */
    class Update(tracker: TrackerFirmware.Tracker) : FirmwareMessage(tracker) {
        private val updateRequest = FirmwareUpdateRequest()
        init {
            updateRequest.encodeMessage()
        }

        override fun getMessageInfo() = "Update Request"

        override fun getBytes() = updateRequest.dataBinary

        override fun getFirmwareBytes() = byteArrayOf()

        override fun isSuccessful(response: ByteArray): Boolean {
            updateRequest.decodeMessageResponse(response)
            val rspData = updateRequest.rspData
            return rspData.completionCode.toInt() == 1
        }
    }

    class Delete(tracker: TrackerFirmware.Tracker, private val mAddress: Int, val eraseLength : Int) : FirmwareMessage(tracker) {
        private val flashErase = SFlashRawEraseSector()

        init {
            isValidAddress(mAddress)
            flashErase.apply {
                // Only the erase message turns checksums off; the write and update messages never
                // call enableChecksum.
                enableChecksum(false)
                address = mAddress
                eraseLen = eraseLength.toShort()
            }
            flashErase.encodeMessage()
        }

        override fun getMessageInfo() = "Delete with erase length $eraseLength at address ${Integer.toHexString(mAddress)}"

        override fun getBytes() = flashErase.dataBinary

        override fun getFirmwareBytes() = byteArrayOf()

        override fun isSuccessful(response: ByteArray): Boolean {
            flashErase.decodeMessageResponse(response)
            val rspData = flashErase.rspData
            return rspData.completionCode.toInt() == 1
        }

        companion object {
            const val SFLASH_RAW_ERASE_SECTOR = 64

            /**
             * Builds the erase step that opens every transfer, starting at the header address with
             * the fixed length SFLASH_RAW_ERASE_SECTOR.
             */
            fun getDeleteAllMessage(tracker: TrackerFirmware.Tracker): Delete {
                return Delete(tracker, tracker.headerAddress, SFLASH_RAW_ERASE_SECTOR)
            }
        }
    }
}
