/*
 * Carries one flag that is true by default, so the no-argument constructor leaves mGoDfu true.
 */
package com.belvinix.protocol.data;

public class SetDfuModeData extends ProtocolData {

    public boolean mGoDfu = true;

    public SetDfuModeData() {

    }

    public boolean isGoDfu() {
        return mGoDfu;
    }

    public void setGoDfu(boolean goDfu) {
        mGoDfu = goDfu;
    }

    public SetDfuModeData(boolean goDfu) {
        mGoDfu = goDfu;
    }
}
