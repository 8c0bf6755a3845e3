/*
 * Holds one decoded network report: a timestamp, a GSM status flag byte, the serving cell's
 * identifiers and signal strength, and a list of neighbour cells. Callers fill it through setters
 * and read it through getters. The is-methods each test one bit of the status byte against masks
 * built from the bit positions. The timestamp calendar and the neighbour list are handed out by
 * reference, so changes made by a caller show up in this object.
 */
package com.belvinix.protocol.tv2.data;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class NetworkReportData {

	public static final int NETWORKREPORT_MSG_LEN = 20;
	public static final int NETWORK_STATUS_BIT_REGISTEREDTONETWORK = 0;
	public static final int NETWORK_STATUS_BIT_REGISTEREDGPRS = 1;
	public static final int NETWORK_STATUS_BIT_GPRSCONNECTED = 2;
	public static final int NETWORK_STATUS_BIT_SIMOK = 3;
	public static final int NETWORK_STATUS_BIT_GPRS_AVAILABLE = 4;
	public static final int NETWORK_STATUS_BIT_MCCWHITELIST_REG = 5;
	public static final int NETWORK_STATUS_BIT_ROAMING = 6;
	public static final int NETWORK_STATUS_BIT_MANUAL_REG = 7;
	/**
	 * Each mask is 1 shifted by its bit position, so bit 3 (SIM OK) gives 0x08 and bit 7 gives
	 * 0x80.
	 */
	public static final int NETWORK_STATUS_MASK_REGISTEREDTONETWORK = 1 << (NETWORK_STATUS_BIT_REGISTEREDTONETWORK);
	public static final int NETWORK_STATUS_MASK_REGISTEREDGPRS = 1 << (NETWORK_STATUS_BIT_REGISTEREDGPRS);
	public static final int NETWORK_STATUS_MASK_GPRSCONNECTED = 1 << (NETWORK_STATUS_BIT_GPRSCONNECTED);
	public static final int NETWORK_STATUS_MASK_SIMOK = 1 << (NETWORK_STATUS_BIT_SIMOK);
	public static final int NETWORK_STATUS_MASK_GPRS_AVAILABLE = 1 << (NETWORK_STATUS_BIT_GPRS_AVAILABLE);
	public static final int NETWORK_STATUS_MASK_MCCWHITELIST_REG = 1 << (NETWORK_STATUS_BIT_MCCWHITELIST_REG);
	public static final int NETWORK_STATUS_MASK_ROAMING = 1 << (NETWORK_STATUS_BIT_ROAMING);
	public static final int NETWORK_STATUS_MASK_MANUAL_REG = 1 << (NETWORK_STATUS_BIT_MANUAL_REG);

	/**
	 * Calendar months are zero-based, so month 1 here is February; setTimestamp passes its month
	 * straight through, so callers must give zero-based months too.
	 */
	public GregorianCalendar mTimestamp = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
	/**
	 * Bit field of GSM states, with bit positions given by the NETWORK_STATUS_BIT constants.
	 */
	public byte mGsmStatusFlags = 0;
	public short mMcc = 0; 	/* mobile country code */
	public short mMnc = 0; 	/* mobile network code */
	public short mLac = 0; 	/* GSM Location Area Code */
	public short mCID = 0; 	/* Cell ID */
	public short mArfcn = 0; 	/* Absolute Radio-Frequency Channel Number */
	public byte mBsic = 0; 	/* Base station Identity Code */
	public byte mRssiServing = 0; 	/* RSSI of the serving cell */
	public ArrayList<NeighborCellInfo> mNeighbours = new ArrayList<NeighborCellInfo>();

	public NetworkReportData() {}

	/**
	 * Appends to whatever list mNeighbours currently references, which after setmNeighbours is the
	 * caller's own list.
	 */
	public void addNeighbourCell(NeighborCellInfo pNeighborCellInfo) {
		mNeighbours.add(pNeighborCellInfo);
	}
	public short getArfcn() {
		return mArfcn;
	}
	public byte getBsic() {
		return mBsic;
	}
	public short getCID() {
		return mCID;
	}
	public byte getGsmStatusFlags() {
		return mGsmStatusFlags;
	}
	public short getLac() {
		return mLac;
	}
	public short getMcc() {
		return mMcc;
	}
	public short getMnc() {
		return mMnc;
	}
	/**
	 * Returns the live list, not a copy, so changes by the caller alter this report.
	 */
	public ArrayList<NeighborCellInfo> getNeighbours() {
		return mNeighbours;
	}
	public byte getRssiServing() {
		return mRssiServing;
	}
	public GregorianCalendar getTimestamp() {
		return mTimestamp;
	}
	public boolean isGPRSAvailable() {
		// The signed byte is sign-extended when combined with the int mask, which leaves its low
		// eight bits unchanged, so the test sees exactly the stored bit; for flags 0x0C this
		// returns false while isSIMOK and isGPRSConnected return true.
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_GPRS_AVAILABLE) != 0;
	}
	public boolean isGPRSConnected() {
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_GPRSCONNECTED) != 0;
	}
	public boolean isRegisteredToGPRS() {
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_REGISTEREDGPRS) != 0;
	}
	public boolean isRegisteredToNetwork() {
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_REGISTEREDTONETWORK) != 0;
	}
	public boolean isRoaming() {
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_ROAMING) != 0;
	}
	public boolean isSIMOK() {
		return (this.mGsmStatusFlags & NETWORK_STATUS_MASK_SIMOK) != 0;
	}

	public void setArfcn(short pArfcn) {
		this.mArfcn = pArfcn;
	}
	public void setBsic(byte pBsic) {
		this.mBsic = pBsic;
	}
	public void setCID(short pCID) {
		this.mCID = pCID;
	}
	public void setGsmStatusFlags(byte pGsmStatusFlags) {
		this.mGsmStatusFlags = pGsmStatusFlags;
	}
	public void setLac(short pLac) {
		this.mLac = pLac;
	}
	public void setMcc(short pMcc) {
		this.mMcc = pMcc;
	}
	public void setMnc(short pMnc) {
		this.mMnc = pMnc;
	}
	/**
	 * Stores the reference, not a copy; a null list would make addNeighbourCell throw a
	 * NullPointerException.
	 */
	public void setmNeighbours(ArrayList<NeighborCellInfo> pNeighbours) {
		this.mNeighbours = pNeighbours;
	}
	public void setRssiServing(byte pRssiServing) {
		this.mRssiServing = pRssiServing;
	}
	public void setTimestamp(int year, int month, int day, int hour, int minute, int second) {
		// Changes the existing calendar in place, so anyone holding the object from getTimestamp
		// sees the new time; fields not passed, such as milliseconds, keep their prior values.
		mTimestamp.set(year, month, day, hour, minute, second);
	}
}
