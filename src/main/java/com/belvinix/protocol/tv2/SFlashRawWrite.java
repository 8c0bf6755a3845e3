/*
 * Builds command 17, which writes a block of bytes to an address, and parses the reply to it. The
 * caller sets the address, write length and data, then calls encodeMessage. That method writes the
 * header, then the command id, address, write length and data, in that order.
 * decodeMessageResponse parses the device's answer into mGeneralAck, which getRspData returns.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.GeneralAckData;
import com.belvinix.protocol.tv2.data.SerialFlashData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SFlashRawWrite extends ProtocolMsg {

	public static final String TAG = "SFlashRawWrite";

	public SerialFlashData mRawData = new SerialFlashData();
	public GeneralAckData mGeneralAck = new GeneralAckData();

	public int mAddress = 0;
	public short mWriteLen = 0;

	public SFlashRawWrite() {
		super();

		setCmdId(17);
		// The base payload of 7 is the command id (1 byte), the address (4) and the write length
		// (2); encodeMessage adds the data size to this.
		setPayloadLength(7);
	}

	public void decodeMessageResponse(byte[] rawData) {
		mBais = new ByteArrayInputStream(rawData);
		mEcis = new EndianCorrectInputStream(mBais, false);

		int msgLen = rawData.length;
		short payloadLen = 0;
		byte cmdId = 0;

		try {
			payloadLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + msgLen + ", payload length: " + payloadLen);

			cmdId = mEcis.readByte();
			Log.d(TAG, "msgId: " + cmdId);

			// general acknowledge: 3 byte payload, message id 0x80
			if (3 == payloadLen
				&& -128 == cmdId) {
				// Java bytes are signed, so the id 0x80 arrives as -128. Any reply that is not a
				// 3-byte acknowledge leaves mGeneralAck with its previous values.
				mGeneralAck.setMsgCode(mEcis.readByte());
				mGeneralAck.setCompletionCode(mEcis.readByte());
				Log.d(TAG, "acked msg: " + mGeneralAck.getMsgCode() + " result: " + mGeneralAck.getCompletionCode());
			}
		} catch (IOException ioe) {
			// A failed read, such as on a reply cut short, is only printed; fields read before the
			// failure keep their new values.
			ioe.printStackTrace();
		}
	}

	public void enableChecksum(boolean useChecksum) {
		mUseChecksum = useChecksum;
	}

	public void encodeMessage() {
		try {
			// For example, 16 data bytes give 7 + 16 = 23. This is set before encodeHeader runs,
			// so the length covers the current data.
			setPayloadLength(7 + mRawData.getDataLen());
			encodeHeader();

			mEcos.writeByte(getCmdId());
			mEcos.writeIntCorrect(mAddress);
			// mWriteLen is sent exactly as setWriteLen stored it; it is not derived from mRawData.
			mEcos.writeShortCorrect(mWriteLen);
			mEcos.write(mRawData.getData());

			// The optional checksum byte comes after the data and is not counted in the payload
			// length set above.
			if (mUseChecksum)
				mEcos.writeByte(getChecksum8());

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public byte[] getRawData() {
		return mRawData.getData();
	}

	public int getAddress() {
		return mAddress;
	}

	public GeneralAckData getRspData() {
		return mGeneralAck;
	}

	public short getWriteLen() {
		return mWriteLen;
	}

	public void setRawData(byte[] newData) {
		mRawData.addData(newData, true);
	}

	public void setAddress(int address) {
		mAddress = address;
	}

	public void setWriteLen(short writeLen) {
		mWriteLen = writeLen;
	}

}
