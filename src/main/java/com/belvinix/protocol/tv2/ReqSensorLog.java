/*
 * Requests a range of logged sensor records and parses the reply into a SensorResult. The request
 * names the sensors, the start index, the record count and an erase flag. The reply is decoded
 * into records by SensorData, choosing compressed or uncompressed parsing from a flag byte. Unlike
 * the other decoders here, decoding returns its result instead of storing it in a field.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import androidx.annotation.Nullable;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ReqSensorLog extends ProtocolMsg {
    
    public static final String TAG = ReqSensorLog.class.getSimpleName();
    
    /**
     * Null unless a caller assigns it, and it is read only when a 3-byte ack-style reply arrives.
     */
    public GeneralAck mGeneralAck = null;
    /**
     * Bits 0 to 2 select accelerometer, gyroscope and magnetometer, and bit 6 requests
     * compression. setSensorRequestMask and setSensorType overwrite the whole byte, so
     * enableCompression must be called after them.
     */
    public byte mSensors = 0;
    public int mStartLogIdx = 0;
    public short mNumOfRecords;
    public byte mFlags = 0;

    public ReqSensorLog() {
        setCmdId(0x1B);
        // The payload is 9 bytes: command (1), sensor mask (1), start index (4), record count (2)
        // and flags (1).
        setPayloadLength(9);
    }

    @Nullable
    public SensorResult decodeMessageResponse(byte[] msgStream) {
        int msgLen, respLen;
        SensorResult.Error error = null;

        mEcis = new EndianCorrectInputStream(new ByteArrayInputStream(msgStream), false);

        try {
            respLen = mEcis.readShortCorrect() & 65535;
            // The declared length excludes the 2-byte length prefix. A mismatch only marks the
            // result with LENGTH_MISMATCH, and parsing still goes on.
            msgLen = msgStream.length - 2;
            if(respLen != msgLen) {
                Log.e(TAG, "msg length mismatch: actual (" + msgLen + ") vs expected(" + respLen + ")");
                error = SensorResult.Error.LENGTH_MISMATCH;
            }

            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + respLen);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            if(2 <= respLen && (-114 == msgId)) {

                byte flags = mEcis.readByte();

                // Bit 7 of the reply flags yields an empty record list, and otherwise bit 6
                // selects compressed parsing. The length error, if any, travels with every result.
                if((flags & (1 << 7)) != 0) {
                    // error flag set: no records
                    return new SensorResult(new ArrayList<>(), error);
                } else if((flags & (1 << 6)) != 0) {
                    // parse compressed data
                    return new SensorResult(SensorData.fromCompressedStream(mEcis), error);
                } else {
                    // parse uncompressed data
                    return new SensorResult(SensorData.fromUncompressedStream(mEcis), error);
                }
            } else if((-128 == msgId) && (3 == respLen)) {
                // Any reply that is not a sensor-log response, including this 3-byte ack, ends
                // with a null return, as does a read error.
                if(mGeneralAck != null) {
                    mGeneralAck.getRspData().getCompletionCode();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    public void enableChecksum(boolean enable) {
        mUseChecksum = enable;
    }

    public void enableCompression() {
        // Sets bit 6 and keeps the sensor bits, so it can follow a mask setter but not precede
        // one.
        mSensors = (byte)(mSensors | (1 << 6));
    }

    @Override
    public void encodeMessage() {

        try {

            encodeHeader();
            mEcos.writeByte(getCmdId());
            mEcos.writeByte(mSensors);
            mEcos.writeIntCorrect(mStartLogIdx);
            mEcos.writeShortCorrect(mNumOfRecords);
            mEcos.writeByte(mFlags);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public short getNumOfRecords() {
        return mNumOfRecords;
    }
    
    public int getRspCmdId() {
        // 142 is 0x8E, the same byte that the decoder compares as -114.
        return 142;
    }
    
    public int getStartRecordIdx() {
        return mStartLogIdx;
    }
    
    public void setEraseAllFlag(boolean erase) {
        if(true == erase) {
            // Bit 0 of the flags byte is the erase-all request; 254 clears only that bit.
            mFlags |= 1;
        } else {
            mFlags &= 254;
        }
        
    }

    public void setNumOfRecords(short numOfRecords) {
        mNumOfRecords = numOfRecords;
    }

    public void setSensorRequestMask(boolean accel, boolean gyro, boolean mag) {

        // The mask is rebuilt from zero, which also clears the compression bit.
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

        // Values with any bit above bit 2 set, including negatives, are ignored and leave mSensors
        // unchanged. For example, 5 (accel and mag) is taken, while 8 is rejected.
        if(0 == (sensorType & (~7))) {
            mSensors = (byte) sensorType;
        }
    }

    public void setStartRecordIdx(int startRecordIdx) {
        mStartLogIdx = startRecordIdx;
    }
    
}
