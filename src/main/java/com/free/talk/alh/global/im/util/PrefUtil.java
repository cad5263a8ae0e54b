/*
 * Reads and writes ints and strings in the private preferences file "app"; a missing int reads as
 * 0 and a missing string as the empty string, and writes use apply, so they are saved in the
 * background.
 */
package com.free.talk.alh.global.im.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("app", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key)
	{
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value)
	{
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String key)
	{
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value)
	{
		prefs(context).edit().putString(key, value).apply();
	}
}
