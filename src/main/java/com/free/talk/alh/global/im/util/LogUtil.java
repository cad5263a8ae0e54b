/*
 * Writes a timestamped message to the Android info log under the tag LogUtil.
 */
package com.free.talk.alh.global.im.util;

import android.util.Log;

public class LogUtil
{
	public static void write(String time, String message)
	{
		Log.i("LogUtil", time + " " + message);
	}
}
