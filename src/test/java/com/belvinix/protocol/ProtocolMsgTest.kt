/*
 * Checks the byte framing of device protocol messages on the JVM. Outgoing tests configure a
 * message, call encodeMessage and compare dataBinary with hand-built bytes that start with a
 * two-byte little-endian length of what follows. Incoming tests feed raw answers to
 * decodeMessageResponse and read either rspData or the returned SensorResult. Each test calls
 * encodeMessage before it reads dataBinary.
 */
package com.belvinix.protocol

import com.belvinix.protocol.data.DisplayMessageData
import com.belvinix.protocol.tv2.LedControl
import com.belvinix.protocol.tv2.ReqSensorLog
import com.belvinix.protocol.tv2.SensorResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs under Robolectric with the plain android.app.Application rather than any application class
 * of the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProtocolMsgTest {

    /**
     * Narrows each Int to a byte, so values above 127 wrap: 200 becomes -56 and 0x8E becomes -114.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun ledControlIsEncodedWithLittleEndianHeaderAndChecksumAndTakesItsGeneralAck() {
        val led = LedControl().apply {
            setLed(2)
            setPattern(bytes(1, 2, 3))
            setRepeatCount(200)
            enableChecksum(true)
        }
        led.encodeMessage()

        // Length 11 in two little-endian bytes, then those 11 bytes: 8, LED 2, the three pattern
        // bytes padded with five zeros, and repeat count 200. The checksum is not counted in the
        // length.
        val expected = bytes(11, 0, 8, 2, 1, 2, 3, 0, 0, 0, 0, 0, 200)
        val sent = led.dataBinary
        assertArrayEquals(expected, sent.copyOf(expected.size))
        // The checksum is the byte sum of everything before it: 11+8+2+1+2+3+200 = 227, which is
        // -29 as a byte; the signed sum gives the same -29.
        assertEquals(expected.sumOf { it.toInt() }.toByte(), sent.last())
        assertEquals(expected.size + 1, sent.size)

        // A three-byte general ack of 0x80, message code 8 and completion code 0 is accepted by
        // LedControl.
        led.decodeMessageResponse(bytes(3, 0, 0x80, 8, 0))
        assertEquals(8.toByte(), led.rspData.msgCode)
        assertEquals(0.toByte(), led.rspData.completionCode)
    }

    @Test
    fun aDisplayMessageWithAnIconSendsTheIconItsLengthAnnounces() {
        val msg = SetDisplayMsg()
        msg.setMsgString(DisplayMessageData("HI").apply { setmHasIcon(true); setmIcon(LongArray(32) { it.toLong() }) })
        msg.encodeMessage()

        val sent = msg.dataBinary
        // 131 = the command byte 9, two further bytes, and 32 icon values of four little-endian
        // bytes each (1 + 2 + 128); the icon's 0 and 1 show up as 0,0,0,0 and 1,0,0,0.
        assertEquals(131, msg.mPayloadLength.toInt())
        assertEquals(2 + 131, sent.size)
        assertArrayEquals(bytes(131, 0, 9, 17, 18, 0, 0, 0, 0, 1, 0, 0, 0), sent.copyOf(13))
    }

    @Test
    fun malformedAnswersLeaveTheAckUnset() {
        // wrong length field, then a reply that is no general ack
        listOf(bytes(4, 0, 0x80, 8, 0), bytes(3, 0, 0x8E, 8, 0)).forEach { answer ->
            val led = LedControl()
            led.decodeMessageResponse(answer)
            // Both answers leave msgCode at -1: one whose length field claims more than follows,
            // and one whose reply id is not 0x80.
            assertEquals((-1).toByte(), led.rspData.msgCode)
        }
    }

    @Test
    fun sensorLogRecordsAreReadUncompressedAndCompressed() {
        // length 12: msg id, flags, two records of 4-byte seconds + value
        val plain = ReqSensorLog().decodeMessageResponse(
            bytes(12, 0, 0x8E, 0, 100, 0, 0, 0, 7, 110, 0, 0, 0, 9)
        )!!
        // Each record's four-byte seconds come back as milliseconds, so 100 becomes 100_000.
        assertNull(plain.error)
        assertEquals(listOf(100_000L to 7.toByte(), 110_000L to 9.toByte()),
            plain.sensorData.map { it.timeStamp to it.value })

        // compressed (flag bit 6): first record in full, then the seconds since the one before
        val packed = ReqSensorLog().decodeMessageResponse(
            bytes(11, 0, 0x8E, 0x40, 100, 0, 0, 0, 7, 10, 9, 250, 1)
        )!!
        // Length 11 = id, flags, one full five-byte record and two two-byte records; the deltas 10
        // and 250 give 110 and 360 seconds.
        assertEquals(listOf(100_000L to 7.toByte(), 110_000L to 9.toByte(), 360_000L to 1.toByte()),
            packed.sensorData.map { it.timeStamp to it.value })
    }

    @Test
    fun sensorLogReportsLengthMismatchAndDeviceError() {
        val mismatch = ReqSensorLog().decodeMessageResponse(bytes(20, 0, 0x8E, 0, 100, 0, 0, 0, 7))!!
        // The length field claims 20 bytes but only 7 follow; the one record read before the data
        // ran out is still returned along with the error.
        assertEquals(SensorResult.Error.LENGTH_MISMATCH, mismatch.error)
        assertEquals(1, mismatch.sensorData.size)

        // With flag bit 7 set, the one record present is not returned.
        val deviceError = ReqSensorLog().decodeMessageResponse(bytes(7, 0, 0x8E, 0x80, 100, 0, 0, 0, 7))!!
        assertEquals(0, deviceError.sensorData.size)

        // A reply whose id is 0x10 instead of 0x8E gives null rather than a result.
        assertNull(ReqSensorLog().decodeMessageResponse(bytes(2, 0, 0x10, 0)))
    }

    @Test
    fun userDataWithNoNameToSendIsFramedAsTheCommandIdAndTenBytes() {
        // no name given, and a name with no ASCII letters: neither is sent
        listOf(null, "Мурка").forEach { name ->
            val user = SetUserDataMsg().apply {
                setGoal(10000)
                if (name != null) setName(name)
            }
            user.encodeMessage()
            // 11 = command 3, eight zero bytes, and goal 10000 as 0x10, 0x27 little-endian;
            // neither case adds name bytes.
            assertArrayEquals(bytes(11, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x27), user.dataBinary)
        }
    }

    @Test
    fun requestFieldsAreWrittenLittleEndian() {
        val request = ReqSensorLog().apply {
            setSensorType(1)
            enableCompression()
            setStartRecordIdx(0x01020304)
            setNumOfRecords(0x0506)
            setEraseAllFlag(true)
        }
        request.encodeMessage()
        // 0x41 is sensor type 1 plus compression's bit 0x40. 0x01020304 and 0x0506 come out low
        // byte first, and the erase flag is 1; length 9 = 1+1+4+2+1.
        assertArrayEquals(bytes(9, 0, 0x1B, 0x41, 4, 3, 2, 1, 6, 5, 1), request.dataBinary)
    }
}
