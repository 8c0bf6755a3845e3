/*
 * Sends a one-byte request with command id 6 and parses the device's reply into a
 * ConfigurationData object. encodeMessage writes the inherited 2-byte length header (payload
 * length 1) and then the id into mEcos. decodeMessageResopnse reads the reply in order from a
 * fresh stream, so each field must be read in its exact wire position. Bit fields in the first
 * byte and in a later display-mode byte become labels and flags, and the remaining bytes become
 * unsigned thresholds, a timestamp and advertising settings. The parsed result stays in
 * configData, which getConfigData returns.
 */
package com.belvinix.protocol;

import com.belvinix.protocol.data.ConfigurationData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.TimeZone;

public class GetConfigurationMsg extends ProtocolMsg {

    @SuppressWarnings("unused")
    public static final String TAG = GetConfigurationMsg.class.getSimpleName();

    public final int mConfigLength = 18;
    public byte[] mConfig;

    /**
     * Created once per message and filled in place by each decode, so a second decode overwrites
     * the same object.
     */
    public ConfigurationData configData = new ConfigurationData();


    public GetConfigurationMsg() {
        this.setCmdId(6);
        this.setPayloadLength(1);
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload here
            mEcos.writeByte(this.getCmdId());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects no command byte in the reply. It holds a 2-byte length followed by 17 bytes of
     * fields: 1 flag byte, 7 single-byte values, a 4-byte time, 1 interval byte, a 2-byte
     * duration, 1 power byte and 1 mode byte.
     */
    public void decodeMessageResopnse(final byte[] msgData) {
        mBais = new ByteArrayInputStream(msgData);
        mEcis = new EndianCorrectInputStream(this.mBais, false);
        try {
            short payloadLength = this.mEcis.readShortCorrect();

            // Bit 0 selects units, bit 1 the time format, bit 2 test mode, bits 3-4 the mode and
            // bit 7 the assignment. Bits 5 and 6 are not read.
            byte config = this.mEcis.readByte();
            if( (config & 0x01) == 0) {
                configData.setUnit("Metric");
            }
            else {
                configData.setUnit("Imperial");
            }
            if( (config & 0x02) == 0) {
                configData.setTimeFormat("12 hours");
            }
            else {
                configData.setTimeFormat("24 hours");
            }
            if( (config & 0x04) == 0) {
                configData.setTestMode("Test Mode disabled");
            }
            else {
                configData.setTestMode("Test Mode enabled");
            }

            // mode is stored in bits 3-4
            int modeMask = (config & 0x18);
            // Example: config 0x10 masks to 0x10 and shifts to 2, giving Viewer Mode. 0x18 shifts
            // to 3 and falls through to Unknown Mode.
            int modeShift = modeMask >> 3;
            if(modeShift == 0) {
                configData.setMode("Time Mode");
            } else if(modeShift == 1) {
                configData.setMode("Sleep Mode");
            } else if(modeShift == 2) {
                configData.setMode("Viewer Mode");
            } else {
                configData.setMode("Unknown Mode");
            }

            if( (config & 0x80) == 0) {
                configData.setAssigned("available");
            }
            else {
                configData.setAssigned("assigned");
            }

            // Masking with 0xff reads each value as unsigned, so the byte 0xC8 becomes 200 rather
            // than -56.
            configData.setStepUpThr(mEcis.readByte() & 0xff);
            configData.setStepLowThr(mEcis.readByte() & 0xff);
            configData.setStepDebounce(mEcis.readByte() & 0xff);

            configData.setSleepUpThr(mEcis.readByte() & 0xff);
            configData.setSleepLowThr(mEcis.readByte() & 0xff);
            configData.setSleepDebounce(mEcis.readByte() & 0xff);

            configData.setMaxStep(mEcis.readByte() & 0xff);

            //read int (date in seconds) then calc according to timezone
            long date = ((long)mEcis.readIntCorrect()) * 1000;
            // The seconds are widened to long before multiplying by 1000, so large values don't
            // overflow int. Subtracting the default zone's offset at that instant moves the value
            // back by the local offset. For example, a +3600000 ms offset turns a device value of
            // 7200 s into 3600000 ms.
            int timezoneOffset = TimeZone.getDefault().getOffset(date);
            configData.getLastSleepTime().setTimeInMillis(date-timezoneOffset);
            // The interval is stored in sixteenths, so a raw byte of 32 gives 2.0.
            float advInterval = (float)(mEcis.readByte() & 0xff)/16;
            configData.setAdvInterval(advInterval);


            // The duration is a 2-byte field read as unsigned, from 0 to 65535.
            configData.setAdvDuration(this.mEcis.readShortCorrect() & 0xffff);
            configData.setTransmissionPower(this.mEcis.readByte() & 0xff);

            // display mode enable bits
            config = this.mEcis.readByte();
            // Bits 0 to 4 of the second flag byte map onto five enable flags. Bits 5 to 7 are not
            // read here.
            if( (config & 0x01) == 0) {
                configData.setTimeModeEnable(false);
            }
            else {
                configData.setTimeModeEnable(true);
            }
            if( (config & 0x02) == 0) {
                configData.setStepsModeEnable(false);
            }
            else {
                configData.setStepsModeEnable(true);
            }
            if( (config & 0x04) == 0) {
                configData.setDistanceModeEnable(false);
            }
            else {
                configData.setDistanceModeEnable(true);
            }

            if( (config & 0x08) == 0) {
                configData.setCaloriesModeEnable(false);
            }
            else {
                configData.setCaloriesModeEnable(true);
            }
            if( (config & 0x10) == 0) {
                configData.setActivityTimeModeEnable(false);
            }
            else {
                configData.setActivityTimeModeEnable(true);
            }
        } catch (IOException e) {
            // On a read failure the trace is printed, and configData keeps whatever fields were
            // set before the failure.
            e.printStackTrace();
        }
    }

    public ConfigurationData getConfigData(){
        return this.configData;
    }

}
