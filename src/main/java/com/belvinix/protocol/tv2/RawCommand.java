/*
 * Sends caller-supplied bytes to the device unchanged and collects the reply bytes into mRawData.
 * No command id is set here. encodeMessage skips encodeHeader and never reads mUseChecksum, so the
 * payload length and checksum setting have no effect on what it writes.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.RawData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class RawCommand extends ProtocolMsg {
	public final static String TAG = RawCommand.class.getSimpleName();

	public int mAddress = 0;
	public short mReadLen = 0;
	
	public RawData mRawData = new RawData();
	
	public RawCommand() {
		setPayloadLength(20);
	}

	public void setRawData(byte[] value) {
		mRawData.putSend(value);
	}

	public byte[] getRawDataResp() {
		return mRawData.getResp();
	}

	public byte[] getRawDataSend() {
		return mRawData.getSend();
	}
	
	public RawData getRspData() {
		return mRawData;
	}
	
	// sends the raw bytes as they are, without header or checksum
	@Override
	public void encodeMessage() {
		try {
			// Exactly the bytes given to setRawData are written, with no framing.
			mEcos.write(mRawData.getSend());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void enableChecksum(boolean value) {
		mUseChecksum = value;
	}
	
	public void decodeMessageResponse(byte []buffer) {
		mBais = new ByteArrayInputStream(buffer);
		mEcis = new EndianCorrectInputStream(mBais, false);

		try {
			Log.d(TAG, "msg length (total): " + buffer.length);
			
			// The reply begins with an unsigned 2-byte length and has no msgId, so all following
			// bytes are data.
			int dataLen = mEcis.readShortCorrect() & 0xffff;

			// A length of 0 produces an empty array, which is still handed to addResp.
			byte data[] = new byte[dataLen];

			mEcis.read(data, 0, data.length);
			mRawData.addResp(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
