/*
 * Plain holder of one contact number with its name, company, dialling prefix and photo; the
 * constructor stores each argument as given.
 */
package entity;

import android.graphics.Bitmap;

/**
 * One contact with one of its numbers.
 */
public class ContactEntry
{
	public long   id;
	public String name;
	public String company;
	public String prefix;
	public String number;
	public Bitmap photo;

	public ContactEntry(long id, String name, String company, String prefix, String number, Bitmap photo)
	{
		this.id = id;
		this.name = name;
		this.company = company;
		this.prefix = prefix;
		this.number = number;
		this.photo = photo;
	}
}
