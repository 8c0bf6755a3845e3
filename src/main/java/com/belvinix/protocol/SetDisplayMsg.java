/*
 * Sends command 9 carrying a text message, each character mapped to a small code by
 * encodeCharacter, optionally followed by an icon. A setMsgString overload must run before
 * encodeMessage, so that mMessage is set and the payload length matches the bytes written.
 */
package com.belvinix.protocol;

import android.util.Log;

import com.belvinix.protocol.data.DisplayMessageData;

import java.io.IOException;

public class SetDisplayMsg extends ProtocolMsg {

    public static final String TAG = SetDisplayMsg.class.getSimpleName();

    public String mMessage;
    public boolean mHasIcon = false;
    public long[] mIcon;


    public SetDisplayMsg() {
        this.setCmdId(9);
        this.setPayloadLength(6);
    }

    public void encodeMessage() {
        try {
            this.encodeHeader();

            // add payload
            mEcos.writeByte(this.getCmdId());

            for(int i=0; i<mMessage.length(); i++) {
                char c = mMessage.charAt(i);
                // writeByte keeps only the low 8 bits of the mapped char.
                char myc = encodeCharacter(c);
                mEcos.writeByte(myc);
            }
            // An icon follows the text, one 4-byte row per entry.
            if (mHasIcon) {
                for (long row : mIcon) {
                    // The cast keeps the low 32 bits of each row.
                    mEcos.writeIntCorrect((int) row);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] encodeMsgString() {
        return new byte[this.mMessage.length()];
    }

    public static char encodeCharacter(char c) {
        // Digits map to 0-9 and letters, after upper-casing, to 10-35, so 'b' gives 11. Any other
        // character keeps the '$' default.
        char res = '$';

        c = Character.toUpperCase(c);

        if(c >= '0' && c <= '9') {
            res = (char)(c - '0');
        }
        else if(c >= 'A' && c <= 'Z') {
            res = (char)(c - 'A' + 10);
        }

        return res;
    }

    public void binaryDataReceived(final byte[] binData){
        Log.d(TAG, "binary data received (from SetDisplayMsg)");
    }

    public void setMsgString(final String msgString) {
        this.mMessage = msgString;
        this.setPayloadLength(1 + this.mMessage.length());
        Log.i(TAG, this.mMessage);
    }

    public void setMsgString(DisplayMessageData displayMessageData) {
        mHasIcon = displayMessageData.hasIcon();
        mIcon = displayMessageData.getIcon();
        this.mMessage = displayMessageData.getMessage();
        // One byte for the id plus one per character, so "HI" gives 3, or 131 with an icon.
        int payloadLength = 1 + this.mMessage.length();
        // An icon adds its 32 rows of 4 bytes, 128 bytes, to the length.
        if(mHasIcon) payloadLength += 128;
        this.setPayloadLength(payloadLength);
        Log.i(TAG, this.mMessage);
    }
}
