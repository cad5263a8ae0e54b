package model;

import org.json.JSONObject;

/**
 * The server's sign-up answer: credit, SIP server and the regions whose invitations earn credits
 * ("3000" and "10000", each an array of region codes).
 */
public class SignUpInfo
{
	public int        credit;
	public String     sipHost;
	public int        sipPort;
	public int        sipPortAlt;
	/**
	 * Null when the answer has no inviteCredits object.
	 */
	public JSONObject inviteCredits;
}
