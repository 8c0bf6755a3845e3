/*
 * Sends command 22 with one flag byte, where bit 0 is FLAG_START and bit 1 is FLAG_CLEAR. The
 * constructor leaves both bits off through setStopConfig(false). setStartConfig or setStopConfig
 * rewrite the byte before encodeMessage writes it after the id.
 */
package com.belvinix.protocol;

import java.io.IOException;

public class SetRawAccelerometerConfigMsg extends ProtocolMsg {

    public static final String TAG = SetRawAccelerometerConfigMsg.class.getSimpleName();

    public static final byte FLAG_START = 0x01;
    public static final byte FLAG_CLEAR = 0x02;

    public static final byte FLAG_START_POS = 0x00;
    public static final byte FLAG_CLEAR_POS = 0x01;
    public final int mConfigLength = 1;
    public byte[] mConfig;

    public SetRawAccelerometerConfigMsg() {
        this.setCmdId(22);
        this.setPayloadLength(mConfigLength + 1);
        mConfig = new byte[mConfigLength];
        setStopConfig(false);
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

    public void setStartConfig(boolean clearOld) {
        // Example: setStartConfig(true) gives 0x03, and setStopConfig(true) gives 0x02.
        mConfig[0] = FLAG_START;
        mConfig[0] |=  (true == clearOld) ? FLAG_CLEAR : 0x00;
    }

    public void setStopConfig(boolean clearOld) {
        mConfig[0] = 0x00;
        mConfig[0] |=  (true == clearOld) ? FLAG_CLEAR : 0x00;
    }
}
