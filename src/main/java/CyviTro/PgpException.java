package CyviTro;

/**
 * An unchecked error of the OpenPGP and CMS code, with its numeric code.
 */
public class PgpException extends RuntimeException
{
	private final int code;

	public PgpException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public PgpException(Throwable cause, int code, String message)
	{
		super(message, cause);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * @return the exception's message, or its class name when it has none.
	 */
	public static String describe(Exception ex)
	{
		return FileException.describe(ex);
	}
}
