/*
 * Sends command 21 with one flag byte, 1 when mGoDfu is set and 0 otherwise. setMsgValue copies
 * the flag from SetDfuModeData, and a null argument keeps the current value, which starts as
 * false.
 */
package com.belvinix.protocol;

import android.util.Log;

import com.belvinix.protocol.data.SetDfuModeData;

import java.io.IOException;

public class SetDfuModeDataMsg extends ProtocolMsg {
    public static final String TAG = SetDfuModeDataMsg.class.getSimpleName();

    public boolean mGoDfu = false;


    public SetDfuModeDataMsg() {
        this.setCmdId(21);
        this.setPayloadLength(2);
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data here
            mEcos.writeByte(this.getCmdId());
            mEcos.writeByte(mGoDfu ? 1 : 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMsgValue(SetDfuModeData config) {
        if(config != null) {
            mGoDfu = config.isGoDfu();
        }
        Log.i(TAG, "goDfu: " + mGoDfu);
    }
}
