/*
 * Requests a window of one device configuration section and stores the returned bytes. The request
 * carries a section byte, a 2-byte offset and a 2-byte size after the command id: 1+1+2+2 bytes,
 * which matches the payload length of 6. setConfigurationSection must be called before
 * encodeMessage for anything other than section 2 at offset 0 with size 0. A reply with id 130
 * (-126 signed) has everything after its id passed to mConfigData.
 */
package com.belvinix.protocol.tv2;

import android.util.Log;

import com.belvinix.protocol.EndianCorrectInputStream;
import com.belvinix.protocol.ProtocolMsg;
import com.belvinix.protocol.tv2.data.SerialFlashData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ReqDeviceConfiguration extends ProtocolMsg {
	public final static String TAG = ReqDeviceConfiguration.class.getSimpleName();

   /**
    * Section ids go on the wire as a single byte; the setter accepts values from 0x01 to 0x12.
    */
   public static final int CONFIG_SECTION_SYSTEM = 0x01;

   public static final int CONFIG_SECTION_OPERATION_PARAMS = 0x02;

   public static final int CONFIG_SECTION_PARAMS_GSM = 0x03;
   public static final int CONFIG_SECTION_PARAMS_GPS = 0x04;
   public static final int CONFIG_SECTION_PARAMS_GEOFENCE = 0x05;
   public static final int CONFIG_SECTION_PARAMS_ACCELEROMETER = 0x06;
   public static final int CONFIG_SECTION_PARAMS_TEMPERATURE = 0x07;
   public static final int CONFIG_SECTION_PARAMS_BATTERY = 0x09;

   public static final int CONFIG_SECTION_SUB1_1_POSDET_MOVING = 0x0A;
   public static final int CONFIG_SECTION_SUB1_2_POSDET_STATIONARY = 0x0B;
   public static final int CONFIG_SECTION_SUB1_3_GSMTHRESHOLDS = 0x0C;
   public static final int CONFIG_SECTION_SUB1_4_ZONE_DEFAULT = 0x0D;
   public static final int CONFIG_SECTION_SUB1_5_ZONE_SAFE_HOME = 0x0E;
   public static final int CONFIG_SECTION_SUB1_6_ZONE_SAFE = 0x0F;
   public static final int CONFIG_SECTION_SUB1_7_ZONE_HOME = 0x10;
   public static final int CONFIG_SECTION_SUB1_8_ZONE_ME = 0x11;
   public static final int CONFIG_SECTION_PARAMS_NFC = 0x12;
	
   /**
    * Section 2 is the default used when no valid section has been set.
    */
   public int mConfigSection = CONFIG_SECTION_OPERATION_PARAMS;
   public short mConfigSectionOffset = 0;
   public short mDataSize = 0;
   
   public SerialFlashData mConfigData = new SerialFlashData();
	
	public ReqDeviceConfiguration() {
		setCmdId(2);
		setPayloadLength(6);
	}
	
	// an out of range section keeps the previous one
	public void setConfigurationSection(int configurationSection, short offset, short dataSize) {
		// The range 1 to 18 is the same as 0x01 to 0x12, so value 8 is accepted even though no
		// constant names it.
		if(configurationSection >= 1 && configurationSection <= 18) {
			this.mConfigSection = configurationSection;
		}
		// Offset and size are always stored, even when the section value was rejected.
		this.mConfigSectionOffset = offset;
		this.mDataSize = dataSize;
	}
	
	public SerialFlashData getRspData() {
		return mConfigData;
	}

	@Override
	public void encodeMessage() {
		try {
			encodeHeader();
			
			mEcos.writeByte(getCmdId());
			// writeByte(int) sends only the low 8 bits of the section id.
			mEcos.writeByte(mConfigSection);
			mEcos.writeShortCorrect(mConfigSectionOffset);
			mEcos.writeShortCorrect(mDataSize);
			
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
			// A signed short turns lengths above 32767 negative, and those fail the msgLen > 3
			// test.
			short msgLen = mEcis.readShortCorrect();
			Log.d(TAG, "msg length (total): " + buffer.length + ", payload length: " + msgLen);
			
			byte msgId = mEcis.readByte();
			Log.d(TAG, "msgId: " + msgId);
			
			// response id 130 as signed byte; everything after the msgId is config data
			if((msgLen > 3) && (-126 == msgId)) {
				// msgLen counts the msgId byte, so a msgLen of 17 yields 16 config bytes. The > 3
				// test requires at least 3 data bytes.
				int configDataLen = msgLen - 1;
				byte []configData = new byte[configDataLen];
				
				mEcis.read(configData, 0, configData.length);
				
				mConfigData.addData(configData, false);
				
				Log.d(TAG, "config data received: " + msgLen);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
