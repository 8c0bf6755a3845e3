/*
 * Sends a raw serial-flash block erase, given as a start address and a block count, and records
 * the device's general acknowledgement. The reply is accepted only as a 3-byte ack with id -128.
 * It holds the acknowledged message code and a completion code, stored in mGeneralAck.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SFlashRawEraseBlock extends ProtocolMsg {
    
    public static final String TAG = SFlashRawEraseBlock.class.getSimpleName();
    /**
     * Refilled by each accepted ack; getRspData returns this same instance.
     */
    public GeneralAckData mGeneralAck = new GeneralAckData();
    public int mAddress = 0;
    /**
     * A single byte on the wire, so only counts that fit in a byte can be sent.
     */
    public byte mEraseBlockCnt = 0;

    public SFlashRawEraseBlock() {
        
        setCmdId(19);
        // The payload is 6 bytes: command (1), address (4) and block count (1).
        setPayloadLength(6);
    }

    public void decodeMessageResponse(byte[] msgStream) {
        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            // Only an exact 3-byte payload (id, message code, completion code) with id -128 is
            // decoded; other replies leave mGeneralAck unchanged.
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
            // The address goes first, then the count, matching the payload length set in the
            // constructor.
            mEcos.writeIntCorrect(mAddress);
            mEcos.writeByte(mEraseBlockCnt);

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
    
    public byte getEraseBlockCount() {
        return mEraseBlockCnt;
    }

    public void setAddress(int address) {
        mAddress = address;
    }
    
    public void setEraseBlockCount(byte eraseBlockCount) {
        mEraseBlockCnt = eraseBlockCount;
    }
}
