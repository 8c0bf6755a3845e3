/*
 * Builds the network report request and parses the reply into a NetworkReportData. The reply has a
 * fixed part (timestamp, GSM status, serving-cell identifiers and signal) followed by a variable
 * number of neighbour-cell records. The number of records is not sent; it is derived from the
 * payload length.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.NeighborCellInfo;
import com.belvinix.protocol.tv2.data.NetworkReportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqNetworkReport extends ProtocolMsg {

    public static final String TAG = ReqNetworkReport.class.getSimpleName();
    public NetworkReportData mNwReportData = new NetworkReportData();
    /**
     * Sent as the second payload byte, after the command id.
     */
    public byte mReportChanel = 2;

    public ReqNetworkReport() {

        setCmdId(6);
        // Payload length 2 counts the command byte plus the report channel byte.
        setPayloadLength(2);
    }
    
    public void decodeMessageResponse(byte[] msgStream) {
        mBais = new ByteArrayInputStream(msgStream);
        mEcis = new EndianCorrectInputStream(mBais, false);

        try {
            // Read as a signed short, so a length above 32767 comes out negative and fails the
            // checks below.
            short msgLengthPayload = mEcis.readShortCorrect();
            Log.d(TAG, "msg length (total): " + msgStream.length + ", payload length: " + msgLengthPayload);
            byte msgId = mEcis.readByte();
            Log.d(TAG, "msgId: " + msgId);
            short neighbourCnt = 0;
            if(NetworkReportData.NETWORKREPORT_MSG_LEN <= msgLengthPayload) {
                // The bytes beyond the fixed part are divided into whole neighbour records, and a
                // partial record is dropped by integer division. For example, with a record size
                // of 6, 14 extra bytes give 2 neighbours and 2 ignored bytes.
                neighbourCnt = (short)((msgLengthPayload - NetworkReportData.NETWORKREPORT_MSG_LEN) / NeighborCellInfo.NEIGHBORCELLINFO_SIZE);
            }

            // The reply is accepted only with id -124 and at least the fixed length; otherwise
            // nothing in mNwReportData changes.
            if((NetworkReportData.NETWORKREPORT_MSG_LEN <= msgLengthPayload) && (-124 == msgId)) {

                byte[] time = new byte[6];
                mEcis.read(time, 0, time.length);

                // The first timestamp byte is a year offset added to 2000; the other five bytes
                // are passed through unchanged.
                mNwReportData.setTimestamp(time[0] + 2000, time[1], time[2], time[3], time[4], time[5]);

                byte gsmStatusFlags = mEcis.readByte();
                mNwReportData.setGsmStatusFlags(gsmStatusFlags);

                // The order of these reads is the wire order: flags, MCC, MNC, LAC, CID and ARFCN
                // as shorts, then BSIC and serving RSSI as bytes.
                short mcc = mEcis.readShortCorrect();
                mNwReportData.setMcc(mcc);
                short mnc = mEcis.readShortCorrect();
                mNwReportData.setMnc(mnc);

                short lac = mEcis.readShortCorrect();
                mNwReportData.setLac(lac);
                short cid = mEcis.readShortCorrect();
                mNwReportData.setCID(cid);

                short arfcn = mEcis.readShortCorrect();
                mNwReportData.setArfcn(arfcn);

                byte bsic = mEcis.readByte();
                mNwReportData.setBsic(bsic);

                byte rssiserving = mEcis.readByte();
                mNwReportData.setRssiServing(rssiserving);

                // Each pass reads one 6-byte record (CID, ARFCN, BSIC, RSSI) and hands it to
                // mNwReportData.
                while(neighbourCnt > 0) {

                    NeighborCellInfo nci = new NeighborCellInfo();
                    cid = mEcis.readShortCorrect();
                    nci.setCID(cid);
                    arfcn = mEcis.readShortCorrect();
                    nci.setArfcn(arfcn);
                    bsic = mEcis.readByte();
                    nci.setBsic(bsic);
                    byte rssi = mEcis.readByte();
                    nci.setRssi(rssi);
                    mNwReportData.addNeighbourCell(nci);

                    neighbourCnt--;
                }
                Log.d(TAG, "timestamp: " + mNwReportData.getTimestamp() + ". rssiServing: " + mNwReportData.getRssiServing() +
                ". neighborCount: " + mNwReportData.getNeighbours().size());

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
            // The channel byte must follow the command id.
            mEcos.writeByte(mReportChanel);

            if(true == mUseChecksum) {
                mEcos.writeByte(getChecksum8());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public NetworkReportData getRspData() {
        return mNwReportData;
    }
}
