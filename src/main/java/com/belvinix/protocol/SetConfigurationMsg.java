/*
 * Builds command 5 with a 17-byte configuration block filled with fixed defaults. setDisplayModes
 * can rewrite the display-mode byte before encodeMessage writes the header, the id and all 17
 * bytes.
 */
package com.belvinix.protocol;

import com.belvinix.protocol.data.ConfigurationData;

import java.io.IOException;

public class SetConfigurationMsg extends ProtocolMsg {
    @SuppressWarnings("unused")
    public static final String TAG = SetConfigurationMsg.class.getSimpleName();

    public final int mConfigLength = 17;
    public byte[] mConfig;

    public SetConfigurationMsg() {
        this.setCmdId(5);
        // Length 18: the command id plus the 17 config bytes.
        this.setPayloadLength(mConfigLength+1);
        setDefaultConfig();
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload here
            mEcos.writeByte(this.getCmdId());
            mEcos.write(mConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setDefaultConfig() {
        // Only indexes 0 to 9 are set here. Indexes 10 to 16 stay zero from array creation.
        mConfig = new byte[mConfigLength];
        mConfig[0] = 0x02;

        mConfig[1] = 100;
        mConfig[2] = 50;
        mConfig[3] = (byte) 0xFF;
        mConfig[4] = 40;
        mConfig[5] = 0;
        mConfig[6] = 0;
        mConfig[7] = 0x06;

        mConfig[8] = 0x01;
        // display modes: time mode only
        mConfig[9] = 0x01;
    }

    public void setDisplayModes(ConfigurationData data) {
        // Each flag sets or clears its own bit, starting from the time-mode bit. For example, time
        // and calories enabled gives 0x01|0x08 = 0x09. Bit 0x20 is never set.
        byte modes = (byte) (data.isTimeModeEnable() ? 0x01 : 0x00);
        modes = (byte) (data.isStepsModeEnable() ? modes | 0x02 : modes & ~0x02);
        modes = (byte) (data.isDistanceModeEnable() ? modes | 0x04 : modes & ~0x04);
        modes = (byte) (data.isCaloriesModeEnable() ? modes | 0x08 : modes & ~0x08);
        modes = (byte) (data.isActivityTimeModeEnable() ? modes | 0x10 : modes & ~0x10);
        modes = (byte) (data.isDisplayNameModeEnable() ? modes | 0x40 : modes & ~0x40);
        mConfig[9] = modes;
    }
}
