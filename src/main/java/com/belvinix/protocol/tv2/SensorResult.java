package com.belvinix.protocol.tv2;

import java.util.List;

/**
 * The records of one sensor log reply, with the error found while decoding it, if any.
 */
public class SensorResult {

    public enum Error {
        /** The reply's length field does not match the bytes received. */
        LENGTH_MISMATCH
    }

    private final List<SensorData> mSensorData;
    private final Error mError;

    public SensorResult(List<SensorData> sensorData, Error error) {
        mSensorData = sensorData;
        mError = error;
    }

    public List<SensorData> getSensorData() {
        return mSensorData;
    }

    public Error getError() {
        return mError;
    }
}
