package com.dalvinix.freetalk.model;

import android.app.Activity;
import android.database.Cursor;

public class ContactModel
{
	/**
	 * The name of the app's own contact saved for this number, else the phone's contact name.
	 */
	public static String getDisplayName(Activity activity, String number)
	{
		// Matches the number alone or prefix and number joined, so a number is found with or
		// without its prefix. The first row wins.
		Cursor cursor = activity.getContentResolver().query(ContactData.ContactUris.CONTENT_URI,
				new String[] {"name"}, "number = ? OR prefix || number = ?", new String[] {number, number}, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		// No own contact matched, so the phone's contacts are asked.
		return ContactHelper.getContactName(activity, number);
	}
}
