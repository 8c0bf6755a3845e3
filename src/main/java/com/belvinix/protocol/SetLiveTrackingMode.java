/*
 * Sends command 14 with one status byte and parses the reply as a general acknowledgement. The
 * constructor encodes the frame at once, so the bytes are in mBaos as soon as the object exists.
 * mBaos is never cleared, so each further encodeMessage call appends another frame after the
 * first.
 */
package com.belvinix.protocol;

import android.util.Log;

import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SetLiveTrackingMode extends ProtocolMsg {

    public static final String TAG = SetLiveTrackingMode.class.getSimpleName();

    public enum Status {
        ON((byte) 1), OFF((byte) 0);

        public byte mStatusByte;

        Status(byte id) {
            mStatusByte = id;
        }

        /**
         * Returns the status byte widened to int: 1 for ON, 0 for OFF.
         */
        public int getStatusByte() {
            return mStatusByte;
        }

    }

    public final Status mLiveTrackingStatus;

    public SetLiveTrackingMode(Status liveTrackingStatus) {
        mLiveTrackingStatus = liveTrackingStatus;
        setCmdId(14);
        setPayloadLength(2);
        // This runs inside the constructor, right after ProtocolMsg sets mUseChecksum to false, so
        // the checksum byte is never written.
        encodeMessage();
    }

    @Override
    public void encodeMessage() {
        try {
            encodeHeader();
            mEcos.writeByte(getCmdId());
            mEcos.writeByte(mLiveTrackingStatus.getStatusByte());

            if(mUseChecksum) {
                // getChecksum8 sums the header, id and status already written to mBaos, so this
                // must come after them.
                mEcos.writeByte(this.getChecksum8());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty GeneralAckData unless the reply has length 3 and starts with the ack id.
     */
    public GeneralAckData decodeMessageResponse(final byte[] msgData) {
        GeneralAckData generalAckData = new GeneralAckData();
        mBais = new ByteArrayInputStream(msgData);
        mEcis = new EndianCorrectInputStream(this.mBais, false);
        try {
            short payloadLength = this.mEcis.readShortCorrect();

            Log.d(TAG, "msg length (total): " + msgData.length + ", payload length: " + payloadLength);

            byte ackMsgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + ackMsgId);

            // general ack message id is 0x80
            if(payloadLength == 3 && ackMsgId == -128) {
                generalAckData.setMsgCode(mEcis.readByte());

                generalAckData.setCompletionCode(mEcis.readByte());
                Log.d(TAG, "acked msg: " + generalAckData.getMsgCode() + " result: " + generalAckData.getCompletionCode());

            }

        } catch(IOException e) {
            e.printStackTrace();
        }

        return generalAckData;

    }
}
