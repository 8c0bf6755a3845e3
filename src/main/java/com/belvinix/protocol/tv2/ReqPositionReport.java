/*
 * Builds the position report request and parses the reply into a PositionReportData. The request
 * carries a report channel and a flag that asks for a new position fix. The reply is a fixed
 * sequence of timestamp, coordinates, motion, accuracy and signal fields, with an optional
 * trailing byte.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.PositionReportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqPositionReport extends ProtocolMsg {

    public static final String TAG = ReqPositionReport.class.getSimpleName();
    public PositionReportData mPosReportData = new PositionReportData();
    /**
     * Written as the second payload byte; defaults to 0.
     */
    public byte mReportChanel = 0;
    /**
     * 1 asks for a new position and 0 does not; setRequestNewPosition keeps it to these two
     * values.
     */
    public byte mGetNewPosition = 0;

    public ReqPositionReport() {
        setCmdId(5);
        // Payload length 3 counts the command, channel and new-position bytes.
        setPayloadLength(3);
    }
    
    public void setRequestNewPosition(boolean get) {
        mGetNewPosition = (true == get) ? (byte)1 : (byte)0;
    } 

    public void decodeMessageResponse(byte[] msgStream) {

        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            // Masking with 65535 turns the signed short into an unsigned 0..65535 length, so a
            // value such as 0xFFFF reads as 65535 rather than -1.
            int msgLengthPayload = mEcis.readShortCorrect() & 65535;
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            // The reply is decoded only when the id is -125 and the payload is at least
            // POSITIONREPORT_MSG_LEN; any other reply leaves mPosReportData unchanged.
            if(PositionReportData.POSITIONREPORT_MSG_LEN <= msgLengthPayload && (-125 == msgId)) {

                byte[] time = new byte[6];
                mEcis.read(time, 0, time.length);

                // The year byte is an offset added to 2000.
                mPosReportData.setTimestamp(time[0] + 2000, time[1], time[2], time[3], time[4], time[5]);
                // Latitude and longitude are 4-byte ints, followed by altitude, speed, direction,
                // position uncertainty and vertical accuracy as shorts, in this order.
                int lat = mEcis.readIntCorrect();
                mPosReportData.setLat(lat);
                int lon = mEcis.readIntCorrect();
                mPosReportData.setLon(lon);
                short alt = mEcis.readShortCorrect();
                mPosReportData.setAltitude(alt);
                short speed = mEcis.readShortCorrect();
                mPosReportData.setSpeed(speed);
                short dir = mEcis.readShortCorrect();
                mPosReportData.setDir(dir);
                short poU = mEcis.readShortCorrect();
                mPosReportData.setPositionUncertainity(poU);
                short vA = mEcis.readShortCorrect();
                mPosReportData.setVerticalAccuracy(vA);

                byte psf = mEcis.readByte();
                mPosReportData.setPositionStatusFlags(psf);

                byte numSv = mEcis.readByte();
                mPosReportData.setNumSv(numSv);

                byte gsmRssi = mEcis.readByte();
                mPosReportData.setGsmRssi(gsmRssi);

                // The four SNR bytes are stored at indices 0 to 3 in arrival order.
                byte snr_0 = mEcis.readByte();
                mPosReportData.setSNR(snr_0, 0);
                byte snr_1 = mEcis.readByte();
                mPosReportData.setSNR(snr_1, 1);
                byte snr_2 = mEcis.readByte();
                mPosReportData.setSNR(snr_2, 2);
                byte snr_3 = mEcis.readByte();
                mPosReportData.setSNR(snr_3, 3);

                // The id byte (1), timestamp (6), lat/lon (8), five shorts (10), three status
                // bytes (3) and four SNR bytes (4) add up to 32, so a 33rd byte carries TTF;
                // shorter replies leave TTF as it was.
                if(33 <= msgLengthPayload) {
                    byte ttf = mEcis.readByte();
                    mPosReportData.setTTF(ttf);
                }

                Log.d(TAG, "timestamp: " + mPosReportData.getTimestamp() + ". lat: " + mPosReportData.getLat() +
                        ". lon: " + mPosReportData.getLon() + ". rssi: " + mPosReportData.getGsmRssi());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void enableChecksum(boolean enable) {
        mUseChecksum = enable;
    }

    @Override
    public void encodeMessage() {
        try {

            encodeHeader();
            mEcos.writeByte(getCmdId());
            mEcos.writeByte(mReportChanel);
            // This byte is written after the channel byte.
            mEcos.writeByte(mGetNewPosition);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    public PositionReportData getRspData() {
        return mPosReportData;
    }
}
