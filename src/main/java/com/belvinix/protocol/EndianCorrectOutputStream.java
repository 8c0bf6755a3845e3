/*
 * Writes 16- and 32-bit fields in the tracker's byte order by swapping their bytes before
 * DataOutputStream's big-endian writers, unless big-endian was chosen.
 */
package com.belvinix.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes multi-byte fields in the tracker's byte order: little-endian unless bigEndian is set.
 */
public class EndianCorrectOutputStream extends DataOutputStream {
    private final boolean mBigEndian;

    public EndianCorrectOutputStream(OutputStream out, boolean bigEndian) {
        super(out);
        mBigEndian = bigEndian;
    }

    public void writeShortCorrect(short value) throws IOException {
        // Little-endian 0x1234 is swapped to 0x3412, so writeShort emits 34 then 12.
        writeShort(mBigEndian ? value : Short.reverseBytes(value));
    }

    public void writeIntCorrect(int value) throws IOException {
        writeInt(mBigEndian ? value : Integer.reverseBytes(value));
    }
}
