/*
 * Requests a hardware status report and unpacks the reply into mHwReportData. The request is the
 * command id plus one channel byte, which gives a payload length of 2. A reply with id 133 (-123
 * signed) is read field by field in wire order. Two packed status bytes are then split into
 * boolean flags, and a trailing temperature byte is read only when the length allows it.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.HWReportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqHwReport extends ProtocolMsg {
	public final static String TAG = ReqHwReport.class.getSimpleName();

	public HWReportData mHwReportData = new HWReportData();
	
	/**
	 * This value is sent after the command id, and 2 is the default channel.
	 */
	public byte mReportChanel = 2;
	
	public ReqHwReport() {
		setCmdId(7);
		setPayloadLength(2);
	}

	public HWReportData getRspData() {
		return mHwReportData;
	}
	
	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			mEcos.writeByte(getCmdId());
			mEcos.writeByte(mReportChanel);
			
			if(true == mUseChecksum) {
				byte checksum = getChecksum8();
				mEcos.writeByte(checksum);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void enableChecksum(boolean value) {
		this.mUseChecksum = value;
	}

	public void decodeMessageResponse (byte []buffer) {
		mBais = new ByteArrayInputStream(buffer);
		mEcis = new EndianCorrectInputStream(mBais, false);
		
		try {
			// The length is read as a signed short, so lengths over 32767 would fail the >= check.
			short msgLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			// response id 133 as signed byte
			if((msgLen >= HWReportData.HWREPORT_MSG_LEN) && (-123 == msgId)) {

				// The first 8 data bytes are the IMSI in BCD form, converted to a string before
				// being stored.
				byte []raw = new byte[8];
				mEcis.read(raw, 0, raw.length);
				mHwReportData.setIMSI(HWReportData.imsiBcdToString(raw));
				
				// The status bytes are kept as raw values here and split into flags only after
				// every field has been read. The reads must follow wire order exactly.
				byte hwStatus = mEcis.readByte();
				mHwReportData.setBatteryLevelPercent(mEcis.readByte());
				mHwReportData.setBatteryVoltage(mEcis.readShortCorrect());
				// Counts and sizes use the stream's Correct readers, so each is 2 or 4 bytes as
				// written.
				mHwReportData.setPositionLogCount(mEcis.readIntCorrect());
				mHwReportData.setAccelerometerLogCount(mEcis.readShortCorrect());
				mHwReportData.setAmbientLightLogCount(mEcis.readShortCorrect());
				mHwReportData.setTemperatureLogCount(mEcis.readShortCorrect());
				mHwReportData.setErrorLogSize(mEcis.readIntCorrect());
				mHwReportData.setExtErrorLogSize(mEcis.readIntCorrect());
				byte alertStatus = mEcis.readByte();
				
				// Bits 0 to 6 of hwStatus map to the flags below; bit 7 is not read.
				mHwReportData.setHwStatus_charging((hwStatus & (1 << 0)) != 0);
				mHwReportData.setHwStatus_fullyCharged((hwStatus & (1 << 1)) != 0);
				mHwReportData.setHwStatus_battLow((hwStatus & (1 << 2)) != 0);
				mHwReportData.setHwStatus_battCriticalLow((hwStatus & (1 << 3)) != 0);
				mHwReportData.setHwStatus_systemStartup((hwStatus & (1 << 4)) != 0);
				mHwReportData.setHwStatus_systemShutdownUser((hwStatus & (1 << 5)) != 0);
				mHwReportData.setHwStatus_systemShutdownAuto((hwStatus & (1 << 6)) != 0);
				
				mHwReportData.setAlertFlag_fallOff((alertStatus & (1 << 0)) != 0);
				// Bit 2 is the low-temperature alert and bit 1 the high one, despite the line
				// order. Bit 4 sets a hardware-status setter, and bits 6 and 7 are not read.
				mHwReportData.setAlertFlag_tempAlertLO((alertStatus & (1 << 2)) != 0);
				mHwReportData.setAlertFlag_tempAlertHI((alertStatus & (1 << 1)) != 0);
				mHwReportData.setAlertFlag_wakeupSMS((alertStatus & (1 << 3)) != 0);
				mHwReportData.setAlertFlag_tempAlert((alertStatus & (1 << 5)) != 0);
				mHwReportData.setHwStatus_clipMountedState((alertStatus & (1 << 4)) != 0);
				
				// optional temperature byte
				if(msgLen >= 33) {
					byte temperature = mEcis.readByte();
					mHwReportData.setTemperature(temperature);
				}
				
				Log.d(TAG, "imsi: " + mHwReportData.getIMSI() + ". Hw status: " + hwStatus + " alertstatus: " + alertStatus);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
