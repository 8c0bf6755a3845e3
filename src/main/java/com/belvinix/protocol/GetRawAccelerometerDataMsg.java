/*
 * Requests raw accelerometer data with command 23 and a one-byte flag, then parses the reply into
 * a RawAccelerometerSensorData. The flag starts at 0 through setGetLengthCommand, and
 * setUploadCommand switches it to FLAG_UPLOAD. The flag must be chosen before encodeMessage, which
 * writes mConfig after the id. decodeMessageResponse reads the length, then a record count, then
 * any remaining bytes as data handed to mData.
 */
package com.belvinix.protocol;

import android.util.Log;

import com.belvinix.protocol.data.RawAccelerometerSensorData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class GetRawAccelerometerDataMsg extends ProtocolMsg {

    public static final String TAG = GetRawAccelerometerDataMsg.class.getSimpleName();

    public static final byte FLAG_UPLOAD = 0x01;

    public static final byte FLAG_UPLOAD_POS = 0x00;
    public final int mConfigLength = 1;
    public byte[] mConfig;
    public RawAccelerometerSensorData mData;


    public GetRawAccelerometerDataMsg() {
        this.setCmdId(23);
        // Two bytes: the command id and the single flag byte.
        this.setPayloadLength(2);
        mConfig = new byte[mConfigLength];
        mData = new RawAccelerometerSensorData();

        setGetLengthCommand();
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data here
            mEcos.writeByte(this.getCmdId());
            mEcos.write(mConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setGetLengthCommand() {
        mConfig[0] = 0x00;
    }

    public void setUploadCommand() {
        mConfig[0] = FLAG_UPLOAD;
    }

    public void decodeMessageResponse(final byte[] msgData) {
        mBais = new ByteArrayInputStream(msgData);
        mEcis = new EndianCorrectInputStream(this.mBais, false);
        try {
            short payloadLength = this.mEcis.readShortCorrect();

            Log.d(TAG, "msg length (total): " + msgData.length + ", payload length: " + payloadLength);

            // A zero length leaves mData untouched, and a length of exactly 2 sets only the record
            // count. Example: length 10 gives the 2-byte count plus 8 data bytes.
            if(payloadLength > 0) {
                short numRecords = this.mEcis.readShortCorrect();
                mData.setRecordCount(numRecords);

                if(payloadLength > 2) {
                    byte[] activityData = new byte[payloadLength - 2];
                    mEcis.readFully(activityData);
                    mData.addData(activityData);
                }
            }

            Log.d(TAG, "activity data array: " + ProtocolMsg.bytesToHex(mData.getData()));
        } catch(IOException e) {
            e.printStackTrace();
        }

    }

    public RawAccelerometerSensorData getRspData() {
        return mData;
    }

}
