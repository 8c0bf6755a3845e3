/*
 * Sends a raw serial-flash sector erase, given as a start address and a 16-bit sector count, and
 * records the general acknowledgement the device returns. Decoding accepts only a 3-byte ack with
 * id -128 and stores its message code and completion code in mGeneralAck. getEraseLen and
 * setEraseLen read and write the sector count.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SFlashRawEraseSector extends ProtocolMsg {

    public static final String TAG = SFlashRawEraseSector.class.getSimpleName();
    public GeneralAckData mGeneralAck = new GeneralAckData();
    public int mAddress = 0;
    /**
     * Sent as a 2-byte field; getEraseLen and setEraseLen access this value.
     */
    public short mEraseSectorCnt = 0;

    public SFlashRawEraseSector() {

        setCmdId(18);
        // The payload is 7 bytes: command (1), address (4) and sector count (2).
        setPayloadLength(7);
    }

    public void decodeMessageResponse(byte[] msgStream) {
        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            // Read as a signed short; only the exact value 3 is accepted below.
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            // Any other length or id leaves mGeneralAck with its previous codes.
            if((3 == msgLengthPayload) && (-128 == msgId)) {
                mGeneralAck.setMsgCode(mEcis.readByte());
                mGeneralAck.setCompletionCode((mEcis.readByte()));
                Log.d(TAG, "acked msg: " + mGeneralAck.getMsgCode() + " result: " + mGeneralAck.getCompletionCode());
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
            // The count follows the 4-byte address, matching the 7-byte payload.
            mEcos.writeShortCorrect(mEraseSectorCnt);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public GeneralAckData getRspData() {
        return mGeneralAck;
    }

    public int getAddress() {
        return mAddress;
    }
    public short getEraseLen() {
        return mEraseSectorCnt;
    }
    public void setAddress(int address) {
        mAddress = address;
    }

    public void setEraseLen(short eraseLen) {
        mEraseSectorCnt = eraseLen;
    }
}
