/*
 * Keeps the latest reading for up to three sensors, one slot per sensor type. Each accessor turns
 * its type flag into a slot index through getSensorDataIndex. The setters create a slot on first
 * use through createSensorDataObject, so value and timestamp can be set in either order and end up
 * in the same object. Getters return null or 0 when the slot is missing or the flag names no known
 * sensor.
 */
package com.belvinix.protocol.tv2.data;

import java.util.GregorianCalendar;

public class SensorReportData {
	public static final int SENSOR_TYPE_ACCELEROMETER    = 0x01;
	public static final int SENSOR_TYPE_TEMPERATURE      = 0x02;
	public static final int SENSOR_TYPE_AMBIENTLIGHT     = 0x04;
	public static final int SENSOR_TYPE_ALL_MASK         = 0x07;
	public static final int SENSOR_MASK_NO_DATA          = (1 << 7);
	public static final int SENSOR_MASK_COMPRESSION      = (1 << 6);
	public static final int SENSORBIT_ACCEL              = 0;
	public static final int SENSORBIT_TEMPERATURE        = 1;
	public static final int SENSORBIT_AMBIENTLIGHT       = 2;
	public static final int SENSORBIT_COMPRESSION        = 6;
	public static final int SENSORBIT_NODATA             = 7;
	public static final int SENSORREPORT_MSG_MIN_LEN     = 2;

	public static final int MAX_SENSORS = 3;

	/**
	 * Slot 0 holds the accelerometer, 1 the temperature and 2 the ambient light reading; slots
	 * stay null until a setter reaches them.
	 */
	public SensorData mAllSensorData[] = new SensorData[MAX_SENSORS];

	/**
	 * Takes a type flag such as SENSOR_TYPE_TEMPERATURE (0x02), not a SENSORBIT position; passing
	 * SENSORBIT_TEMPERATURE (1) would select the accelerometer slot.
	 */
	public SensorData getSensorData(int pSensorTypeBit) {
		int     idx         = getSensorDataIndex(pSensorTypeBit);
		SensorData sensorData = null;
		if (-1 != idx) {
			sensorData = mAllSensorData[idx];
		}
		return sensorData;
	}

	public byte getSensorValue(int pSensorTypeBit) {
		byte        retVal  = 0;
		int idx             = getSensorDataIndex( pSensorTypeBit);

		if( (-1 != idx)
				&& ( (mAllSensorData[idx] != null)
				&& ( (mAllSensorData[idx].getSensor() & SENSOR_TYPE_ALL_MASK) != 0) )
		   ) {
			retVal=mAllSensorData[idx].getSensorValue();
		}
		return retVal;
	}

	public GregorianCalendar getTimestamp(byte pSensorTypeBit) {
		GregorianCalendar   retVal  = null;
		int                 idx     = getSensorDataIndex(pSensorTypeBit);

		if( (-1 != idx)
				&& (mAllSensorData[idx] != null)
				&& ( (mAllSensorData[idx].getSensor() & SENSOR_TYPE_ALL_MASK) != 0) ) {
			retVal = mAllSensorData[idx].getTimestamp();
		}
		return retVal;
	}

	public boolean haveSensorResponse(int pSensorTypeBit) {
		boolean retVal  = false;
		int     idx     = getSensorDataIndex(pSensorTypeBit);

		if ( (-1 != idx)
				&& (mAllSensorData[idx] != null)
				&& (mAllSensorData[idx].getSensor() != 0) ) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Stores the whole flag byte, so extra bits such as SENSOR_MASK_COMPRESSION stay in the stored
	 * sensor value.
	 */
	public void setSensor(byte pSensorTypeBit) {
		int idx = getSensorDataIndex(pSensorTypeBit);
		if(-1 != idx) {
			createSensorDataObject(idx);
			mAllSensorData[idx].setSensor(pSensorTypeBit);
		}
	}

	public void setSensorValue(int pSensorTypeBit, byte pVal) {
		int idx = getSensorDataIndex(pSensorTypeBit);
		if(-1 != idx) {
			createSensorDataObject(idx);
			mAllSensorData[idx].setSensorData(pVal);
			mAllSensorData[idx].setSensor((byte) pSensorTypeBit);
		}
	}

	public void setTimestamp(int pSensorTypeBit, int pTimestamp) {
		int idx = getSensorDataIndex(pSensorTypeBit);
		if(-1 != idx) {
			createSensorDataObject(idx);
			mAllSensorData[idx].setTimestamp(pTimestamp);
			mAllSensorData[idx].setSensor((byte) pSensorTypeBit);
		}
	}

	private void createSensorDataObject(int pIdx) {
		if (pIdx >= 0 && pIdx < mAllSensorData.length) {
			if (mAllSensorData[pIdx] == null) {
				mAllSensorData[pIdx] = new SensorData();
			}
		}
	}

	/**
	 * Clears the lowest set bit on each pass, so the loop runs once per set bit: 0x05 becomes 0x04
	 * and then 0, giving 2.
	 */
	public static int getPopCount(int pVal) {
		int numOnes = 0;
		while (pVal != 0) {
			numOnes++;
			pVal &= (pVal - 1); //clear lowest set bit
		}
		return numOnes;
	}

	/**
	 * Returns the position of the lowest set bit, but only when one of the three sensor bits is
	 * set: 0x06 gives 1, 0x41 gives 0, and 0x08 or 0x80 gives -1, so the result is always -1, 0, 1
	 * or 2.
	 */
	public int getSensorDataIndex(int pSensorFlagByte) {
		int pRet = -1;
		if ((pSensorFlagByte & SENSOR_TYPE_ALL_MASK) != 0) {
			int idx=0;
			while(pSensorFlagByte != 0 && ((pSensorFlagByte & 0x01) != 1)) {
				pSensorFlagByte >>= 1;
				idx++;
			}
			if ((pSensorFlagByte & 0x01) == 1) {
				pRet = idx;
			}
		}
		return pRet;
	}
}
