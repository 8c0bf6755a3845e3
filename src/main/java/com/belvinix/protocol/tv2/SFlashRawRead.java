/*
 * Requests a range of raw serial-flash bytes, given as a start address and a 16-bit length, and
 * passes the returned bytes to a SerialFlashData. Each accepted reply adds its data to the same
 * mRawData object through addData.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.SerialFlashData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SFlashRawRead extends ProtocolMsg {
    
    public static final String TAG = SFlashRawRead.class.getSimpleName();
    public SerialFlashData mRawData = new SerialFlashData();
    public int mAddress = 0;
    /**
     * Sent as a 2-byte field after the 4-byte address.
     */
    public short mReadLen = 0;

    public SFlashRawRead() {
        
        setCmdId(0x10);
        // The payload is 7 bytes: command (1), address (4) and read length (2).
        setPayloadLength(7);
    }

    public void decodeMessageResponse(byte[] msgStream) {

        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            // Read as a signed short, so a payload above 32767 is negative and the reply is
            // skipped.
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            // At least 2 payload bytes are needed so that at least one data byte follows the id
            // byte -112.
            if((2 <= msgLengthPayload) && (-112 == msgId)) {
                // The id byte is part of the payload, so the data is one byte shorter; for
                // example, a payload of 257 yields 256 data bytes.
                byte[] rawData = new byte[msgLengthPayload - 1];
                mEcis.read(rawData, 0, rawData.length);
                mRawData.addData(rawData, false);
                Log.d(TAG, "raw data received: " + msgLengthPayload);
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
            mEcos.writeIntCorrect(mAddress);
            mEcos.writeShortCorrect(mReadLen);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int getADdress() {
        return mAddress;
    }
    
    public short getReadLen() {
        return mReadLen;
    }
    
	public SerialFlashData getRspData() {
		return mRawData;
	}
    
    public void setAddress(int address) {
        mAddress = address;
    }
    
    public void setReadLen(short readLen) {
        mReadLen = readLen;
    }
}
