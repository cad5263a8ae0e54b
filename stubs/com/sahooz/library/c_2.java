package com.sahooz.library;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stand-in for the country-picker library's country (the library is not served by any registry),
 * built from libphonenumber's regions and their English names: a calling code, b name, c region
 * code, e flag drawable (0: no flags here).
 */
public class c_2
{
	public int    a;
	public String b;
	public String c;
	public int    e;

	private static List<c_2> all;

	private c_2(int code, String name, String region)
	{
		a = code;
		b = name;
		c = region;
	}

	/**
	 * Every country, by name.
	 */
	public static synchronized List<c_2> all(Context context)
	{
		if (all == null) {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			TreeMap<String, c_2> byName = new TreeMap<String, c_2>();
			for (String region : util.getSupportedRegions()) {
				String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
				byName.put(name, new c_2(util.getCountryCodeForRegion(region), name, region));
			}
			all = new ArrayList<c_2>(byName.values());
		}
		return all;
	}

	/**
	 * The main country of a calling code, null when none has it.
	 */
	public static c_2 e(Context context, int code)
	{
		return f(context, PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code));
	}

	/**
	 * The country of a region code, null when unknown.
	 */
	public static c_2 f(Context context, String region)
	{
		for (c_2 country : all(context))
			if (country.c.equalsIgnoreCase(region))
				return country;
		return null;
	}
}
