/*
 * Stores one contact as a row of the app's contact table; it needs MainActivity created first,
 * since AppConfig.getContext returns its instance.
 */
package com.dalvinix.freetalk.model;

import android.content.ContentValues;

import com.app.core.AppConfig;

public class ContactSaver
{
	/**
	 * Inserts one row into DataProvider's contact table.
	 */
	public static void saveContact(String name, String company, String prefix, String number)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("company", company);
		values.put("prefix", prefix);
		values.put("number", number);
		AppConfig.getContext().getContentResolver().insert(ContactData.ContactUris.CONTENT_URI, values);
	}
}
