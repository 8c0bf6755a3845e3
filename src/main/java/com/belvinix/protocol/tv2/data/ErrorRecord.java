/*
 * Holds one error log entry: its length, a timestamp with a sub-second count, an error type and
 * its raw bytes, which addErrorBytes extends chunk by chunk.
 */
package com.belvinix.protocol.tv2.data;

import java.util.GregorianCalendar;

public class ErrorRecord {
    public static final int ERR_DEFAULT_RECORD_LEN = 8;

	public static final String TAG = "ErrorRecord";

	public short mRecordLen = 0;

	public GregorianCalendar mTimestamp = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
	public byte mSubSecondCount = 0;

	public byte mErrorType = 0;

	public byte[] mErrorRawData = null;

	public ErrorRecord() {}

	public void addErrorBytes(byte[] errorBytes) {
		// Appends to the bytes already held; after clearErrorRawData the next call starts again
		// from null.
		mErrorRawData = SerialFlashData.appendToByte(mErrorRawData, errorBytes, false);
	}

	public void clearErrorRawData() { mErrorRawData = null; }

	public byte getErrorType() {
		return mErrorType;
	}

	public short getRecordLen() {
		return mRecordLen;
	}

	public byte getSubSecondCount() {
		return mSubSecondCount;
	}

    public GregorianCalendar getTimestamp() {
        return mTimestamp;
    }

	public void setErrorType(byte newErrorType) {mErrorType = newErrorType; }

	public void setRecordLen(short newRecordLen) {
		mRecordLen = newRecordLen;
	}

	public void setSubSecondCount(byte subSecondCount) {
		mSubSecondCount = subSecondCount;
	}

    /**
     * Seconds become milliseconds since the epoch. For example, 90 is stored as 90000 ms, which is
     * 1 min 30 s after the epoch in the calendar's time zone.
     */
    public void setTimestamp(long systemCounter) {
        // system counter counts seconds
        mTimestamp.setTimeInMillis(systemCounter * 1000);
    }

}
