/*
 * Holds the values of a hardware report: IMSI, status flags, battery level and voltage, log
 * counts, temperature and alert flags, each set and read through its own accessor. Bit position
 * and mask constants give where each flag sits in a byte. imsiBcdToString turns 8 packed bytes
 * into the IMSI digit string.
 */
package com.belvinix.protocol.tv2.data;

public class HWReportData {

	/**
	 * Bit positions of the alert flags. Each ALERT_MASK value below is 1 shifted left by the
	 * matching position; for example, position 3 gives mask 8.
	 */
	public static final int ALERT_BITPOS_FALLOFF = 0;
	public static final int ALERT_BITPOS_TEMPSTATEHI = 1;
	public static final int ALERT_BITPOS_TEMPSTATELO = 2;
	public static final int ALERT_BITPOS_WAKEUPSMS = 3;
	public static final int ALERT_BITPOS_CLIPSTATE = 4;
	public static final int ALERT_BITPOS_TEMPALERT = 5;

	/**
	 * A flag is set when (value & mask) != 0. For example, a value of 0x21 has the fall-off bit
	 * (1) and the temp-alert bit (32) set.
	 */
	public static final int ALERT_MASK_FALLOFF = 1;
	public static final int ALERT_MASK_TEMPALERTHI = 2;
	public static final int ALERT_MASK_TEMPALERTLO = 4;
	public static final int ALERT_MASK_WAKEUPSMS = 8;
	public static final int ALERT_MASK_CLIPSTATE = 16;
	public static final int ALERT_MASK_TEMPALERT = 32;

	/**
	 * Each status mask is 1 shifted left by its HWSTATUS_BIT position below. Bit 7 has no
	 * constant.
	 */
	public static final int HWSTATUS_MASK_CHARGING = 0x01;
	public static final int HWSTATUS_MASK_FULLYCHARGED = 0x02;
	public static final int HWSTATUS_MASK_BATTLVLLOW = 0x04;
	public static final int HWSTATUS_MASK_BATTLVLCRITICAL = 0x08;
	public static final int HWSTATUS_MASK_SYSTARTUP = 0x10;
	public static final int HWSTATUS_MASK_SYSSTHUDOWNUSER = 0x20;
	public static final int HWSTATUS_MASK_SYSSHUTDOWNAUTO = 0x40;

	public static final int HWREPORT_MSG_LEN = 32;

	/**
	 * For example, bit 6 gives 1 << 6 = 0x40, which is HWSTATUS_MASK_SYSSHUTDOWNAUTO.
	 */
	public static final int HWSTATUS_BIT_CHARGING = 0;
	public static final int HWSTATUS_BIT_FULLYCHARGED = 1;
	public static final int HWSTATUS_BIT_BATTLVLLOW = 2;
	public static final int HWSTATUS_BIT_BATTLVLCRIT = 3;
	public static final int HWSTATUS_BIT_SYSSTARTUP = 4;
	public static final int HWSTATUS_BIT_SYSSHUTDOWNUSER = 5;
	public static final int HWSTATUS_BIT_SYSSHUTDOWNAUTO = 6;

	public String mIMSI = "123456789012345";

	/**
	 * One flag per HWSTATUS bit, plus the clip mounted state, which has no HWSTATUS constant.
	 */
	public boolean mHwStatus_charging = false;
	public boolean mHwStatus_fullyCharged = false;
	public boolean mHwStatus_battLow = false;
	public boolean mHwStatus_battCriticalLow = false;
	public boolean mHwStatus_systemStartup = false;
	public boolean mHwStatus_systemShutdownUser = false;
	public boolean mHwStatus_clipMountedState = false;
	public boolean mHwStatus_systemShutdownAuto = false;

	public int mBatteryLevelPercent = 0;
	public int mBatteryVoltage = 0;

