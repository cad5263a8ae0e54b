package com.sahooz.library;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stand-in for the country-picker library's country (the library is not served by any registry),
 * built from libphonenumber's regions and their English names: its calling code, name, region code
 * and flag drawable (0: no flags here).
 */
public class Country
{
	public int    code;
	public String name;
	public String region;
	public int    flag;

	private static List<Country> all;

	private Country(int code, String name, String region)
	{
		this.code = code;
		this.name = name;
		this.region = region;
	}

	/**
	 * Every country, by name.
	 */
	public static synchronized List<Country> all(Context context)
	{
		if (all == null) {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			TreeMap<String, Country> byName = new TreeMap<String, Country>();
			for (String region : util.getSupportedRegions()) {
				String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
				byName.put(name, new Country(util.getCountryCodeForRegion(region), name, region));
			}
			all = new ArrayList<Country>(byName.values());
		}
		return all;
	}

	/**
	 * The main country of a calling code, null when none has it.
	 */
	public static Country fromCode(Context context, int code)
	{
		return fromRegion(context, PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code));
	}

	/**
	 * The country of a region code, null when unknown.
	 */
	public static Country fromRegion(Context context, String region)
	{
		for (Country country : all(context))
			if (country.region.equalsIgnoreCase(region))
				return country;
		return null;
	}
}
