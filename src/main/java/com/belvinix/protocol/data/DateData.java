/*
 * Pairs a Calendar date, which defaults to creation time, with a timezone offset that is stored
 * separately and taken exactly as given.
 */
package com.belvinix.protocol.data;

import java.util.Calendar;

public class DateData extends ProtocolData{
	public static final long serialVersionUID = -1348919499167821988L;

	public Calendar date = Calendar.getInstance();
	public long mTimezoneOffset;

	public Calendar getDate() {
		return date;
	}

	public long getTimezoneOffset()
	{
		return mTimezoneOffset;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public void setTimezoneOffset(long timezoneOffset)
	{
		mTimezoneOffset = timezoneOffset;
	}
}