	public int mPositionLogCount = 0;
	public int mAccelerometerLogCount = 0;
	public int mAmbientLightLogCount = 0;
	public int mTemperatureLogCount = 0;
	public int mErrorLogSize = 0;

	/**
	 * setTemperature fills this from a signed byte, so through that setter it stays within -128 to
	 * 127.
	 */
	public int mTemperature = 0;
	public int mExtErrorLogSize = 0;

	// Definition of the alert flags.
	public boolean mAlertFlag_fallOff = false;
	public boolean mAlertFlag_tempAlertHI = false;
	public boolean mAlertFlag_tempAlertLO = false;
	public boolean mAlertFlag_wakeupSMS = false;
	public boolean mAlertFlag_tempAlert = false;

	/**
	 * Returns null for null input or any length other than 8. Otherwise it writes each byte's high
	 * nibble, then its low nibble.
	 */
	public static String imsiBcdToString(byte[] input) {
		StringBuilder retStr = null;

		if (null != input && 8 == input.length)
			retStr = new StringBuilder(15); // 3 chars for MCC, 2-3 chars for MNC, 9-10 chars for MSIN

		if (null != retStr) {
			for (byte b : input) {
				// The byte widens to int, so append writes the nibble as a decimal number: 0x0 to
				// 0x9 give one digit, while 0xA to 0xF give two (for example, 0xC gives "12").
				retStr.append((byte) ((b >> 4) & 0x0F)); // high nibble
				byte lowNibble = (byte) (b & 0x0F);
				// A low nibble of 0xF is skipped as filler, but high nibbles are always written.
				// For example, bytes 0x21, 0x43, ... ending in 0x9F give "2143..." ending in "9",
				// which is 15 digits from 16 nibbles.
				if ((lowNibble & 0x0F) != 0x0F) {
					retStr.append((byte) (b & 0x0F)); // low nibble
				}
			}
			return retStr.toString();
		} else {
			return null;
		}
	}


	/**
	 * The accessors below read and write the public fields directly, with no checks. Counts
	 * default to 0 and flags to false until they are set.
	 */
	public int getAccelerometerLogCount() {
		return mAccelerometerLogCount;
	}


	public int getAmbientLightLogCount() {
		return mAmbientLightLogCount;
	}

	public int getBatteryLevelPercent() {
		return mBatteryLevelPercent;
	}

	public int getBatteryVoltage() {
		return mBatteryVoltage;
	}

	public int getErrorLogSize() {
		return mErrorLogSize;
	}

	public int getExtErrorLogSize() {
		return mExtErrorLogSize;
	}

	public String getIMSI() {
		return mIMSI;
	}

	public int getPositionLogCount() {
		return mPositionLogCount;
	}


	public int getTemperature() {
		return mTemperature;
	}

	public int getTemperatureLogCount() {
		return mTemperatureLogCount;
	}

	public boolean isAlertFlag_fallOff() {
		return mAlertFlag_fallOff;
	}

	public boolean isAlertFlag_tempAlert() {
		return mAlertFlag_tempAlert;
	}

	public boolean isAlertFlag_tempAlertHI() {
		return mAlertFlag_tempAlertHI;
	}

	public boolean isAlertFlag_tempAlertLO() {
		return mAlertFlag_tempAlertLO;
	}

	public boolean isAlertFlag_wakeupSMS() {
		return mAlertFlag_wakeupSMS;
	}

	public boolean isHwStatus_battCriticalLow() {
		return mHwStatus_battCriticalLow;
	}

	public boolean isHwStatus_battLow() {
		return mHwStatus_battLow;
	}

	public boolean isHwStatus_charging() {
		return mHwStatus_charging;
	}

	public boolean isHwStatus_clipMountedState() {
		return mHwStatus_clipMountedState;
	}

	public boolean isHwStatus_fullyCharged() {
		return mHwStatus_fullyCharged;
	}

	public boolean isHwStatus_systemShutdownAuto() {
		return mHwStatus_systemShutdownAuto;
	}

