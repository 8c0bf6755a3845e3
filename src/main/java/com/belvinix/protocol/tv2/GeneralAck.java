/*
 * Builds and parses general acknowledgement frames, and the same mAckData serves both directions.
 * When sending, setAckCmdId and setAckResult fill mAckData, and encodeMessage writes command id 0
 * followed by those two bytes. When receiving, decodeMessageResponse overwrites mAckData with the
 * acked id and result from an incoming 0x80 frame.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class GeneralAck extends ProtocolMsg {
	public final static String TAG = GeneralAck.class.getSimpleName();
	
	public GeneralAckData mAckData = new GeneralAckData();
	
	public GeneralAck() {
		setCmdId(0);
		setPayloadLength(3);		// 1 cmdId + 1 acked cmdId + 1 acked result
	}
	
	public GeneralAckData getRspData() {
		return mAckData;
	}

	public void setAckCmdId(int cmdId) {
		// The cast keeps only the low 8 bits. For example, command 138 is stored as -118 but goes
		// out on the wire as 0x8A.
		mAckData.setMsgCode((byte)cmdId);
	}

	public void setAckResult(int resultCode) {
		mAckData.setCompletionCode((byte)resultCode);
	}

	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			mEcos.writeByte(getCmdId());
			mEcos.writeByte(mAckData.getMsgCode());
			mEcos.writeByte(mAckData.getCompletionCode());
			
			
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
			// Masking with 0xffff makes the length unsigned, so 0xFFFF reads as 65535 rather than
			// -1.
			int msgLen = mEcis.readShortCorrect() & 0xffff;
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			if((msgLen == GeneralAckData.GENERAL_ACK_MSG_LEN) && (-128 == msgId)) {
				byte ackedMsgId = mEcis.readByte();
				byte ackedResult = mEcis.readByte();
				
				// This replaces any values set through setAckCmdId and setAckResult on the same
				// instance.
				mAckData.setMsgCode(ackedMsgId);
				mAckData.setCompletionCode(ackedResult);
				
				Log.d(TAG, "acked msgId: " + ackedMsgId + ", ack result: " + ackedResult);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
