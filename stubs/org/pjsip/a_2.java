package org.pjsip;

/**
 * Stand-in for the SIP library's transport flag (the native SIP stack is not served): a, when set,
 * sends calls to the server's alternate port.
 */
public class a_2
{
	public static boolean a = false;
}
