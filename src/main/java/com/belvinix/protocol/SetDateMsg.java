/*
 * Sends command 1 carrying the phone's local time in seconds plus the zone offset in half-hour
 * steps. Both values are captured in the constructor through setDate, so a later send needs
 * another setDate call to carry a fresh time. encodePayload writes the same two fields on a
 * separate DataOutputStream.
 */
package com.belvinix.protocol;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class SetDateMsg extends ProtocolMsg {
    public static final String TAG = SetDateMsg.class.getSimpleName();

    public int mTimeLocal;
    public byte mTimezoneOffset = 0;

    public SetDateMsg() {
        this.setCmdId(1);
        // Six bytes: the id, a 4-byte time and the offset byte.
        this.setPayloadLength(6);
        this.setDate();
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data
            mEcos.writeByte(this.getCmdId());
            mEcos.writeIntCorrect(this.mTimeLocal);
            mEcos.writeByte(this.mTimezoneOffset);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encodePayload() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(this.mTimeLocal);
            dos.writeByte(this.mTimezoneOffset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public void setDate(){
        TimeZone tz = TimeZone.getDefault();

        // get the current instance of the calender
        Calendar calendar = Calendar.getInstance();

        // set the current time in milli second
        long currentTime = calendar.getTimeInMillis();

        // Example: a +5:30 offset is 19800 s, giving 19800/60/30 = 11 half-hours, and mTimeLocal
        // becomes UTC seconds plus 19800. Integer division truncates any offset that is not a
        // whole number of half-hours.
        int timezone = tz.getOffset(currentTime) / 1000;
        this.mTimezoneOffset = (byte)(timezone / 60 / 30); // in half-hour
        // format the time date
        this.mTimeLocal = (int)(currentTime/1000) + timezone;

    }

    public void binaryDataReceived(final byte[] binData) {
        Log.d(TAG, "binary data received (from SetDateMsg)");
    }
}
