/*
 * Builds up raw bytes by appending each chunk to one array, alongside a record count that is set
 * separately.
 */
package com.belvinix.protocol.data;

public class RawAccelerometerSensorData {
	public static final int SENSORDATA_MSG_MIN_LEN = 2;
	
	public byte[] data = null;
	public short recordCount;
	
	/**
	 * While data is null the chunk itself is kept, not copied; later non-null chunks are copied
	 * into a new array, e.g. 3 bytes plus 2 give 5, with the new chunk starting at index 3.
	 */
	public void addData(byte[] d)
	{
		if (data == null)
		{
			data = d;
		}
		else if (d != null)
		{
			byte[] temp = new byte[data.length + d.length];
			
			System.arraycopy(data, 0, temp, 0, data.length);
			System.arraycopy(d, 0, temp, data.length, d.length);
			
			data = temp;
		}
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public short getRecordCount()
	{
		return recordCount;
	}
	
	public void setRecordCount(short recordCount)
	{
		this.recordCount = recordCount;
	}
}
