package org.pjsip.pjsua2;

/**
 * Stand-in for pjsua2's account (the native SIP stack is not served). It plays the SIP registrar
 * too: registration succeeds when the registrar URI names a host and a port from 1 to 65535, and
 * the answer comes back through onRegState.
 */
public class Account
{
	private boolean registered;

	public void create(String idUri, String registrarUri)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("sip:[^:@\\s]+:(\\d{1,5})").matcher(registrarUri);
		registered = idUri.startsWith("sip:") && m.matches()
				&& Integer.parseInt(m.group(1)) > 0 && Integer.parseInt(m.group(1)) < 65536;
		// The answer is given within create here; pjsua2 reports registration later,
		// asynchronously.
		if (registered)
			onRegState(200, "OK");
		else
			onRegState(408, "Request Timeout");
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void onRegState(int code, String reason)
	{
	}
}
