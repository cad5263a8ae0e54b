package app.info;

public class DialUtil
{
	/**
	 * The number as dialled: its digits, with a leading "+" kept.
	 */
	public static String normalize(String number)
	{
		// Example: " +1 (415) 555-0100" gives "+14155550100". A "+" anywhere else is dropped.
		String digits = number.replaceAll("[^0-9]", "");
		return number.trim().startsWith("+") ? "+" + digits : digits;
	}
}
