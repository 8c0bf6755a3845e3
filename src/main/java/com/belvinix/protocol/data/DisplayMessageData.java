/*
 * Carries a text message and an optional icon made of longs; only mHasIcon says whether the icon
 * counts, whatever the array holds.
 */
package com.belvinix.protocol.data;

public class DisplayMessageData extends ProtocolData {

	public String mMessage;
	/**
	 * Starts as 32 zero longs; setmIcon replaces the array without checking its length.
	 */
	public long[] mIcon = new long[32];
	public boolean mHasIcon;

	public static final long serialVersionUID = -1441747606199532259L;
	
	public DisplayMessageData(String message)
	{
		this.mMessage = message;
		this.mHasIcon = false;
	}
	
	public long[] getIcon()
	{
		return this.mIcon;
	}
	
	public String getMessage()
	{
		return this.mMessage;
	}
	
	public boolean hasIcon()
	{
		return mHasIcon;
	}
	
	public void setMessage(String message)
	{
		this.mMessage = message;
	}
	
	public void setmHasIcon(boolean hasIcon)
	{
		this.mHasIcon = hasIcon;
	}
	
	public void setmIcon(long[] icon)
	{
		this.mIcon = icon;
	}

}