	public boolean isHwStatus_systemShutdownUser() {
		return mHwStatus_systemShutdownUser;
	}

	public boolean isHwStatus_systemStartup() {
		return mHwStatus_systemStartup;
	}

	public void setAccelerometerLogCount(int accelerometerLogCount) {
		mAccelerometerLogCount = accelerometerLogCount;
	}

	public void setAlertFlag_fallOff(boolean alertFlag_fallOff) {
		mAlertFlag_fallOff = alertFlag_fallOff;
	}

	public void setAlertFlag_tempAlert(boolean alertFlag_tempAlert) {
		mAlertFlag_tempAlert = alertFlag_tempAlert;
	}

	public void setAlertFlag_tempAlertHI(boolean alertFlag_tempAlertHI) {
		mAlertFlag_tempAlertHI = alertFlag_tempAlertHI;
	}

	public void setAlertFlag_tempAlertLO(boolean alertFlag_tempAlertLO) {
		mAlertFlag_tempAlertLO = alertFlag_tempAlertLO;
	}

	public void setAlertFlag_wakeupSMS(boolean alertFlag_wakeupSMS) {
		mAlertFlag_wakeupSMS = alertFlag_wakeupSMS;
	}

	public void setAmbientLightLogCount(int ambientLightLogCount) {
		mAmbientLightLogCount = ambientLightLogCount;
	}

	/**
	 * There is no range check, so values outside 0 to 100 are stored as given.
	 */
	public void setBatteryLevelPercent(int batteryLevelPercent) {
		mBatteryLevelPercent = batteryLevelPercent;
	}

	public void setBatteryVoltage(int batteryVoltage) {
		mBatteryVoltage = batteryVoltage;
	}

	public void setErrorLogSize(int errorLogSize) {
		mErrorLogSize = errorLogSize;
	}

	public void setExtErrorLogSize(int extErrorLogSize) {
		mExtErrorLogSize = extErrorLogSize;
	}

	public void setHwStatus_battCriticalLow(boolean hwStatus_battCriticalLow) {
		mHwStatus_battCriticalLow = hwStatus_battCriticalLow;
	}

	public void setHwStatus_battLow(boolean hwStatus_battLow) {
		mHwStatus_battLow = hwStatus_battLow;
	}

	public void setHwStatus_charging(boolean hwStatus_charging) {
		mHwStatus_charging = hwStatus_charging;
	}

	public void setHwStatus_clipMountedState(boolean hwStatus_clipMountedState) {
		mHwStatus_clipMountedState = hwStatus_clipMountedState;
	}

	public void setHwStatus_fullyCharged(boolean hwStatus_fullyCharged) {
		mHwStatus_fullyCharged = hwStatus_fullyCharged;
	}

	public void setHwStatus_systemShutdownAuto(boolean hwStatus_systemShutdownAuto) {
		mHwStatus_systemShutdownAuto = hwStatus_systemShutdownAuto;
	}

	public void setHwStatus_systemShutdownUser(boolean hwStatus_systemShutdownUser) {
		mHwStatus_systemShutdownUser = hwStatus_systemShutdownUser;
	}

	public void setHwStatus_systemStartup(boolean hwStatus_systemStartup) {
		mHwStatus_systemStartup = hwStatus_systemStartup;
	}

	/**
	 * Stored as given, with no length or digit check; null is accepted.
	 */
	public void setIMSI(String newIMSI) {
		mIMSI = newIMSI;
	}

	public void setPositionLogCount(int positionLogCount) {
		mPositionLogCount = positionLogCount;
	}

	/**
	 * The byte widens with its sign, so 0xF6 is stored as -10.
	 */
	public void setTemperature(byte temperature) {
		mTemperature = temperature;
	}

	public void setTemperatureLogCount(int temperatureLogCount) {
		mTemperatureLogCount = temperatureLogCount;
	}

}
