/*
 * Collects error log data that arrives in several packets. addErrorByteCount counts each packet's
 * size, addRawData appends its bytes, and parsed ErrorRecord entries are kept in a list.
 */
package com.belvinix.protocol.tv2.data;

import java.util.ArrayList;

public class ErrorLogData {
	public static final int ERRORLOG_MSG_MIN_LEN = 8;

	public byte[] mRawErrorFrames = null;
	public int mReceivedErrorBytes = 0;
	public int mReceivedErrorLogFrames = 0;

	public ArrayList<ErrorRecord> mErrorLog = new ArrayList<ErrorRecord>();

	public void addErrorByteCount(int receivedBytes) {
		// Call once per received packet. For example, packets of 20 and 12 bytes give a byte count
		// of 32 and a packet count of 2.
		mReceivedErrorBytes += receivedBytes;
		mReceivedErrorLogFrames++;
	}

	public void addRawData(byte[] newBytes) {
		mRawErrorFrames = SerialFlashData.appendToByte(mRawErrorFrames, newBytes, false);
	}

	public void addRecord(ErrorRecord newRecord) {
		mErrorLog.add(newRecord);
	}

	public void analyseErrorData() {
		// received data stored in raw data
		new ErrorRecord();
	}

	public void clearErrorLog() {
		mRawErrorFrames = null;
		mReceivedErrorBytes = 0;
		mErrorLog.clear();
	}

	public int getErrorByteCount() {
		return mReceivedErrorBytes;
	}

	public ErrorRecord[] getErrorLogArray() {
        // Returns a new array holding the current records, so callers never get the internal list.
        return mErrorLog.toArray(new ErrorRecord[mErrorLog.size()]);
    }

	public byte[] getErrorLogRawData() {
		return mRawErrorFrames;
	}

	public int getErrorRecordCount() {
		return mErrorLog.size();
	}

	public int getNumberOfErrorLogPackets() {
		return mReceivedErrorLogFrames;
	}

}
