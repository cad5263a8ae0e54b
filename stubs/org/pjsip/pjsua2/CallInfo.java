package org.pjsip.pjsua2;

/**
 * Stand-in for pjsua2's call information (the native SIP stack is not served): where the call
 * goes and its state.
 */
public class CallInfo
{
	private final String remoteUri;
	private final String stateText;

	CallInfo(String remoteUri, String stateText)
	{
		this.remoteUri = remoteUri;
		this.stateText = stateText;
	}

	public String getRemoteUri()
	{
		return remoteUri;
	}

	public String getStateText()
	{
		return stateText;
	}
}
