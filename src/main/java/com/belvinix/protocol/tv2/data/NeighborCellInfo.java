/*
 * Holds one neighbour cell entry (CID, ARFCN, BSIC and RSSI), with a plain getter and setter for
 * each.
 */
package com.belvinix.protocol.tv2.data;

public class NeighborCellInfo {

	/**
	 * 6 bytes: two shorts (2 + 2) and two bytes (1 + 1), matching the fields below.
	 */
	public static final int NEIGHBORCELLINFO_SIZE = 6;

	public short mCID = 0;
	public short mArfcn = 0;
	public byte mBsic = 0;
	public byte mRssi = 0;

	public short getArfcn() {
		return mArfcn;
	}

	public byte getBsic() {
		return mBsic;
	}

	public short getCID() {
		return mCID;
	}

	public byte getRssi() {
		return mRssi;
	}

	public void setArfcn(short arfcn) {
		mArfcn = arfcn;
	}

	public void setBsic(byte bsic) {
		mBsic = bsic;
	}

	public void setCID(short cid) {
		mCID = cid;
	}

	public void setRssi(byte rssi) {
		mRssi = rssi;
	}

}
