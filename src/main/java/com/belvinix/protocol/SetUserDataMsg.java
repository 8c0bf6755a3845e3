/*
 * Sends command 3 with a user-data block and an optional name. mUserData holds ten fixed bytes,
 * with the goal at indexes 8 and 9. When a name is present, index 10 holds its length and the
 * bytes after it hold its characters, each mapped by SetDisplayMsg.encodeCharacter. setName trims
 * and sizes the name and setGoal stores the goal. encodeMessage then writes the header, the id and
 * either 10 or 11 plus the name length bytes.
 */
package com.belvinix.protocol;

import android.util.Log;

import java.io.IOException;
import java.text.Normalizer;

public class SetUserDataMsg extends ProtocolMsg {

    public static final String TAG = SetUserDataMsg.class.getSimpleName();

    public final int MAX_NAME_LEN = 20;
    public final int mConfigLength = 10;

    public byte[] mUserData;
    public String mName;


    public SetUserDataMsg() {
        this.setCmdId(3);
        this.setPayloadLength(mConfigLength+1);
        this.setUserData();
    }

    private void setUserData() {
        // Matches the constructor's length. The 32-byte buffer fits 11 bytes plus a name of up to
        // 20 characters.
        this.setPayloadLength(1 + mConfigLength);
        mUserData = new byte[32];

        mUserData[0] = 0;
        mUserData[1] = 0;
        mUserData[2] = 0;
        mUserData[3] = 0;
        mUserData[4] = 0;
        mUserData[5] = 0;
        mUserData[6] = 0;
        mUserData[7] = 0;
        // goal low byte
        mUserData[8] = 0;
        // goal high byte
        mUserData[9] = 0;
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();
            //add payload data
            mEcos.writeByte(this.getCmdId());
            if(mName != null && mName.length()>0)
            {
                int len = mName.length();
                String name = mName;
                try{
                    // Upper-casing and decomposing strip accents, so "é" becomes "E" once
                    // non-ASCII marks are removed.
                    name = Normalizer.normalize(mName.toUpperCase(), Normalizer.Form.NFD);
                    byte[] nameInBytes = name.replaceAll("[^\\p{ASCII}]", "").getBytes();
                    mUserData[10] = (byte)len;
                    for(int i=0; i<len; i++) {
                        char c = (char)nameInBytes[i];
                        mUserData[10+1+i] = (byte)SetDisplayMsg.encodeCharacter(c);
                    }
                    // Example: a 5-character name gives 1+10+5+1 = 17, matching the id plus the
                    // 11+5 bytes written next.
                    setPayloadLength(1 + mConfigLength + len + 1); //payload length: default msgHeader + username length
                    mEcos.write(mUserData,0,11+len);
                } catch(NullPointerException e){
                    Log.i(TAG, e.getStackTrace().toString());
                    mName = null;
                    setPayloadLength(10);
                    Log.i(TAG, "not transferring name.");
                }
            } else{
                // Without a name, the length is the id plus ten, and only indexes 0 to 9 are
                // written.
                setPayloadLength(1 + mConfigLength); //payload length: cmd id + user data
                //write all but name
                mEcos.write(mUserData,0,10);

            }
        } catch (IOException e) {
             e.printStackTrace();
        }

    }

    public void setName(final String name) {
        // Characters with no ASCII form are dropped here, so the length below matches the encoded name.
        mName = name == null ? null : Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        if(mName != null && mName.length() > 0) {
            // Example: a 25-character name is cut to 20 and sets the length to 1+10+20+1 = 32.
            int nameLen = Math.min(mName.length(), MAX_NAME_LEN);
            mName = mName.substring(0, nameLen);
            this.setPayloadLength(1 + mConfigLength + nameLen + 1);
            Log.i(TAG, mName);
        } else {
            mName = null;
            this.setPayloadLength(1+10);
        }
    }

    public void setGoal(final int goal) {
        // Stored little-endian, so goal 1000 (0x03E8) puts 0xE8 at index 8 and 0x03 at index 9.
        // Bits above 16 are dropped.
        mUserData[8] = (byte)(goal & 0xFF);
        mUserData[9] = (byte)((goal >> 8) & 0xFF);
    }
}
