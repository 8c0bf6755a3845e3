/*
 * Holds the identity part of a report: the serial number, the hardware and firmware version
 * strings and an encryption mode byte, each with a plain getter and setter.
 */
package com.belvinix.protocol.tv2.data;

public class IDReportData {

	public static final int IDREPORT_MSG_LEN = 26;

	public String mSerialNumber = "EXAMPLE";
	public String mHwVersion = "0.0";
	public String mFwVersion = "0.0";
	/**
	 * Stays 0 until setEncryptionMode stores a reported value.
	 */
	public byte mEncryptionMode = 0;

	public byte getEncryptionMode() {
		return mEncryptionMode;
	}

	public String getFwVersion() {
		return mFwVersion;
	}

	public String getHwVersion() {
		return mHwVersion;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}


	public void setEncryptionMode(byte encryptionMode) {
		mEncryptionMode = encryptionMode;
	}

	public void setFwVersion(String fwVersion) {
		mFwVersion = fwVersion;
	}

	public void setHwVersion(String hwVersion) {
		mHwVersion = hwVersion;
	}

	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}
}
