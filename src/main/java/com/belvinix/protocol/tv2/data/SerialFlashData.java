/*
 * Collects bytes into one buffer through appendToByte, which either extends the current data or
 * replaces it.
 */
package com.belvinix.protocol.tv2.data;

import java.util.Arrays;

public class SerialFlashData {

	public byte[] mData;

	/**
	 * Returns pSrc followed by pDst, or only a copy of pDst when pSrc is null or pDoForce is set;
	 * [1,2] and [3] give [1,2,3], or [3] if forced.
	 */
	public static byte[] appendToByte(byte[] pSrc, byte[] pDst, boolean pDoForce) {
		byte[] res = null;

		// A null or empty pDst yields null, so calling addData with empty input drops all
		// collected data.
		if ((pDst == null) || (pDst.length == 0))
			return null;

		if((pSrc != null) && !pDoForce) {
			byte[]tmpSrc = pSrc;
			byte[]tmpDst = pDst;
			res = new byte[tmpSrc.length+tmpDst.length];
			System.arraycopy(tmpSrc,0,res,0,tmpSrc.length);
			System.arraycopy(tmpDst,0,res,tmpSrc.length,tmpDst.length);
		} else {
			res = Arrays.copyOf(pDst, pDst.length);
		}
		return res;
	}

	public void addData(byte[] pData, boolean pDoForce) {
		this.mData = appendToByte(mData, pData, pDoForce);
	}

	public void clear() {
		mData = null;
	}

	public byte[] getData() {
		return mData;
	}
	public int getDataLen() {
		int len = 0;
		if(mData != null) {
			len = mData.length;
		}
		return len;
	}

}
