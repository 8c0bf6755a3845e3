/*
 * Builds command 29, which turns factory test mode on or off, and parses the reply to it.
 * setFactoryTestMode sets the flag, then encodeMessage writes the header, the command id and one
 * mode byte. decodeMessageResponse stores a general acknowledge in mGeneralAck, which getRspData
 * returns.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SetFactoryTestMode extends ProtocolMsg {

	public static final String TAG = "SetFactoryTestMode";

	public GeneralAckData mGeneralAck = new GeneralAckData();

	public boolean ftm_enabled = false;


	public SetFactoryTestMode() {
		super();
		setCmdId(29);
		setPayloadLength(2);	// command id and mode byte
	}

	public void decodeMessageResponse(byte[] rawData) {
		mBais = new ByteArrayInputStream(rawData);
		mEcis = new EndianCorrectInputStream(mBais, false);

		short payloadLen = 0;
		byte cmdId = 0;

		try {
			payloadLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + rawData.length + ", payload length: " + payloadLen);

			cmdId = mEcis.readByte();
			// Bytes are signed in Java, so the acknowledge id 0x80 is compared below as -128.
			Log.d(TAG, "msgId: " + cmdId);

			// general acknowledge: 3 byte payload, message id 0x80
			if (3 == payloadLen
								&&
				-128 == cmdId) {

				// Update the general acknowledge structure.
				mGeneralAck.setMsgCode(mEcis.readByte());
				mGeneralAck.setCompletionCode(mEcis.readByte());

				Log.d(TAG, "Got ACK for msg: " + mGeneralAck.getMsgCode() + ". completion code: " + mGeneralAck.getCompletionCode());
			}

		} catch (IOException ioe) {
			// Read errors are only printed. A reply that is not a 3-byte acknowledge leaves
			// mGeneralAck unchanged.
			ioe.printStackTrace();
		}
	}

	public void enableChecksum(boolean useChecksum) {
		mUseChecksum = useChecksum;
	}

	public void encodeMessage() {
		try {
			encodeHeader();

			mEcos.writeByte(getCmdId());
			// The mode byte is 1 when enabled and 0 otherwise.
			mEcos.writeByte(true==ftm_enabled?1:0);
			// The optional checksum byte is outside the fixed payload length of 2 set in the
			// constructor.
			if (true == mUseChecksum)
				mEcos.writeByte(getChecksum8());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public GeneralAckData getRspData() { return mGeneralAck; }

	public boolean isFactoryTestMode() { return ftm_enabled; }

	public void setFactoryTestMode(boolean newState) {
		ftm_enabled = newState;
	}

}
