/*
 * Sends command 20 with no arguments and records the general ack that answers it. The payload
 * length of 1 covers only the command id byte. Replies are parsed the same way as the other
 * general-ack commands, and the result is read through getRspData.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class FirmwareUpdateRequest extends ProtocolMsg {
	public final static String TAG = FirmwareUpdateRequest.class.getSimpleName();
	public GeneralAckData mGeneralAck = new GeneralAckData();
	
	public FirmwareUpdateRequest() {
		setCmdId(20);
		setPayloadLength(1);
	}
	
	public GeneralAckData getRspData() {
		return mGeneralAck;
	}
	
	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			// This single byte is the whole payload, which matches setPayloadLength(1).
			mEcos.writeByte(getCmdId());
			
			if(true == mUseChecksum) {
				byte checksum = getChecksum8();
				mEcos.writeByte(checksum);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void enableChecksum(boolean value) {
		this.mUseChecksum = value;
	}

	public void decodeMessageResponse (byte []buffer) {
		mBais = new ByteArrayInputStream(buffer);
		mEcis = new EndianCorrectInputStream(mBais, false);
		
		try {
			// The length is read as a signed short and compared directly with the ack length.
			short msgLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			// general ack response
			if((msgLen == GeneralAckData.GENERAL_ACK_MSG_LEN) && (-128 == msgId)) {
				mGeneralAck.setMsgCode(mEcis.readByte());
				mGeneralAck.setCompletionCode(mEcis.readByte());
				Log.d(TAG, "acked msg: " + mGeneralAck.getMsgCode() + " result: " + mGeneralAck.getCompletionCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
