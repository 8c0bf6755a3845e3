/*
 * Builds a request for the current sensor readings and parses the reply into a SensorReportData.
 * The reply is a sequence of per-sensor entries whose size depends on a flag bit in each entry's
 * first byte. The decoder walks the payload by counting the bytes it consumes.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.SensorReportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqSensorReport extends ProtocolMsg {

    public static final String TAG = ReqSensorReport.class.getSimpleName();
    public SensorReportData mSensorReportData = new SensorReportData();
    /**
     * Bits 0 to 2 select accelerometer, gyroscope and magnetometer; it is the second payload byte.
     */
    public byte mSensors = 0;

    public ReqSensorReport() {

        setCmdId(0x1A);
        // Payload length 2 counts the command byte plus the sensor mask byte.
        setPayloadLength(2);

    }

    public void decodeMessageResponse(byte[] msgStream) {
        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            // Read as a signed short, so a length above 32767 is negative and the reply is
            // skipped.
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            if((SensorReportData.SENSORREPORT_MSG_MIN_LEN <= msgLengthPayload) && (-115 == msgId)) {
                // The count starts at 1 for the id byte. The loop runs until the consumed bytes
                // reach the payload length.
                short sensorCnt = 1;
                while(sensorCnt < msgLengthPayload) {
                    byte sensor = mEcis.readByte();
                    sensorCnt++;

                    // Every sensor byte is recorded, including ones with no reading attached.
                    mSensorReportData.setSensor(sensor);

                    // With bit 7 clear, an entry carries a 4-byte timestamp and a 1-byte value, 6
                    // bytes in all; with bit 7 set, it is the sensor byte alone. For example, a
                    // payload of 13 holds the id byte and two full entries.
                    if((sensor & (1 << 7)) == 0) {
                        int ts = mEcis.readIntCorrect();
                        sensorCnt += 4;

                        mSensorReportData.setTimestamp(sensor, ts);
                        byte rss = mEcis.readByte();
                        sensorCnt++;
                        mSensorReportData.setSensorValue(sensor, rss);
                    }

                    Log.d(TAG, "got sensor: " + String.format("%X", sensor));

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableChecksum(boolean enable) {
        mUseChecksum = enable;
    }

    @Override
    public void encodeMessage() {

        try {

            encodeHeader();
            mEcos.writeByte(getCmdId());
            mEcos.writeByte(mSensors);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public SensorReportData getRspData() {
        return mSensorReportData;
    }

    public void setSensorRequestMask(boolean accel, boolean gyro, boolean mag) {

        mSensors = 0;
        if(accel) {
            mSensors |= (1 << 0);
        }
        if(gyro) {
            mSensors |= (1 << 1);
        }
        if(mag) {
            mSensors |= (1 << 2);
        }

    }

    public void setSensorType(int sensorType) {

        if(0 == (sensorType & (~7))) {
            // Values with bits above bit 2 set are ignored, so mSensors keeps its previous mask.
            mSensors = (byte) sensorType;
        }
    }
}
