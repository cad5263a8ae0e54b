package com.free.talk.alh.global.im.util;

public class CallTypeUtil
{
	/**
	 * A call log column stored as text, read as a number.
	 */
	public static int parseType(String value)
	{
		// Unparsable or null text reads as 0 rather than throwing.
		return NumberUtil.toInt(value);
	}
}
