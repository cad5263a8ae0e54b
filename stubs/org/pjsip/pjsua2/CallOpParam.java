package org.pjsip.pjsua2;

/**
 * Stand-in for pjsua2's call operation parameters (the native SIP stack is not served): the
 * status code a hang-up answers with.
 */
public class CallOpParam
{
	private pjsip_status_code statusCode;

	public CallOpParam()
	{
	}

	/**
	 * The argument is ignored here; pjsua2 fills in default call settings when it is true.
	 */
	public CallOpParam(boolean useDefaultCallSetting)
	{
	}

	public void setStatusCode(pjsip_status_code statusCode)
	{
		this.statusCode = statusCode;
	}

	public pjsip_status_code getStatusCode()
	{
		return statusCode;
	}
}
