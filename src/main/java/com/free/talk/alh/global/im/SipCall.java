package com.free.talk.alh.global.im;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;

/**
 * The app's outgoing SIP call on the registered account.
 */
public class SipCall extends Call
{
	public SipCall(Account account, int callId)
	{
		// Passes the account and call id straight to pjsua2's Call.
		super(account, callId);
	}
}
