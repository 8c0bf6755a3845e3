/*
 * Builds the identification request, whose payload is only the command byte, and parses the
 * device's identification reply into one IDReportData. A caller calls encodeMessage, passes the
 * reply bytes to decodeMessageResponse, then reads the result through getRspData.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.IDReportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqIDReport extends ProtocolMsg {
    
    public static final String TAG = ReqIDReport.class.getSimpleName();
    
    /**
     * Created once and refilled by each accepted reply, so getRspData returns this same instance
     * every time.
     */
    public IDReportData mIdReport = new IDReportData();


    public ReqIDReport() {    

        setCmdId(1);
        // Payload length 1 counts the single command byte that encodeMessage writes.
        setPayloadLength(1);
    }

    public void decodeMessageResponse(byte[] msgStream) {

        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);

            // The body is parsed only when the payload length equals IDREPORT_MSG_LEN exactly and
            // the id byte is -127 (0x81 as a signed byte); any other reply leaves mIdReport with
            // its earlier values.
            if((IDReportData.IDREPORT_MSG_LEN == msgLengthPayload) && (-127 == msgId)) {
                byte[] sn = new byte[8];
                byte[] hw = new byte[8];
                byte[] fw = new byte[8];
                // Serial, hardware and firmware fields are fixed 8-byte blocks read back to back,
                // followed by one encryption-mode byte; each block becomes a String in the
                // platform default charset, padding bytes included.
                mEcis.read(sn, 0, sn.length);
                mEcis.read(hw, 0, hw.length);
                mEcis.read(fw, 0, fw.length);

                byte encryptionMode = mEcis.readByte();
                mIdReport.setSerialNumber(new String(sn));
                mIdReport.setHwVersion(new String(hw));
                mIdReport.setFwVersion(new String(fw));
                mIdReport.setEncryptionMode(encryptionMode);
                Log.d(TAG, "serial: " + mIdReport.getSerialNumber() + ". Hw version: " + mIdReport.getHwVersion() +
                        " Fw version: " + mIdReport.getFwVersion() + " encyption: " + mIdReport.getEncryptionMode());
            }

        } catch (IOException e) {
            // Read errors are only printed, and the method returns normally.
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
            
            // When enabled, the checksum byte is written after every payload byte.
            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public IDReportData getRspData() {
        return mIdReport;
    }

}
