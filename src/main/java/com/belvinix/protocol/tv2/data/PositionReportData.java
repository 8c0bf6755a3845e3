/*
 * Holds one decoded position fix: timestamp, latitude and longitude in degrees, altitude, speed,
 * heading, accuracy figures, a status flag byte, satellite count, GSM signal strength, four SNR
 * values and a time-to-fix code. Setters take raw integers, and setLat and setLon scale
 * fixed-point values into degrees. The is-methods and isFlagGPS test bits of a status byte against
 * masks built from the bit positions. The calendar and the SNR array are returned by reference.
 */
package com.belvinix.protocol.tv2.data;

import java.util.GregorianCalendar;

public class PositionReportData {

	public static final int POSITIONREPORT_MSG_LEN = 32;
	public static final int POSITION_STATUS_BIT_GPS = 0;
	public static final int POSITION_STATUS_BIT_CELLLOCATE = 1;
	public static final int POSITION_STATUS_BIT_LASTFIX = 2;
	public static final int POSITION_STATUS_BIT_STATIONARY = 3;
	public static final int POSITION_STATUS_BIT_INACCURATE = 4;

	public static final int POSITION_STATUS_MASK_GPS = (1 << POSITION_STATUS_BIT_GPS);
	public static final int POSITION_STATUS_MASK_LASTFIX = (1 << POSITION_STATUS_BIT_LASTFIX);
	public static final int POSITION_STATUS_MASK_CELLLOCATE = (1 << POSITION_STATUS_BIT_CELLLOCATE);
	public static final int POSITION_STATUS_MASK_STATIONARY = (1 << POSITION_STATUS_BIT_STATIONARY);
	public static final int POSITION_STATUS_MASK_INACCURATE = (1 << POSITION_STATUS_BIT_INACCURATE);


	/**
	 * Months are zero-based in GregorianCalendar, so this default is 1 February 2000, and
	 * setTimestamp likewise expects a zero-based month.
	 */
	public GregorianCalendar mTimestamp = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
	public Double mLat = 0.0D;
	public Double mLon = 0.0D;
	public int mAltitude = 0;	//m
	public int mSpeed = 0;     //m/s
	public int mDir = 0;  //degree
	public int mPositionUncertainity = 0; //m
	public int mVerticalAccuracy = 0;  //m
	public byte mPositionStatusFlags = 0;
	public int mNumSv = 0; //number of satellites in view
	public int mGsmRssi    = 0;  //Signal strength in dbm
	/**
	 * Fixed at four entries; getSNRbyIdx and setSNR check indexes against this length.
	 */
	public byte[] mSNR = new byte[4]; //4 strongest SNR used for fix
	public byte mTTF = 0; //Time to fix 0x00= fastFix, 0x01 = MidFix, 0x02=SlowFix, otherwise none


	public int getAltitude() {
		return mAltitude;
	}
	public int getDir() {
		return mDir;
	}
	public int getGsmRssi() {
		return mGsmRssi;
	}
	public Double getLat() {
		return mLat;
	}
	public Double getLon() {
		return mLon;
	}
	public int getNumSv() {
		return mNumSv;
	}
	public byte getPositionStatusFlags() {
		return mPositionStatusFlags;
	}
	public int getPositionUncertainity() {
		return mPositionUncertainity;
	}
	public byte[] getSNR() {
		return mSNR;
	}
	/**
	 * Out-of-range indexes return 0, which looks the same as a stored SNR of 0.
	 */
	public byte getSNRbyIdx(int index) {
		byte value = 0;
		if( (index >= 0) && index < (mSNR.length)) {
			value = mSNR[index];
		}
		return value;
	}
	public int getSpeed() {
		return mSpeed;
	}
	public byte getTTF() {
		return mTTF;
	}
	public GregorianCalendar getTimestamp() {
		return mTimestamp;
	}
	public int getVerticalAccuracy() {
		return mVerticalAccuracy;
	}
	public boolean isPositionStatus_LastFix() {
		return (mPositionStatusFlags & POSITION_STATUS_MASK_LASTFIX) != 0;
	}
	/**
	 * True only when the last-fix bit and every bit of pUnsupportedFlags are set; with
	 * POSITION_STATUS_MASK_INACCURATE the mask is 0x14, so flags 0x14 give true and 0x04 give
	 * false, while pUnsupportedFlags of 0 makes this the same as isPositionStatus_LastFix.
	 */
	public boolean isPositionStatus_LastFixExt(int pUnsupportedFlags) {
		int mask    = POSITION_STATUS_MASK_LASTFIX | pUnsupportedFlags;
		byte status = mPositionStatusFlags;
		return ((status & mask) == mask);
	}
	public boolean isPositionStatus_SensorGPS() {
		return (mPositionStatusFlags & POSITION_STATUS_MASK_GPS) != 0;
	}
	/**
	 * Static form of the GPS test, for a flag byte not yet stored in an object.
	 */
	public static boolean isFlagGPS(byte pFlags) {
		return (pFlags & POSITION_STATUS_MASK_GPS) != 0;
	}
	public void setAltitude(int pAltitude) {
		this.mAltitude = pAltitude;
	}
	public void setDir(int pDir) {
		this.mDir = pDir;
	}
	public void setGsmRssi(int pGsmRssi) {
		this.mGsmRssi = pGsmRssi;
	}
	/**
	 * The input is in units of 1e-7 degree: 473977418 becomes 47.3977418, and -1223456789 becomes
	 * -122.3456789.
	 */
	public void setLat(int pLat) {
		if(pLat != 0) {
			this.mLat = (double)pLat / 10000000D;

		} else
			this.mLat = 0.0D;
	}
	public void setLon(int pLon) {
		if(pLon != 0) {
			this.mLon = (double)pLon / 10000000D;
		} else
			this.mLon = 0.0D;
	}
	public void setNumSv(int pNumSv) {
		this.mNumSv = pNumSv;
	}
	public void setPositionStatusFlags(byte pPositionStatusFlags) {
		this.mPositionStatusFlags = pPositionStatusFlags;
	}
	public void setPositionUncertainity(int pPositionUncertainity) {
		this.mPositionUncertainity = pPositionUncertainity;
	}
	/**
	 * Indexes outside 0 to 3 are ignored without error.
	 */
	public void setSNR(byte pSNR, int pIdx) {
		if( (pIdx >= 0) && (pIdx < mSNR.length) ) {
			mSNR[pIdx] = pSNR;
		}
	}
	public void setSpeed(int pSpeed) {
		this.mSpeed = pSpeed;
	}
	public void setTTF(byte pTTF) {
		this.mTTF = pTTF;
	}
	public void setTimestamp(int year, int month, int day, int hour, int minute, int second) {
		mTimestamp.set(year, month, day, hour, minute, second);
	}
	public void setVerticalAccuracy(int pVerticalAccuracy) {
		this.mVerticalAccuracy = pVerticalAccuracy;
	}
}
