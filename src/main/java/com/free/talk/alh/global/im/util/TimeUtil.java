/*
 * Formats the current local time as year-month-day hour:minute:second, with US locale digits.
 */
package com.free.talk.alh.global.im.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil
{
	public static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
