/*
 * Requests the device's date with command 2 and turns the reply into the DateData held in
 * mDateData. The reply carries a seconds count plus a timezone byte in half-hour steps. Decoding
 * subtracts the zone offset and, if daylight time applies at that instant, one more hour. It then
 * stores the date together with the adjusted default TimeZone.
 */
package com.belvinix.protocol;

import android.util.Log;

import com.belvinix.protocol.data.DateData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

public class GetDateMsg extends ProtocolMsg {
    public static final String TAG = GetDateMsg.class.getSimpleName();

    public DateData mDateData = new DateData();

    public GetDateMsg() {
        this.setCmdId(2);
        this.setPayloadLength(1);
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data here
            mEcos.writeByte(this.getCmdId());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean decodeMessageResponse(final byte[] msgData) {
        boolean mHeaderOK = true;
        mBais = new ByteArrayInputStream(msgData);
        mEcis = new EndianCorrectInputStream(this.mBais, false);
        try {
            short payloadLength = this.mEcis.readShortCorrect();
            int date = mEcis.readIntCorrect();
            byte timezone = mEcis.readByte();
            Log.d(TAG, "GetDateMsg decoded: " + date + ", timezone: " + timezone);

            // Example: timezone byte 4 gives 4*30*60 = 7200 s, so a device value of 10000 becomes
            // (10000-7200)*1000 = 2800000 ms.
            int offset = timezone * 30 * 60;
            long dateInMs = (date - offset) * 1000L;
            Date newDate = new Date(dateInMs);
            //also correct for daylight savings
            TimeZone curTimezone = TimeZone.getDefault();
            // The raw offset is set on the zone object obtained from getDefault, and that same
            // object is attached to the stored date below.
            curTimezone.setRawOffset(offset * 1000);
            if(curTimezone.inDaylightTime(newDate)){
                //decrease daylight savings offset
                newDate.setTime(dateInMs - 1000*3600);
            }
            mDateData.setTimezoneOffset(offset);
            mDateData.getDate().setTime(newDate);
            mDateData.getDate().setTimeZone(curTimezone);
        } catch(IOException e) {
            e.printStackTrace();
        }

        // Always true here. A read failure is only printed.
        return mHeaderOK;
    }

    public void binaryDataReceived(final byte[] binData) {
        Log.d(TAG, "binary data received (from GetDateMsg)");
    }

    public DateData getmDateData() {
        return mDateData;
    }
}
