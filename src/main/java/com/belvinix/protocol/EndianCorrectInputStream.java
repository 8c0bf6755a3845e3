package com.belvinix.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the tracker's multi-byte fields. The tracker sends them little-endian unless bigEndian is
 * set; single bytes and byte arrays are read as they come.
 */
public class EndianCorrectInputStream extends DataInputStream {
    private final boolean mBigEndian;

    public EndianCorrectInputStream(InputStream in, boolean bigEndian) {
        super(in);
        mBigEndian = bigEndian;
    }

    public short readShortCorrect() throws IOException {
        short value = readShort();
        return mBigEndian ? value : Short.reverseBytes(value);
    }

    public int readIntCorrect() throws IOException {
        int value = readInt();
        return mBigEndian ? value : Integer.reverseBytes(value);
    }
}
