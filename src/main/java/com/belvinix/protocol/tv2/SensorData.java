package com.belvinix.protocol.tv2;

import com.belvinix.protocol.EndianCorrectInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One sensor log record: when it was taken (milliseconds since the epoch) and its one-byte value.
 * <p>
 * The records follow the reply's flags byte up to the end of the reply. Uncompressed, each record
 * is a 4-byte timestamp in seconds and the value byte. Compressed, the first record is written in
 * full and each later one as the seconds since the record before (one unsigned byte) and the value
 * byte.
 */
public class SensorData {
    private final long mTimeStamp;
    private final byte mValue;

    public SensorData(long timeStamp, byte value) {
        mTimeStamp = timeStamp;
        mValue = value;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public byte getValue() {
        return mValue;
    }

    public static List<SensorData> fromUncompressedStream(EndianCorrectInputStream ecis) throws IOException {
        List<SensorData> records = new ArrayList<>();
        while (ecis.available() >= 5) {
            long seconds = ecis.readIntCorrect() & 0xffffffffL;
            records.add(new SensorData(seconds * 1000, ecis.readByte()));
        }
        return records;
    }

    public static List<SensorData> fromCompressedStream(EndianCorrectInputStream ecis) throws IOException {
        List<SensorData> records = new ArrayList<>();
        if (ecis.available() < 5) {
            return records;
        }
        long seconds = ecis.readIntCorrect() & 0xffffffffL;
        records.add(new SensorData(seconds * 1000, ecis.readByte()));
        while (ecis.available() >= 2) {
            seconds += ecis.readUnsignedByte();
            records.add(new SensorData(seconds * 1000, ecis.readByte()));
        }
        return records;
    }
}
