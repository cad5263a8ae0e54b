package api;

/**
 * An error answer of the API server: its error code and message.
 */
public class ApiException extends Exception
{
	/**
	 * The server's error code; the text goes to getMessage().
	 */
	public final String code;

	public ApiException(String code, String message)
	{
		super(message);
		this.code = code;
	}
}
