package com.sahooz.library;

/**
 * Stand-in for the country-picker library's callback (the library is not served by any
 * registry): called with the country picked.
 */
public interface PickCountryCallback
{
	void onPick(Country country);
}
