package com.dalvinix.freetalk.model;

import android.net.Uri;

/**
 * The contact table of DataProvider: name, company, prefix, number.
 */
public class ContactData
{
	public static class ContactUris
	{
		/**
		 * Rows of DataProvider's contact table are addressed through this URI.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/" + DataProvider.CONTACT_TABLE);
	}
}
