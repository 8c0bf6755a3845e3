/*
 * Builds the buzzer command frame and reads the device's reply to it. The payload is the command
 * id, the 9-byte mPattern array and the repeat count, which gives the declared length of 11.
 * encodeMessage writes the inherited header first, then the payload, then an optional checksum.
 * decodeMessageResponse fills mAckData only when the reply is a general ack.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class BuzzerControl extends ProtocolMsg {
	public final static String TAG = BuzzerControl.class.getSimpleName();
	
	public byte mRepeatCount = 0;
	/**
	 * Index 0 holds the priority and indexes 1 to 8 hold the tone pattern; encodeMessage sends all
	 * 9 bytes as they stand.
	 */
	public byte []mPattern = new byte[9];
	public GeneralAckData mAckData = new GeneralAckData();
	
	public BuzzerControl() {
		setCmdId(25);
		setPayloadLength(11);
	}
	
	public byte[] getPattern() {
		return mPattern;
	}

	// copies 8 pattern bytes behind the priority byte
	public void setPattern(byte[] pattern) {
		// A null array or one shorter than 8 bytes is ignored. Longer arrays contribute only their
		// first 8 bytes.
		if(pattern != null && pattern.length >= 8) {
			System.arraycopy(pattern, 0, mPattern, 1, 8);
		}
	}

	public int getPrio() {
		return mPattern[0];
	}

	public void setPrio(int prio) {
		// Values outside 1 to 7 are dropped, so the priority stays 0 until a valid value is set.
		if(prio > 0 && prio <= 7) {
			mPattern[0] = (byte)prio;
		}
	}

	public byte getRepeatCount() {
		return mRepeatCount;
	}

	public void setRepeatCount(byte repeatCount) {
		this.mRepeatCount = repeatCount;
	}

	public GeneralAckData getRspData() {
		return mAckData;
	}
	
	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			mEcos.writeByte(getCmdId());
			mEcos.write(mPattern);	
			mEcos.writeByte(mRepeatCount);
			
			// The checksum is taken only after every payload byte has been written.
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
			short msgLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			// general ack response
			if((msgLen == GeneralAckData.GENERAL_ACK_MSG_LEN) && (-128 == msgId)) {
				mAckData.setMsgCode(mEcis.readByte());
				mAckData.setCompletionCode(mEcis.readByte());

				Log.d(TAG, "GeneralACK for Cmd: " + mAckData.getMsgCode() + ". completion: " + mAckData.getCompletionCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
