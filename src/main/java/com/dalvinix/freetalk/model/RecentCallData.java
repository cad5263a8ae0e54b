package com.dalvinix.freetalk.model;

import android.net.Uri;

/**
 * The recent-call table of DataProvider: time, duration, type, country, prefix, number.
 */
public class RecentCallData
{
	public static class RecentCallUris
	{
		/**
		 * Built like ContactData's URI, from the authority and the recent-call table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/" + DataProvider.RECENT_CALL_TABLE);
	}
}
