/*
 * Shared base for the messages here. Each subclass sets a command id and payload length, writes
 * the 2-byte length header through encodeHeader, then appends its own bytes to mEcos. The finished
 * frame is read back from mBaos with getDataBinary. Replies are parsed through mBais and mEcis,
 * which subclasses create anew for each decode.
 */
package com.belvinix.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ProtocolMsg {
    public boolean mUseChecksum;
    public short mPayloadLength;
    public byte mCmdId;
    public byte[] payload;
    public ByteArrayOutputStream mBaos;
    public EndianCorrectOutputStream mEcos;
    public ByteArrayInputStream mBais;
    public EndianCorrectInputStream mEcis;

    public static String bytesToHex(byte[] bytes) {
        if(bytes == null)
            return null;

        StringBuilder builder = new StringBuilder();

        for ( byte b: bytes) {
            // Each byte becomes two lowercase hex digits and a colon, so {0x0A, -1} gives "0a:ff:"
            // and an empty array gives an empty string.
            builder.append(String.format("%02x:", b));
        }

        return builder.toString();
    }


    public ProtocolMsg() {
        this.mUseChecksum = false;
        this.mBaos = new ByteArrayOutputStream();
        this.mEcos = new EndianCorrectOutputStream(this.mBaos, false);
    }

    public void encodeHeader() throws IOException {
        this.mEcos.writeShortCorrect(this.mPayloadLength);
    }

    public void encodeMsg() {
    }

    public byte[] encodePayload() {
        return null;
    }

    /**
     * Writes the whole message (header, command id, payload and, when enabled, the checksum) into
     * mBaos; getDataBinary() then returns it.
     */
    public void encodeMessage() {
    }

    public void enableChecksum(boolean enable) {
        this.mUseChecksum = enable;
    }

    public byte getChecksum8() {
        // Sums every byte written so far, wrapping modulo 256. For example, bytes 0x00, 0x02, 0x0E
        // sum to 0x10. It must run before the checksum byte itself is written.
        byte sum = 0;
        byte[] dataBinary = this.getDataBinary();
        for(byte byt : dataBinary) {
            sum += byt;
        }
        return sum;
    }

    public void setCmdId(final int cmdId) {
        this.mCmdId = (byte)cmdId;
    }

    public byte getCmdId() {
        return this.mCmdId;
    }

    public void setPayloadLength(final int payLoadLength) {
        // The cast keeps only the low 16 bits, so values above 32767 become negative.
        this.mPayloadLength = (short)payLoadLength;
    }

    public byte[] getDataBinary() {
        return this.mBaos.toByteArray();
    }
}
