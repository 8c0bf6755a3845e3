/*
 * Holds one sensor reading: the sensor flag, its one-byte value and when it was taken.
 */
package com.belvinix.protocol.tv2.data;

import java.util.GregorianCalendar;

public class SensorData {

	public GregorianCalendar mTimestamp = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
	public byte             mSensor     = 0;
	public byte             mSensorData = 0;

	public byte getSensor() {
		return mSensor;
	}
	public byte getSensorValue() {
		return mSensorData;
	}
	public GregorianCalendar getTimestamp() {
		return mTimestamp;
	}
	public void setSensor(byte pSensor) {
		this.mSensor = pSensor;
	}
	public void setSensorData(byte pSensorData) {
		this.mSensorData = pSensorData;
	}
	/**
	 * Takes seconds since the Unix epoch; the multiply runs in long, so 86400 becomes 86400000 ms
	 * and large int inputs do not overflow.
	 */
	public void setTimestamp(long pTimestamp) {
		mTimestamp.setTimeInMillis(pTimestamp * 1000);
	}
}
