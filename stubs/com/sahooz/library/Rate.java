package com.sahooz.library;

/**
 * Stand-in for the country-picker library's rate (the library is not served by any registry):
 * a calling prefix and its price text.
 */
public class Rate
{
	public int    prefix;
	public String price;

	public Rate(int prefix, String price)
	{
		this.prefix = prefix;
		this.price = price;
	}
}
