/*
 * Holds the bytes sent and the response received for one exchange; addResp grows the response as
 * chunks arrive.
 */
package com.belvinix.protocol.tv2.data;

public class RawData {
	public byte[] mResp = null;
	public byte[] mSend = null;
	/**
	 * The first chunk is stored by reference; later chunks are copied after it into a new array,
	 * so 3 bytes plus 2 gives 5, and a null chunk is skipped.
	 */
	public void addResp(byte[] pData) {
		if (mResp == null)
			putResp(pData);
		else {
			if (pData != null) {
				int l = mResp.length + pData.length;
				byte[] tmpBuf = new byte[l];
				System.arraycopy(mResp, 0, tmpBuf, 0, mResp.length);
				System.arraycopy(pData, 0, tmpBuf, mResp.length, pData.length);
				mResp = tmpBuf;
			}
		}
	}

	public byte[] getResp() {
		return mResp;
	}
	public byte[] getSend() {
		return mSend;
	}
	public void putResp(byte[] pData) {
		mResp = pData;
	}
	public void putSend(byte[] pData) {
		mSend = pData;
	}
}
