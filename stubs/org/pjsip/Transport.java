package org.pjsip;

/**
 * Stand-in for the SIP library's transport flag (the native SIP stack is not served): useAltPort,
 * when set, sends calls to the server's alternate port.
 */
public class Transport
{
	public static boolean useAltPort = false;
}
