/*
 * Requests part of the device error log and collects the returned bytes. The request carries a
 * 4-byte offset, a 2-byte byte count and a flags byte after the command id: 1+4+2+1 bytes, which
 * matches the payload length of 8. decodeMessageResponse accepts only response id 138 (-118
 * signed). It hands the payload, without its id byte, to mErrorLogData.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.ErrorLogData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class GetErrorLog extends ProtocolMsg {
	public final static String TAG = GetErrorLog.class.getSimpleName();
	
	public int mOffset = 0;
	/**
	 * Until setNumOfBytes is called, this holds Java's default of 0.
	 */
	public short mNumOfBytes;
	public byte mFlags = 0;
	
	public ErrorLogData mErrorLogData = new ErrorLogData();
	
	public GetErrorLog() {
		setCmdId(10);
		setPayloadLength(8);
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}

	public short getNumOfBytes() {
		return mNumOfBytes;
	}

	public void setNumOfBytes(short mNumOfBytes) {
		this.mNumOfBytes = mNumOfBytes;
	}

	/**
	 * Sets or clears the erase-all flag (bit 0 of the flags byte).
	 */
	public void setEraseAllFlag(boolean flag) {
		if(true == flag) {
			// Only bit 0 changes; the other flag bits keep their values.
			mFlags |= 1;
		} else {
			mFlags &= ~1;
		}
	}

	public ErrorLogData getRspData() {
		return mErrorLogData;
	}
	
	/**
	 * 138 is the unsigned form of the -118 id that decodeMessageResponse checks for.
	 */
	public int getRspCmdId() {
		return 138;
	}
	
	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			mEcos.writeByte(getCmdId());
			// The write order (offset, count, flags) sets the byte layout the device reads.
			mEcos.writeIntCorrect(mOffset);
			mEcos.writeShortCorrect(mNumOfBytes);
			mEcos.writeByte(mFlags);
			
			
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
			int msgLen = mEcis.readShortCorrect() & 0xffff;
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			// response id 138 as signed byte
			if(-118 == msgId) {
				
				// Replies shorter than ERRORLOG_MSG_MIN_LEN are logged and otherwise ignored.
				if(msgLen >= ErrorLogData.ERRORLOG_MSG_MIN_LEN) {
					// msgLen includes the msgId byte, so a msgLen of 65 yields 64 error-log bytes.
					int errorBytes = msgLen - 1;
					mErrorLogData.addErrorByteCount(errorBytes);
					
					byte []data = new byte[errorBytes];
					// The read starts at the byte right after msgId.
					mEcis.read(data, 0, errorBytes);
					mErrorLogData.addRawData(data);
					
					Log.d(TAG, "got error bytes: " + errorBytes);
				} else {
					Log.d(TAG, "got no error bytes or invalid length: " + msgLen);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

}
