/*
 * Builds the LED command frame (command 8) and reads its general ack. The payload is the command
 * id, the 9-byte mPattern array holding the LED index and pattern bytes, and the repeat count,
 * which adds up to 11. Setters store values only when they are in range. encodeMessage writes the
 * header, payload and optional checksum in that order, and decodeMessageResponse fills mAckData
 * from a 0x80 reply.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class LedControl extends ProtocolMsg {
	public final static String TAG = LedControl.class.getSimpleName();

	public byte mRepeatCount = 0;
	/**
	 * Index 0 selects the LED and indexes 1 to 8 hold the pattern; all 9 bytes are always sent.
	 */
	public byte[] mPattern = new byte[9];
	public GeneralAckData mAckData = new GeneralAckData();

	public LedControl() {
		setCmdId(8);
		setPayloadLength(11);
	}

	public void setLed(int led) {
		// Only LEDs 0 to 2 are accepted. Any other value keeps the previous selection.
		if (led >= 0 && led <= 2) {
			mPattern[0] = (byte) led;
		}
	}

	// pattern bytes follow the led byte
	public void setPattern(byte[] pattern) {
		// At most 8 bytes fit. A shorter pattern overwrites only the leading slots, so a 3-byte
		// pattern fills mPattern[1..3] and leaves 4 to 8 as they were.
		if (pattern != null && pattern.length < mPattern.length) {
			for (int i = 0; i < pattern.length; i++) {
				mPattern[1 + i] = pattern[i];
			}
		}
	}

	public void setRepeatCount(int repeatCount) {
		// Counts from 0 to 255 are accepted. A count of 200 is stored as byte -56 but goes out as
		// 0xC8.
		if (repeatCount >= 0 && repeatCount <= 0xff) {
			mRepeatCount = (byte) repeatCount;
		}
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

			if (true == mUseChecksum) {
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

	public void decodeMessageResponse(byte[] buffer) {
		mBais = new ByteArrayInputStream(buffer);
		mEcis = new EndianCorrectInputStream(mBais, false);

		try {
			short msgLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);

			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);

			// general ack response
			if ((msgLen == GeneralAckData.GENERAL_ACK_MSG_LEN) && (-128 == msgId)) {
				mAckData.setMsgCode(mEcis.readByte());
				mAckData.setCompletionCode(mEcis.readByte());

				Log.d(TAG, "GeneralACK for Cmd: " + mAckData.getMsgCode() + ". completion: " + mAckData.getCompletionCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
