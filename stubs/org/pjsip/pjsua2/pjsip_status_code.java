package org.pjsip.pjsua2;

/**
 * Stand-in for pjsua2's SIP status codes (the native SIP stack is not served).
 */
public enum pjsip_status_code
{
	PJSIP_SC_DECLINE(603);

	public final int code;

	pjsip_status_code(int code)
	{
		this.code = code;
	}
}
