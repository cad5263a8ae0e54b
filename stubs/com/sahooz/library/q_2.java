package com.sahooz.library;

/**
 * Stand-in for the country-picker library's rate (the library is not served by any registry):
 * a calling prefix and its price text.
 */
public class q_2
{
	public int    a;
	public String h;

	public q_2(int prefix, String price)
	{
		a = prefix;
		h = price;
	}
}
