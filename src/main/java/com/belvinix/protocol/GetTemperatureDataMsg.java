/*
 * Sends command 14 with no payload beyond the id and decodes the reply into a start timestamp and
 * a raw byte block. The reply holds a 2-byte length, a 4-byte timestamp, then length minus 4 data
 * bytes. getActivityData and getTimestamp return what the last decode stored.
 */
package com.belvinix.protocol;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class GetTemperatureDataMsg extends ProtocolMsg {

    public static final String TAG = GetTemperatureDataMsg.class.getSimpleName();

    public byte[] mActivityData;
    public long mTimestampStart;


    public GetTemperatureDataMsg() {
        this.setCmdId(14);
        this.setPayloadLength(1);
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data here
            mEcos.writeByte(this.getCmdId());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void decodeMessageResponse(final byte[] msgData) {
        mBais = new ByteArrayInputStream(msgData);
        mEcis = new EndianCorrectInputStream(this.mBais, false);
        try {
            // A zero length skips both fields, leaving mActivityData null and the timestamp at its
            // previous value. Both log lines cope with the null. Example: length 20 yields a
            // 4-byte timestamp and 16 data bytes.
            int payloadLength = this.mEcis.readShortCorrect();

            Log.d(TAG, "msg length (total): " + msgData.length + ", payload length: " + payloadLength);

            if (payloadLength > 0) {
                mActivityData = new byte[payloadLength-4];
                mTimestampStart = mEcis.readIntCorrect();
                mEcis.readFully(mActivityData);
            }

            Log.d(TAG, "GetTemperatureDataMsg: " + mTimestampStart + ", activity data len: " + (mActivityData == null ? 0 : mActivityData.length));
            Log.d(TAG, "activity data array: " + ProtocolMsg.bytesToHex(mActivityData));
        } catch(IOException e) {
            e.printStackTrace();
        }

    }

    public byte[] getActivityData() {
        return mActivityData;
    }
    public long getTimestamp() {
        return mTimestampStart;
    }
}
