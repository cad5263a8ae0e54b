package org.pjsip.pjsua2;

/**
 * Stand-in for pjsua2's call (the native SIP stack is not served): a call can be made only on a
 * registered account to a "sip:number@host:port" URI, and is then in progress until hung up.
 */
public class Call
{
	private final Account account;
	private String remoteUri;
	private String state = "NULL";

	public Call(Account account, int callId)
	{
		this.account = account;
	}

	public void makeCall(String dstUri, CallOpParam prm) throws Exception
	{
		if (account == null || !account.isRegistered())
			throw new Exception("Invalid account");
		if (!dstUri.matches("sip:[0-9+*#]+@[^:@\\s]+:\\d{1,5}"))
			throw new Exception("Invalid URI " + dstUri);
		remoteUri = dstUri;
		state = "CALLING";
	}

	public void hangup(CallOpParam prm) throws Exception
	{
		if (remoteUri == null)
			throw new Exception("No call in progress");
		state = "DISCONNCTD";
	}

	public CallInfo getInfo()
	{
		return new CallInfo(remoteUri, state);
	}

	/**
	 * Empty here; in pjsua2 it frees the native call object.
	 */
	public void delete()
	{
	}
}
