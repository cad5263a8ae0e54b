package com.free.talk.alh.global.im.util;

public class NumberUtil
{
	/**
	 * The integer a text holds, 0 when it holds none.
	 */
	public static int toInt(String text)
	{
		try {
			// Spaces around the number are allowed. Null, empty, decimals and overflow all give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
