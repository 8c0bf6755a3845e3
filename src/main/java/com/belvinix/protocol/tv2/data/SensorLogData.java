/*
 * Collects a series of readings for one sensor, each wrapped in a SensorData that copies the
 * sensor byte set here.
 */
package com.belvinix.protocol.tv2.data;

import java.util.ArrayList;

public class SensorLogData {
	public static final int SENSORLOG_MSG_MIN_LEN = 2;
	public byte            mSensor              = 0;
	public ArrayList<SensorData> mSensorLog             = new ArrayList<SensorData>();


	/**
	 * The sensor byte is copied when the record is added, so calling setSensor later does not
	 * relabel earlier records.
	 */
	public void addRecord(long pTimestamp, byte pSensorData) {
		SensorData sd = new SensorData();
		sd.setSensor(mSensor);
		sd.setTimestamp(pTimestamp);
		sd.setSensorData(pSensorData);
		mSensorLog.add(sd);
	}
	public int getRecordCount() {
		return mSensorLog.size();
	}
	public byte getSensor() {
		return mSensor;
	}

	/**
	 * Returns a new array on each call, holding the same SensorData objects as the list.
	 */
	public SensorData[] getSensorLogArray() {
		SensorData sensorLogArray[] = new SensorData[mSensorLog.size()];
		sensorLogArray = mSensorLog.toArray(sensorLogArray);
		return sensorLogArray;
	}
	public void setSensor(byte pSensor) {
		this.mSensor = pSensor;
	}
}
