/*
 * Holds a general acknowledge reply: the id of the message it answers and its completion code.
 */
package com.belvinix.protocol.tv2.data;

public class GeneralAckData {

	public static final int GENERAL_ACK_MSG_LEN = 3;

	/**
	 * Until a decoder stores an acknowledge, getMsgCode returns -1.
	 */
	public byte mMsgCode = -1; // by default set to invalid msg id
	public byte mCompletionCode = 0;

	public byte getCompletionCode() {
		return mCompletionCode;
	}

	public byte getMsgCode() {
		return mMsgCode;
	}

	public void setCompletionCode(byte completionCode) {
		mCompletionCode = completionCode;
	}

	public void setMsgCode(byte msgCode) {
		mMsgCode = msgCode;
	}
}
